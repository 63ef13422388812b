/*
 * These tests play a live game in a quiet sector. @Before starts a game through the harness, and
 * @After closes it. Each test trims the enemies with keepEnemies and pins the ones it needs with
 * fixed. It then holds keys and steps whole frames. Internal state is read through the harness's
 * reflective get, so the assertions see fields that no public call shows.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 4 (move), 5 (shoot), 6 (laser) and 7 (enemies and damage), in play in a quiet sector. */
public class CombatTest {
	private GameHarness h;

	@Before
	public void play() {
		h = new GameHarness();
		h.startGame();
	}

	@After
	public void close() {
		h.close();
	}

	/**
	 * Pins enemy i of the live enemies array at x,y heading th through GameHarness.fix, and
	 * returns it so the test can check its life and score later.
	 */
	private Enemy fixed(int i, double x, double y, int th) {
		Enemy e = h.enemies()[i];
		GameHarness.fix(e, x, y, th);
		return e;
	}

	@Test
	public void keysTurnAndMoveTheTankUntilAWallOrTheEdgeAndXHoldsTheTurret() {
		h.keepEnemies(0);
		Own own = h.own();
		h.press(KeyEvent.VK_J);
		h.frames(1);
		// One frame of J moves the tank 1.5 to the left of its start at x 170.
		assertEquals(170 - 1.5, own.getPosX(), 1e-9);
		assertEquals(-96, (int) h.<Integer>get("ownDir"));
		// After 15 frames in all, the hull and the turret both face 180, which is left.
		h.frames(14);
		assertEquals(180, MyMath.regDeg(own.getVecTh()));
		assertEquals(180, own.getTurret());

		// row 11 has a wall block over columns 4 and 5, whose right edge is x 70
		h.frames(80);
		double x = own.getPosX();
		// Wall edge 70 plus the tank's size of 6 gives 76, and a 1.5 step can stop up to 1.5 short
		// of the next one, hence the range 76 to 77.5.
		assertTrue("stopped by the wall at " + x, x >= 76 && x < 77.5);
		assertEquals(264, own.getPosY(), 0);

		h.release(KeyEvent.VK_J);
		// With X held, numpad 2 turns only the hull to 90 (down), and the turret stays at 180.
		h.press(KeyEvent.VK_X);
		h.press(KeyEvent.VK_NUMPAD2);
		h.frames(20);
		assertEquals(90, MyMath.regDeg(own.getVecTh()));
		assertEquals("X holds the turret", 180, own.getTurret());
		h.frames(40);
		// The tank must stop between y 336 and 338 and then not move on the next frame.
		assertTrue("stopped by the field edge", own.getPosY() > 336 && own.getPosY() < 338);
		double y = own.getPosY();
		h.frames(1);
		assertEquals(y, own.getPosY(), 0);
		h.release(KeyEvent.VK_X);
		// Once X is released, the turret follows the hull to 90 within 15 frames.
		h.frames(15);
		assertEquals(90, own.getTurret());
	}

	@Test
	public void anOppositeKeyWinsAndReleasingItReturnsToTheKeyStillHeld() {
		// keyOpr is the game's own array, so each press or release shows here at once, without
		// running a frame.
		boolean[] opr = h.get("keyOpr");
		// LEFT then L: the later key wins (index 1). Releasing NUMPAD6 ends that same right-hand
		// input and falls back to the left still held. I, M and DOWN show the same rule for up and
		// down.
		h.press(KeyEvent.VK_LEFT);
		h.press(KeyEvent.VK_L);
		assertFalse(opr[0]);
		assertTrue(opr[1]);
		h.release(KeyEvent.VK_NUMPAD6);
		assertTrue(opr[0]);
		h.press(KeyEvent.VK_I);
		h.press(KeyEvent.VK_M);
		h.release(KeyEvent.VK_DOWN);
		assertTrue(opr[2]);
		assertFalse(opr[3]);
	}

