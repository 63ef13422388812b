/**
 * Holds a movable sprite of gid BLAST that init positions, sets in motion and pushes with one
 * thrust call, and that carries two combo values for its caller. Render, picture and picture id
 * are static, so every instance draws with what the latest constructor passed in.
 */
public final class Blast extends Enemy {
static private final int gid = BLAST;
static private final int num = 64;
static private final int life = 80;
static private final int hp = -1;
static private final double size = 9.0;
static private final int power = 1;
static private final int points = 0;

static Picture pict;
static int pictId;

static Render render;

private int eid;
private int cntr;
private int comboNum;
private int comboBase;

Blast(Render r, Picture p, int pId) {
	super(0.0, 0.0, size);
	render = r;
	pict = p;
	pictId = pId;
}

public static final int getNum() {
	return num;
}

public final void draw(int col) {

	// Draws additively at full strength and ignores col, while the two other overloads blend with
	// alpha at half strength and ignore their arguments too.
	render.drawScaledImage(pict, pictId, (int) getPosX(), (int) getPosY(), getScale(), Render.DRAW_MODE_ADD, Render.DRAW_FULL);
}

public final void draw(int col, int rot) {

	render.drawScaledImage(pict, pictId, (int) getPosX(), (int) getPosY(), getScale(), Render.DRAW_MODE_ALPHA, Render.DRAW_50);
}

public final void draw() {
	render.drawScaledImage(pict, pictId, (int) getPosX(), (int) getPosY(), getScale(), Render.DRAW_MODE_ALPHA, Render.DRAW_50);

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

public final void setComboNum(int i) {
	comboNum = i;
}

public final int getComboNum() {
	return comboNum;
}

public final int getComboBase() {
	return comboBase;
}

public final void init(double x, double y, int vecTh, int velTh,
		double vecX, double vecY,
		int thTh, double thX, double thY,
		int baseP, int base) {
	setLife(life);
	setPos(x, y);
	setVelTh(velTh);
	setVecTh(vecTh);
	setVel(vecX, vecY);
	setScale(1.0);
	// Thrust is applied after setVel. comboBase takes baseP and comboNum takes base, and comboBase
	// has no setter, so only init sets it.
	thrust(thTh, thX, thY);
	comboBase = baseP;
	comboNum = base;

}
}
