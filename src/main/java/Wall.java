/**
 * An Enemy with life 400, size 9, power 16 and points 32. draw lays two translucent dark copies
 * offset by 2 and 4 pixels down-right as a shadow, then draws the image itself on top. draw(color)
 * paints nothing. Only the first constructor sets the static picture, id and render, so it must
 * run before any Wall is drawn. eid and cntr are per-instance values set or counted up by callers.
 */
public final class Wall extends Enemy {

	private final static int gid  = WALL;

	private final static int life = 400;
	private final static int hp   = life/200;
	
	private final static double size = 9;
	
	private final static int power = 16;
	private final static int points = 32;

	private int eid; // enemyID
	private int cntr;

	static Picture wallPict;
	static int wallId;
	static Render render;

	Wall(double x,double y,Render r,Picture p,int i) {
		super(x,y,size);super.setLife(life);
		wallPict = p; wallId = i;
		render = r;
	}

	Wall(double x,double y,int a) {
		super(x,y,a,size);super.setLife(life);
	}
	
	Wall() { super(0,0,size);super.setLife(life); }

	public final void draw() {
		int n = 2;
		render.drawImageCenter(wallPict,wallId,(int)getPosX()+n,(int)getPosY()+n,Render.DRAW_MODE_ALPHA,Render.DRAW_25,0x00202020);
		render.drawImageCenter(wallPict,wallId,(int)getPosX()+n*2,(int)getPosY()+n*2,Render.DRAW_MODE_ALPHA,Render.DRAW_25,0x00202020);
		render.drawImageCenter(wallPict,wallId,(int)getPosX(),(int)getPosY());
	}

	public final void draw(int color) {
		return;
	}

	public final int  getGid() { return gid; }
	public final int getEid() { return eid; }
	public final void setEid(int i) { eid = i; }

	public final int getPts() { return points; }
	public final int getPow() { return power; }

	public final void incCntr() { cntr++; }
	public final int getCntr() { return cntr; }

}

// ----------------------------------------------------------------
