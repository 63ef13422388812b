/**
 * Defines the small enemy bullet: init places it at (x, y) and sends it along heading vecTh at the
 * fixed speed spd of 2.0. Render, picture and picture id are static, so they are shared by every
 * Bullet and overwritten by each constructor call.
 */
public final class Bullet extends Enemy {
	//- Constatns for initialization Bullet Class
	static private final int gid = BULLET;
	static private final double spd = 2.0;
	static private final int num = 64;
	static private final int life = 360;
	static private final int hp = -1;
	static private final double size = 1.0;
	static private final int power = 16;
	static private final int points = 0;

	//- Picture for initialization Bullet Class
	static Picture pict;
	static int pictId;

	//- Rendering class
	static Render render;

	private int eid;
	private int cntr;

	Bullet(Render r, Picture p, int pId) {
		super(0.0, 0.0, size);
		render = r;
		pict = p;
		pictId = pId;
	}

	public static int getNum() {
		return num;
	}

	public final void draw() {

		// Both draw overloads rotate the image by getVecTh, and the rot argument of the other
		// overload is not used.
		render.drawRotImage(pict, pictId,
				(int) getPosX(), (int) getPosY(), getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);
	}

	public final void draw(int rot) {
		render.drawRotImage(pict, pictId,
				(int) getPosX(), (int) getPosY(), getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);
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
		// setVec gets the same vecTh as setVecTh, together with spd, so draw, which rotates by
		// getVecTh, points the image the way init aimed it.
		setVec(vecTh, spd);
		setScale(1.0);

	}
}
