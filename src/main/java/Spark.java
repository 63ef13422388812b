/**
 * Particle alive for 16 decrements that is set up like Smoke: life, position, spin, heading, raw
 * velocity, then thrust capped at maxSpeed. draw(color) ignores its argument and draws the shared
 * picture cell rotated to the current heading, additively, passing the remaining life and a fixed
 * color to Render. Picture, id and render are static, so the latest Spark constructed decides them
 * for all sparks.
 */
public final class Spark extends Motion {

	private final static int num  = 6*16;
	private final static int life = 16;
	private final static int hp   = -1;

	private final static double size = 1;

	static Picture sparkPict;
	static int sparkId;
	static Render render;

	Spark(Render r,Picture p,int i) {
		super(0,0,size);
		render = r;
		sparkPict = p; sparkId = i;
	}

	// ゲッタ
	public static int getNum() { return num; }

	public final void draw(int color) {
		render.drawRotImage(sparkPict, sparkId, (int)getPosX(), (int)getPosY(),
			getVecTh(), Render.DRAW_MODE_ADD, getLife(), 0x00d0d0b0);
	}

	public void init(
		double x,double y,int ang1,int ang2,double vel1, double vel2,
		int ang3,double vel3,double maxSpeed) {

		// 初期化処理
		setLife(life);
		setPos(x,y);
		setVelTh(ang2); // 回転角
		setVecTh(ang1); // 移動方向
		setVel(vel1,vel2); // 速度
		thrust(ang3,vel3,maxSpeed); // 慣性付加

	}

}

// ----------------------------------------------------------------