	@Test
	public void zappersFireEveryThirdFrameHitAndAKilledEnemysBlastChains() {
		h.keepEnemies(2);
		// Both enemies sit straight above the tank at y 264, so a shot heading 270 (up) from x 170
		// reaches the target at y 250. The second enemy is 8 pixels away with one life left, close
		// enough for the blast.
		Enemy target = fixed(0, 170, 250, 90);
		Enemy near = fixed(1, 178, 246, 90);
		near.setLife(1);
		Zapper[] zapper = h.get("zapper");

		h.press(KeyEvent.VK_Z);
		h.frames(1);
		assertTrue(zapper[0].isAlive());
		assertEquals(270, zapper[0].getVecTh());
		h.frames(1);
		assertTrue("the first shot hits", zapper[0].isDead());
		assertEquals(1, target.getLife());
		assertTrue(target.isDamaged());
		boolean sparks = false;
		for (Spark sp : h.<Spark[]>get("spark")) sparks |= sp.isAlive();
		assertTrue(sparks);
		assertTrue(near.isAlive());
		h.frames(1);
		// The third frame of the held key fires nothing, and the fourth fires again, so a shot
		// goes out every third frame.
		for (Zapper z : zapper) assertTrue("no shot on the third frame", z.isDead());
		h.frames(1);
		assertTrue("the next on the fourth", zapper[0].isAlive());
		h.frames(1);
		h.release(KeyEvent.VK_Z);
		assertTrue(target.isDead());
		assertTrue("the blast took the one beside it", near.isDead());
		// The target scores 1 and the chained enemy scores 2, and blastNum, maxCombo and maxPts
		// record the chain.
		assertEquals(1, target.getScore());
		assertEquals("x2 for the first link", 2, near.getScore());
		assertEquals(2, (int) h.<Integer>get("blastNum"));
		assertEquals(2, (int) h.<Integer>get("maxCombo"));
		assertEquals(80, (int) h.<Integer>get("maxPts"));
		assertTrue(h.<Boolean>get("stageClear"));
		h.frames(40);
		// After 40 more frames the score has taken in 40 + 80.
		assertEquals(40 + 80, (int) h.<Integer>get("score"));
		assertTrue(h.<Boolean>get("ptsDisp"));
	}

	@Test
	public void aChargedLaserPiercesEnemiesInLineRaisingTheComboWithRecoil() {
		h.keepEnemies(2);
		h.frames(30);
		// The pixel at 80,337 is the bare floor. The gauge at x 13 is that floor with red added
		// after 30 frames, x 43 is still floor, and the gauge turns green once charged at 60.
		int floor = h.pixel(80, 337);
		assertEquals("the gauge fills red", Render.Add100(floor, 0x800000), h.pixel(13, 337));
		assertEquals(floor, h.pixel(13 + 30, 337));
		assertFalse(h.<Boolean>get("isCharged"));
		h.frames(30);
		assertTrue(h.<Boolean>get("isCharged"));
		assertEquals("then green", Render.Add100(floor, 0x008000), h.pixel(13, 337));

		// Both enemies are in line above the tank at x 170, so one laser passes through both.
		Enemy first = fixed(0, 170, 230, 90);
		Enemy second = fixed(1, 170, 200, 90);
		double y = h.own().getPosY();
		h.press(KeyEvent.VK_Z);
		h.frames(1);
		ZapperL laser = h.get("zapperL");
		assertTrue(laser.isAlive());
		assertFalse(h.<Boolean>get("isCharged"));
		h.frames(11);
		// Over 11 frames the recoil moves the tank more than 10 pixels down, away from the shot.
		assertTrue("recoil pushes the tank back", h.own().getPosY() > y + 10);
		assertTrue(first.isDead());
		assertTrue(second.isDead());
		assertEquals(1, first.getScore());
		assertEquals(2, second.getScore());
		// After two kills by one laser the combo reads 3.
		assertEquals(3, (int) h.<Integer>get("zapLCombo"));
	}

	@Test
	public void hitsLowerHpWhichRegainsAndAtZeroALifeIsLostAndTheSectorRestarts() {
		h.keepEnemies(0);
		Own own = h.own();
		Bullet[] bullet = h.get("bullet");
		// A pixel of the HP bar, read before the hit so the test can see the bar shrink.
		int bar = h.pixel(320, 358);
		// A bullet at 170,240 heading 90 (down) reaches the tank at 170,264.
		bullet[0].init(170, 240, 90);
		h.frames(10);
		assertTrue(bullet[0].isDead());
		// From the full 127, one hit leaves 111 or 112.
		assertTrue(own.getLife() == 111 || own.getLife() == 112);
		assertNotEquals("the HP bar is shorter", bar, h.pixel(320, 358));
		int life = own.getLife();
		h.frames(32);
		// Regaining one HP every 16 frames gives +2 over 32 frames.
		assertEquals("one HP every 16 frames", life + 2, own.getLife());

		// With life 10 the same bullet kills the tank. The lives go from 3 to 2, one blast starts,
		// and the same sector 0 restarts with full life at x 170.
		own.setLife(10);
		// A pixel of the last life icon at the top right, compared after the restart.
		int icon = h.pixel(340 - 36 + 8, 8);
		bullet[0].init(170, 240, 90);
		h.frames(10);
		assertTrue(h.<Boolean>get("ownDead"));
		assertEquals(2, (int) h.<Integer>get("ownNum"));
		assertEquals(1, (int) h.<Integer>get("blastNum"));
		assertTrue(h.runUntilPhase(GameFrame.phStartStage, 200) < 200);
		h.runUntilPhase(GameFrame.phPlay, 200);
		assertEquals("the same sector again", 0, (int) h.<Integer>get("stage"));
		assertFalse(h.<Boolean>get("ownDead"));
		assertEquals(127, own.getLife());
		assertEquals(170, own.getPosX(), 0);
		assertTrue(h.enemies()[0].isAlive());
		assertNotEquals("one life icon less", icon, h.pixel(340 - 36 + 8, 8));
	}

