/**
 * The player's tank. The hull is drawn from pictId, rotated by the heading (vecTh), and the turret
 * from pictId + 1, rotated by turretTh.
 */
public final class Own extends Motion {
	private final static double size = 6.0;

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
		render.drawRotImage(pict, pictId,
				(int) getPosX() + 3, (int) getPosY() + 3, getVecTh(), 1, 8, 0x404040);

		render.drawRotImage(pict, pictId,
				(int) getPosX(), (int) getPosY(), getVecTh(), 1, 16);

		render.drawRotImage(pict, pictId + 1,
				(int) getPosX(), (int) getPosY(), turretTh, 1, 16);
	}

	public final void draw(int col) {
		render.drawRotImage(pict, pictId,
				(int) getPosX(), (int) getPosY(), getVecTh(), 1, 16, col);
		render.drawRotImage(pict, pictId + 1,
				(int) getPosX(), (int) getPosY(), turretTh, 1, 16, col);
	}
}
