/*
 * These tests check Motion's wraps and clamps directly on bare instances.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Motion's wraps and clamps, which every moving object rests on. */
public class MotionTest {
	@Test
	public void headingWrapsByOneTurn() {
		// Heading 359 turning by 2 wraps to 1. A turn of -5 wraps to 356, and rotTh(10) wraps to
		// 6.
		Motion m = new Motion(0, 0, 0.0, 0.0, 359, 2, 1.0, 1.0);
		m.move();
		assertEquals(1, m.getVecTh());
		m.setVelTh(-5);
		m.move();
		assertEquals(356, m.getVecTh());
		m.rotTh(10);
		assertEquals(6, m.getVecTh());
	}

	@Test
	public void vecMoveKeepsTheSpeedAlongTheNewHeading() {
		// Velocity (3,4) has speed 5, so turning it to heading 90 gives (0,5).
		Motion m = new Motion(0, 0, 3.0, 4.0, 0, 90, 1.0, 1.0);
		m.vecMove();
		assertEquals(0.0, m.getPosX(), 1e-9);
		assertEquals(5.0, m.getPosY(), 1e-9);
	}

	@Test
	public void positionWrapsAndRangeIsInclusive() {
		// On a 100 × 100 field, -5 wraps to 95 and 105 to 5. 100 itself is in range, and 100.5 is
		// out.
		Motion m = new Motion(-5, 105, 1.0);
		m.corrPos(100, 100);
		assertEquals(95, m.getPosX(), 0);
		assertEquals(5, m.getPosY(), 0);
		m.setPos(100, 0);
		assertFalse(m.isRangeOut(0, 0, 100, 100));
		m.offsetPos(0.5, 0);
		assertTrue(m.isRangeOut(0, 0, 100, 100));
	}

	@Test
	public void thrustIsHeldUnderTheMaximumSpeed() {
		Motion m = new Motion(0, 0, 1.0);
		// Thrust of 0.5 is held at the limit 2. A speed of 10 is cut to 5 even with zero thrust.
		for (int i = 0; i < 50; i++) m.thrust(0, 0.5, 2.0);
		assertTrue(m.getVX() <= 2.0 + 1e-9);
		assertTrue(m.getVX() > 1.5);
		m.setVec(0, 10);
		m.thrust(90, 0, 5);
		assertEquals("cut down to the limit itself", 5, m.getVX(), 1e-9);
	}

	@Test
	public void lifeClampsAtZeroWhichAloneIsDead() {
		Motion m = new Motion(0, 0, 1.0);
		assertTrue(m.isDead());
		m.setLife(3);
		m.mdfLife(-16);
		assertEquals(0, m.getLife());
		m.decLife();
		assertEquals(0, m.getLife());
		// Only a life of exactly 0 counts as dead, so -1 is alive.
		m.setLife(-1);
		assertTrue("a negative life is alive", m.isAlive());
		m.setScale(2.0);
		m.chgScale(2.0);
		assertEquals(4.0, m.getSize(), 0);
	}
}
