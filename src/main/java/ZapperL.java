/**
 * A rotated shot with a fading trail. Each draw call shifts a six-slot history of integer
 * positions, stores the current one, and draws the head cell at alpha 12. The next cell id
 * (zapLId+1) is then drawn at the five older positions with alpha 10 down to 2. The trail
 * therefore advances once per draw, not per move. init fills every history slot with the start
 * point, so no trail stretches back to a stale position.
 */
public final class ZapperL extends Motion {

	private final static int num  = 8;
	private final static int life = 8*16;
	private final static int hp   = -1;

	private final static double size = 3;

	static Picture zapLPict;
	static int zapLId;
	static Render render;
	
	// 過去の位置を保存
	private int []posXH;
	private int []posYH;
	
	final static int hNum = 6;
	
	static int []al;
	static {
		al = new int[hNum];
		al[0] = 12; al[1] = 10;
		al[2] = 8;  al[3] = 6;
		al[4] = 4;  al[5] = 2;
	}
	
	ZapperL(Render r,Picture p,int i) {
		super(0,0,size);
		posXH = new int[hNum];
		posYH = new int[hNum];
		render = r;
		zapLPict = p; zapLId = i;
	}

	// ゲッタ
	public static int getNum() { return num; }

	public final void draw() {
		for(int i=hNum-1;i>0;i--) {
			posXH[i] = posXH[i-1];
			posYH[i] = posYH[i-1];
		}
		posXH[0] = (int)getPosX();
		posYH[0] = (int)getPosY();

		render.drawRotImage(zapLPict, zapLId, (int)getPosX(), (int)getPosY(),
			getVecTh(),Render.DRAW_MODE_ALPHA,al[0]);
		for(int i=1;i<hNum;i++) {
			render.drawRotImage(zapLPict, zapLId+1, posXH[i], posYH[i],
						getVecTh(),Render.DRAW_MODE_ALPHA,al[i]);
		}
	}

	public void init(double x,double y,int ang1,int ang2,double vel1) {

		// 初期化処理
		setLife(life);
		setPos(x,y);
		setVelTh(0); // 回転角
		setVecTh(ang1); // 移動方向
		setVec(ang2,vel1); // 速度

		for(int i=0;i<hNum;i++) {
			posXH[i] = (int)x; posYH[i] = (int)y;
		}
	}

}

// ----------------------------------------------------------------
