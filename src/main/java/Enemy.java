/**
 * Base type for every enemy and projectile: it adds one gid constant per kind and no-op or
 * zero-returning defaults for drawing, ids, counters, score, turret and direction, which
 * subclasses override as needed.
 */
class Enemy extends Motion {

	/*** Public constants *****************************************************/

	/** Gid: Enemy. */
	final public static int TYPE_A = 1, TYPE_B = 2, TYPE_C = 3, TYPE_D = 4, WALL = 5, BULLET = 6, BLAST = 7, CHASER = 8;

	/*** Constructors *********************************************************/

	Enemy(double x, double y, double radius) {
		super(x, y, radius);
	}

	Enemy(double x, double y, int vecTh, double radius) {
		super(x, y, vecTh, radius);
	}

	/*** Methods **************************************************************/

	void draw() {
	}

	void draw(int col) {
	}

	/**
	 * Returns 0, which matches none of the gid constants above.
	 */
	int getGid() {
		return 0;
	}

	void setEid(int id) {
	}

	int getEid() {
		return 0;
	}

	int getPts() {
		return 0;
	}

	int getPow() {
		return 0;
	}

	void incCntr() {
	}

	int getCntr() {
		return 0;
	}

	int getScore() {
		return 0;
	}

	void setScore(int s) {
	}

	int getScoreCntr() {
		return 0;
	}

	void incScoreCntr() {
	}

	void setScoreCntr(int c) {
	}

	void setTurret(int th) {
	}

	void setDir(int d) {
	}

	int getDir() {
		return 0;
	}
}
