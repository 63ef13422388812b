/**
 * Defines enemy kind TYPE_B, a body with a separately rotating turret. The body image turns with
 * getVecTh, and the turret image, at the next picture id, turns with turretTh as set by setTurret.
 * Every constructor and init start the turret at 90. init ignores vecTh, heads the body at 90 with
 * speed 3.0 and takes hp (8) as its life. Render and picture are static and shared by all
 * instances.
 */
public final class EnemyB extends Enemy {
	private final static int gid = TYPE_B;
	private final static int num = 16;
	private final static int life = 400;
	private final static int hp = 8;
	private final static double size = 7.0;
	private final static int power = 16;
	private final static int points = 60;

	private static Picture pict;
	private static int pictId;
	private static Render render;

	private int eid;

	private int cntr;

	private int score;
	private int scoreCntr;
	private int turretTh;
	private int dir;

	EnemyB() {
		super(0.0, 0.0, size);
		cntr = 0;
		turretTh = 90;
	}

	EnemyB(double x, double y) {
		super(x, y, size);
		super.setLife(hp);
		cntr = 0;
		turretTh = 90;
	}

	EnemyB(int rEid,
			double x, double y, int vecTh,
			Render r, Picture p, int pId) {
		super(x, y, vecTh, size);
		super.setLife(hp);

		render = r;
		pict = p;
		pictId = pId;

		eid = rEid;

		cntr = 0;
		turretTh = 90;
	}

	public final static int getNum() {
		return num;
	}

	public final void setTurret(int th) {
		turretTh = th;
	}

	public final void draw() {
		// Order matters: the shadow goes first at +3 and half strength, then the body, then the
		// turret. This puts the turret on top, and only the body casts a shadow.
		render.drawRotImage(pict, pictId,
				(int) getPosX() + 3, (int) getPosY() + 3, getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_50, 0x404040);

		render.drawRotImage(pict, pictId,
				(int) getPosX(), (int) getPosY(), getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);

		render.drawRotImage(pict, pictId + 1,
				(int) getPosX(), (int) getPosY(), turretTh, Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);
	}

	/**
	 * The tinted draw applies col to both body and turret and skips the shadow.
	 */
	public final void draw(int col) {
		render.drawRotImage(pict, pictId,
				(int) getPosX(), (int) getPosY(), getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL, col);
		render.drawRotImage(pict, pictId + 1,
				(int) getPosX(), (int) getPosY(), turretTh, Render.DRAW_MODE_ALPHA, Render.DRAW_FULL, col);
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
		// Resets counters, score and turret angle so an earlier use of this object does not leak
		// into the next.
		cntr = 0;
		score = 0;
		scoreCntr = 0;
		turretTh = 90;

	}
}