	/** Sector index s, reached as the game reaches the next sector: stage start at filter 0. */
	private void toSector(int s) {
		// Set to s - 1 with filterCntr 0, so the stage start lands on sector s, as it does after a
		// clear.
		h.set("stage", s - 1);
		h.set("filterCntr", 0);
		h.game.phase = GameFrame.phStartStage;
		h.runUntilPhase(GameFrame.phPlay, 200);
	}

	@Test
	public void enemyARoamsTurningAtItsRateAndBTurnsItsTurretToTheTank() {
		toSector(1);
		Enemy[] e = h.enemies();
		Enemy a = null, b = null;
		for (int i = 0; i < h.<Integer>get("enemyNum"); i++) {
			if (e[i].getGid() == Enemy.TYPE_A && a == null) a = e[i];
			if (e[i].getGid() == Enemy.TYPE_B && b == null) b = e[i];
		}
		GameHarness.fix(a, 170, 200, 0);
		// With heading 0 and target direction 90, one frame turns A by 7 and moves it 1.5 along
		// heading 7.
		a.setDir(90);
		GameHarness.fix(b, 100, 160, 0);
		h.frames(1);
		assertEquals("A turns 7 a frame", 7, a.getVecTh());
		assertEquals(170 + 1.5 * MyMath.cos(7), a.getPosX(), 1e-9);
		// B's turret takes the bearing from its own place to the tank at 170,264.
		assertEquals(MyMath.getBrg(100, 160, 170, 264), (int) GameHarness.<Integer>read(b, "turretTh"));
	}

	@Test
	public void enemyCFleesABlastAndItsChasersHomeOnTheTank() {
		toSector(1);
		Enemy c = null;
		Enemy[] e = h.enemies();
		for (int i = 0; c == null; i++) if (e[i].getGid() == Enemy.TYPE_C) c = e[i];
		GameHarness.fix(c, 100, 160, 0);
		Blast[] blast = h.get("blast");
		// A blast 20 to the right of C at 120,160 drives C left.
		blast[0].init(120, 160, 0, 0, 0, 0, 0, 0, 0, 1, 0);
		h.set("blastNum", 1);
		h.frames(1);
		assertTrue("away from the blast", c.getPosX() < 100);

		Chaser[] chaser = h.get("chaser");
		// A chaser at 100,300 heading up, with the tank to its right, gains x speed after one
		// frame.
		chaser[0].init(100, 300, 270);
		double vx = chaser[0].getVX();
		h.frames(1);
		assertTrue("pulled toward the tank on its right", chaser[0].getVX() > vx);
	}

	@Test
	public void enemyDStaysAndAimsItsLargeBulletsTrailSmoke() {
		// Sector 2's first enemy is a D. It keeps its place for 20 frames and aims its turret at
		// the tank.
		toSector(2);
		Enemy d = h.enemies()[0];
		assertEquals(Enemy.TYPE_D, d.getGid());
		double x = d.getPosX(), y = d.getPosY();
		h.frames(20);
		assertEquals(x, d.getPosX(), 0);
		assertEquals(y, d.getPosY(), 0);
		assertEquals(MyMath.getBrg(x, y, h.own().getPosX(), h.own().getPosY()),
				(int) GameHarness.<Integer>read(d, "turretTh"));

		h.keepEnemies(0);
		BulletL[] big = h.get("bulletL");
		Smoke[] smoke = h.get("smoke");
		// All large bullets and smoke are cleared first, so the count covers only puffs from the
		// one new bullet: 2 in 4 frames.
		for (BulletL b : big) b.kill();
		for (Smoke s : smoke) s.kill();
		big[0].init(60, 60, 0);
		h.frames(4);
		int puffs = 0;
		for (Smoke s : smoke) if (s.isAlive()) puffs++;
		assertEquals("a puff every other frame", 2, puffs);
	}
}
