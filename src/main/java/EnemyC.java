/**
 * Defines enemy kind TYPE_C, an enemy with hp 1, drawn with a shadow and a fading trail of its
 * second picture. Each draw() paints the trail from a six-slot position history and only then
 * records the current position, so the trail lags one call behind the body. init ignores vecTh,
 * moves at 90 with speed 3.0, and fills the history with the spawn point.
 */
public final class EnemyC extends Enemy {
	private final static int gid = TYPE_C;
	private final static int num = 16;
	private final static int life = 400;
	private final static int hp = 1;
	private final static double size = 7.0;
	private final static int power = 16;
	private final static int points = 100;

	private static Picture pict;
	private static int pictId;
	private static Render render;

	private int eid;

	private int cntr;

	private int score;
	private int scoreCntr;
	private int dir;

	static int hNum = 6;
	private int[] posXH = new int[hNum];
	private int[] posYH = new int[hNum];
	/**
	 * This is the value passed for each trail slot in place of a draw-strength constant, falling
	 * from 6 at the newest slot to 1 at the oldest.
	 */
	final static int[] al = new int[hNum];
	static {
		al[0] = 6;
		al[1] = 5;
		al[2] = 4;
		al[3] = 3;
		al[4] = 2;
		al[5] = 1;
	}

	EnemyC() {
		super(0.0, 0.0, size);
		cntr = 0;
	}

	EnemyC(double x, double y) {
		super(x, y, size);
		super.setLife(hp);
		cntr = 0;
	}

	EnemyC(int rEid,
			double x, double y, int vecTh,
			Render r, Picture p, int pId) {
		super(x, y, vecTh, size);
		super.setLife(hp);

		render = r;
		pict = p;
		pictId = pId;
		eid = rEid;
		cntr = 0;
	}

	public final static int getNum() {
		return num;
	}

	public final void draw() {
		render.drawRotImage(pict, pictId,
				(int) getPosX() + 4, (int) getPosY() + 4, getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_50, 0x404040);
		render.drawRotImage(pict, pictId,
				(int) getPosX(), (int) getPosY(), getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);

		for (int i = 0; i < hNum; i++) {
			render.drawImageCenter(pict, pictId + 1, posXH[i], posYH[i], Render.DRAW_MODE_ALPHA, al[i]);
		}
		// The shift runs from the end downward so no slot is overwritten before it is copied.
		// Afterward slot 0 takes the current position, which the next call draws first.
		for (int i = hNum - 1; i > 0; i--) {
			posXH[i] = posXH[i - 1];
			posYH[i] = posYH[i - 1];
		}
		posXH[0] = (int) getPosX();
		posYH[0] = (int) getPosY();

	}

	/**
	 * The tinted draw shows only the body: there is no shadow or trail, and the position history
	 * is not advanced.
	 */
	public final void draw(int col) {
		render.drawRotImage(pict, pictId,
				(int) getPosX(), (int) getPosY(), getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL, col);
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

	public final void setScore(int s) {
		score = s;
	}

	public final int getScore() {
		return score;
	}

	public final int getScoreCntr() {
		return scoreCntr;
	}

	public final void incScoreCntr() {
		scoreCntr++;
	}

	public final void setScoreCntr(int c) {
		scoreCntr = c;
	}

	public final void incCntr() {
		cntr++;
	}

	public final int getCntr() {
		return cntr;
	}

	public final void setTurret(int th) {
	}

	public final void setDir(int d) {
		dir = d;
	}

	public final int getDir() {
		return dir;
	}

	public final void init(double x, double y, int vecTh) {
		setPos(x, y);
		setVecTh(90);
		setVelTh(0);
		setVec(90, 3.0);
		setLife(hp);
		setDamage(0);
		setScale(1.0);
		cntr = 0;
		score = 0;
		scoreCntr = 0;
		for (int i = 0; i < hNum; i++) {
			posXH[i] = (int) x;
			posYH[i] = (int) y;
		}

	}
}
