/**
 * Larger, faster bullet. It shares gid BULLET with Bullet, so a gid check cannot tell the two apart.
 */
public final class BulletL extends Enemy {
/**
 * Compared with Bullet, spd is 2.5 instead of 2.0, size and power are each doubled, and getNum
 * reports 96 rather than 64.
 */
static private final int gid = BULLET;
static private final double spd = 2.50;
static private final int num = 96;
static private final int life = 360;
static private final int hp = -1;
static private final double size = 2.0;
static private final int power = 32;
static private final int points = 0;

static Picture pict;
static int pictId;

/**
 * These three statics are replaced by every constructor call, so all instances draw with the last
 * render and picture given.
 */
static Render render;

private int eid;
private int cntr;

BulletL(Render r, Picture p, int pId){
	super(0.0, 0.0, size);
	render = r;
	pict = p;
	pictId = pId;
}
public static int getNum(){
	return num;
}
public final void draw(){

	render.drawRotImage(pict, pictId,
		(int)getPosX(), (int)getPosY(), getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);
}
public final void draw(int col){
	// Unlike Bullet, this overload forwards col to drawRotImage as an extra last argument, and
	// draw() leaves it out.
	render.drawRotImage(pict, pictId,
		(int)getPosX(), (int)getPosY(), getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL, col);
}
public final int getGid(){
	return gid;
}
public final int getEid(){
	return eid;
}
public final void setEid(int e){
	eid = e;
}
public final int getPts(){
	return points;
}
public final int getPow(){
	return power;
}
public final void incCntr(){
	cntr++;
}
public final int getCntr(){
	return cntr;
}
public void init( double x, double y, int vecTh ) {
	setPos(x, y);
	setLife(life);
	setVelTh(0);
	setVecTh(vecTh);
	// The drawing heading and the motion heading both come from vecTh, and the speed is the class
	// constant 2.5.
	setVec(vecTh, spd);
	setScale(1.0);
}

}
