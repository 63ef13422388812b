// 각도는 정수 도(degree). 화면 좌표는 y가 아래로 커지므로 90도는 아래, 270도는 위를 향한다.
public final class MyMath {

	// 수학 함수 -------------------------------------------------------
	static double sqrt(double d) {
		return Math.sqrt(d);
	}
	static double abs(double d) {
		return Math.abs(d);
	}
	static double cos(int th) {
		return Math.cos(Math.toRadians(regDeg(th)));
	}
	static double sin(int th) {
		return Math.sin(Math.toRadians(regDeg(th)));
	}

	// 각도 관련 -------------------------------------------------------
	// 임의의 각도를 0..359로
	static int regDeg(int th) {
		// Java's % keeps the sign of the dividend, so -90 % 360 is -90; the next line lifts it to
		// 270.
		th %= 360;
		if( th < 0 ) th += 360;
		return th;
	}
	// from에서 to까지 양의 방향으로 잰 회전각 (0..359)
	static int getDir(int from, int to) {
		return regDeg(to - from);
	}
	// 점1에서 점2로의 방위각
	static int getBrg(double x1, double y1, double x2, double y2) {
		// atan2 takes dy before dx. With y growing downward, a point straight below gives 90 and
		// one up and to the right gives -45, which wraps to 315.
		return regDeg((int)Math.round(Math.toDegrees(Math.atan2(y2 - y1, x2 - x1))));
	}
	// 두 점 사이의 거리
	static double getDist(double x1, double y1, double x2, double y2) {
		return sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	// 난수 -----------------------------------------------------------
	// 0..n-1
	static int iRnd(int n) {
		// Math.random() stays below 1, so the result never reaches n.
		return (int)(Math.random() * n);
	}
	// 0 이상 d 미만
	static double fRnd(double d) {
		return Math.random() * d;
	}

	// 정수 거듭제곱
	static int iPow(int base, int exp) {
		int r = 1;
		// An exp of 0 or below returns 1; a product past int range wraps.
		for( int i = 0; i < exp; i++ ) r *= base;
		return r;
	}
}
