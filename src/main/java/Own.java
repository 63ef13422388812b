/**
 * The player's tank. The hull is drawn from pictId, rotated by the heading (vecTh), and the turret
 * from pictId + 1, rotated by turretTh.
 */
public final class Own extends Motion {
	private final static double size = 6.0;

	/**
	 * These are static, so each new Own replaces the picture, id and renderer for every instance.
	 */
	private static Picture pict;
	private static int pictId;
	private static Render render;

	private int turretTh;

	Own(double x, double y, Render r, Picture p, int pId) {
		super(x, y, size);
		render = r;
		pict = p;
		pictId = pId;
	}

	public final int getTurret() {
		return turretTh;
	}

	public final void setTurret(int th) {
		turretTh = th;
	}

	public final void draw() {
		// The shadow goes first, 3 pixels down and right at half strength with tint 0x404040, so
		// the hull and turret cover it.
		render.drawRotImage(pict, pictId,
				(int) getPosX() + 3, (int) getPosY() + 3, getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_50, 0x404040);

		render.drawRotImage(pict, pictId,
				(int) getPosX(), (int) getPosY(), getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);

		// The turret is drawn after the hull to sit on top, turned by its own angle.
		render.drawRotImage(pict, pictId + 1,
				(int) getPosX(), (int) getPosY(), turretTh, Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);
	}

	/**
	 * This is the tinted form, with no shadow.
	 */
	public final void draw(int col) {
		render.drawRotImage(pict, pictId,
				(int) getPosX(), (int) getPosY(), getVecTh(), Render.DRAW_MODE_ALPHA, Render.DRAW_FULL, col);
		render.drawRotImage(pict, pictId + 1,
				(int) getPosX(), (int) getPosY(), turretTh, Render.DRAW_MODE_ALPHA, Render.DRAW_FULL, col);
	}
}
