/**
 * A Motion alive for 128 decrements that is drawn as the shared picture cell rotated to its
 * heading. init sets the drawn angle from ang1 but the velocity from ang2 and vel1, with no spin,
 * so the image angle and the travel direction can differ.
 */
public final class Zapper extends Motion {

	private final static int num  = 8;
	private final static int life = 8*16;
	private final static int hp   = -1;

	private final static double size = 2;

	static Picture zapPict;
	static int zapId;
	static Render render;

	Zapper(Render r,Picture p,int i) {
		super(0,0,size);
		render = r;
		zapPict = p;zapId = i;
	}

	// ゲッタ
	public static int getNum() { return num; }

	public final void draw() {
		render.drawRotImage(zapPict, zapId, (int)getPosX(), (int)getPosY(),
			getVecTh());
	}

	public void init(double x,double y,int ang1,int ang2,double vel1) {

		// 初期化処理
		setLife(life);
		setPos(x,y);
		setVelTh(0); // 回転角
		setVecTh(ang1); // 移動方向
		setVec(ang2,vel1); // 速度

	}

}

// ----------------------------------------------------------------
