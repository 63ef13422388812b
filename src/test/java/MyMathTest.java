/*
 * These tests check MyMath's wrapping, turns, bearings, distance, integer powers and random
 * ranges.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The angle, bearing and number rules that steering, aiming and scoring rest on. */
public class MyMathTest {
	@Test
	public void anglesWrapIntoOneTurn() {
		assertEquals(270, MyMath.regDeg(-90));
		assertEquals(0, MyMath.regDeg(360));
		assertEquals(5, MyMath.regDeg(725));
		assertEquals(0, MyMath.regDeg(-720));
		assertEquals(1.0, MyMath.sin(90), 1e-12);
		assertEquals(-1.0, MyMath.sin(-90), 1e-12);
		assertEquals(-1.0, MyMath.cos(180), 1e-12);
		assertEquals(0.5, MyMath.cos(420), 1e-12);
	}

	@Test
	public void turnIsMeasuredThePositiveWayFromAnyStart() {
		assertEquals(20, MyMath.getDir(350, 10));
		assertEquals(340, MyMath.getDir(10, 350));
		assertEquals(270, MyMath.getDir(-90, 180));
		// 450 and 90 are the same angle, so the turn between them is 0.
		assertEquals(0, MyMath.getDir(450, 90));
		assertEquals(0, MyMath.getDir(-180, 180));
	}

	@Test
	public void bearingPointsInTheScreenFrame() {
		assertEquals(0, MyMath.getBrg(10, 10, 20, 10));
		assertEquals(90, MyMath.getBrg(10, 10, 10, 20));
		assertEquals(180, MyMath.getBrg(10, 10, 0, 10));
		assertEquals(270, MyMath.getBrg(10, 10, 10, 0));
		// With y growing downward, up-right is 315.
		assertEquals(315, MyMath.getBrg(0, 10, 10, 0));
		assertEquals(5.0, MyMath.getDist(1, 1, 4, 5), 1e-12);
	}

	@Test
	public void powersAndRandomRanges() {
		assertEquals(1, MyMath.iPow(2, 0));
		assertEquals(32, MyMath.iPow(2, 5));
		boolean[] seen = new boolean[2];
		// 200 draws of iRnd(2) should show both 0 and 1, and fRnd(0.5) stays in [0, 0.5).
		for (int i = 0; i < 200; i++) {
			int r = MyMath.iRnd(2);
			seen[r] = true;
			double d = MyMath.fRnd(0.5);
			assertTrue(d >= 0 && d < 0.5);
		}
		assertTrue(seen[0] && seen[1]);
	}
}
