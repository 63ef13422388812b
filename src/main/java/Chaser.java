/**
 * Defines a chasing enemy that moves along heading vecTh at speed 3.0 and leaves a trail. Each
 * draw() call pushes the current position into a six-slot history and draws the image at every
 * slot. init fills the whole history with the spawn point, so no trail slot starts at the zero
 * defaults.
 */
public final class Chaser extends Enemy {
	static private final int gid = CHASER;
	static private final double spd = 3.0;
	static private final int num = 8;
	static private final int life = 360;
	static private final int hp = -1;
	static private final double size = 2.0;
	static private final int power = 6;
	static private final int points = 0;

	//- Picture of this class
	static Picture pict;
	static int pictId;

	//- Renderer class
	static Render render;

	static final int hNum = 6;
	private int[] posXH = new int[hNum];
	private int[] posYH = new int[hNum];
	/**
	 * This is the per-slot value passed where other draws pass a Render strength constant. Index
	 * 0, the newest position, gets 16, and the oldest three slots get 4.
	 */
	static int[] al = new int[hNum];
	static {
		al[0] = 16;
		al[1] = 8;
		al[2] = 8;
		al[3] = 4;
		al[4] = 4;
		al[5] = 4;
	}

	private int eid;
	private int cntr;

	Chaser(Render r, Picture p, int pId) {
		super(0.0, 0.0, size);
		render = r;
		pict = p;
		pictId = pId;
	}

	public static int getNum() {
		return num;
	}

	public final void draw() {
		// Shifts from the end downward so each slot is copied before it is overwritten: slot 5
		// takes slot 4, then slot 4 takes slot 3, and so on.
		for (int i = hNum- 1; i > 0; i--) {
			posXH[i] = posXH[i - 1];
			posYH[i] = posYH[i - 1];
		}
		posXH[0] = (int) getPosX();
		posYH[0] = (int) getPosY();

		for (int i = 0; i < hNum; i++) {
			render.drawImageCenter(pict, pictId, posXH[i], posYH[i], Render.DRAW_MODE_ALPHA, al[i]);
		}

	}

	public final void draw(int col) {
		render.drawImageCenter(pict, pictId,
				(int) getPosX(), (int) getPosY(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);
	}

	public final int getGid() {
		return gid;
	}

	public final int getEid() {
		return eid;
	}

	public final void setEid(int e) {
		eid = e;
	}

	public final int getPts() {
		return points;
	}

	public final int getPow() {
		return power;
	}

	public final void incCntr() {
		cntr++;
	}

	public final int getCntr() {
		return cntr;
	}

	public void init(double x, double y, int vecTh) {
		setPos(x, y);
		setLife(life);
		setVelTh(0);
		setVecTh(vecTh);
		setVec(vecTh, spd);
		setScale(1.0);

		for (int i = 0; i < hNum; i++) {
			posXH[i] = (int) x;
			posYH[i] = (int) y;
		}
	}
}
