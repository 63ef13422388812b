/**
 * Short-lived particle, alive for 16 decrements. init sets life, position, spin and heading, sets
 * a raw velocity, then adds thrust along ang3 capped at maxSpeed. draw(color) paints a 2×2
 * additive rectangle at 50%, while draw() paints nothing. The render field is static, so the last
 * Smoke constructed sets it for every instance.
 */
public final class Smoke extends Motion {

	private final static int num  = 1 << 8;
	private final static int life = 1 << 4;
	private final static int hp   = -1;

	private final static double size = 1;

	static Render render;

	Smoke(Render r) {
		super(0,0,size);
		render = r;
	}

	// ゲッタ
	public static int getNum() { return num; }

	public final void draw() {
		// 出力しない
	}

	public final void draw(int color) {
		render.fillRect((int)getPosX(),(int)getPosY(), 2, 2, color, Render.DRAW_MODE_ADD, Render.DRAW_50);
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
