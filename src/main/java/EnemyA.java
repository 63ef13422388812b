/**
 * Defines enemy kind TYPE_A, drawn with a drop shadow and able to take a tint, and holding its own
 * id, counters, score and direction. init ignores its vecTh argument, faces and moves the enemy at
 * 90 with speed 3.0, and uses hp (2) as its life. Render, picture and picture id are static and
 * are set for all instances by the seven-argument constructor.
 */
public final class EnemyA extends Enemy {
	private final static int gid = TYPE_A;
	private final static int num = 16;
	private final static int life = 400;
	private final static int hp = 2;
	private final static double size = 6.0;
	private final static int power = 16;
	private final static int points = 40;

	private static Picture pict;
	private static int pictId;
	private static Render render;

	private int eid;


	private int cntr;

	private int score;
	private int scoreCntr;
	private int dir;

	/**
	 * Unlike the other two constructors, this one does not call setLife, so life is set only when
	 * init runs.
	 */
	EnemyA() {
		super(0.0, 0.0, size);
		cntr = 0;
	}

	EnemyA(double x, double y) {
		super(x, y, size);
		super.setLife(hp);
		cntr = 0;
	}

	EnemyA(int rEid,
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
		// The shadow is drawn first, offset by 4 pixels at half strength with a 0x404040 tint, so
		// the full-strength body drawn next covers it.
		render.drawRotImage(pict, pictId,
				(int) getPosX() + 4, (int) getPosY() + 4, getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_50, 0x404040);
		render.drawRotImage(pict, pictId,
				(int) getPosX(), (int) getPosY(), getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);

	}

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

	public final void setTurret(int turretTh) {
		//- Turret is not existed in this class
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
		setDir(90);
		setLife(hp);
		setDamage(0);
		setScale(1.0);
		// Counters and score go back to zero so nothing from an earlier use of this object carries
		// over.
		cntr = 0;
		score = 0;
		scoreCntr = 0;

	}
}
