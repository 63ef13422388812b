/*
 * These tests walk the game through its phases: title, stage start, play, clear, game over and
 * back to title. Each test makes its own harness, so @After closes it only when one exists.
 * Progress is checked through the phase field, reflective reads of counters and screen pixels
 * compared against the flat sheet colours GB, TITLE and CHAR16. runUntilPhase bounds every wait
 * and returns the frames used, so a missed phase shows as a count that reaches the limit.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/** Jobs 2 (title), 3 (start), 8 (clear), 9 (game over), 10 (pause) and 11 (speed). */
public class GameFlowTest {
	/** The flat colours of the placeholder sheets gb.gif, title.gif and char.gif. */
	static final int GB = 0x304060, TITLE = 0xe08040, CHAR16 = 0x40a0e0;

	private GameHarness h;

	@After
	public void close() {
		if (h != null) h.close();
	}

	@Test
	public void titleZoomsInThenScrollsWithTextBlinkAndSystemLines() {
		h = new GameHarness();
		// At 70 frames the zooming title is still drawn past its final place, and the background
		// is not yet shown.
		h.frames(70);
		assertNotEquals("the zooming title reaches past its final place", 0, h.pixel(40, 128));
		assertNotEquals("no background during the intro", GB, h.pixel(2, 2));
		h.frames(100);
		assertEquals(GB, h.pixel(2, 2));
		assertEquals(TITLE, h.pixel(170, 128));
		assertEquals("VER 1.17, added", Render.Add100(GB, 0x606000), h.pixel(300, 140));
		// The three system lines sit at y 339, 347 and 355, each the background plus 0x303030.
		for (int y = 339; y <= 355; y += 8)
			assertEquals("system line at " + y, Render.Add100(GB, 0x303030), h.pixel(3, y));

		int scroll = h.<Integer>get("titleBgCntr");
		Set<Integer> blink = new HashSet<Integer>();
		// Sampling 64 frames must show more than 8 colours, including the bare background, as the
		// text fades in and out.
		for (int i = 0; i < 64; i++) {
			h.frames(1);
			blink.add(h.pixel(170, 220));
		}
		assertTrue("CLICK TO START fades in and out", blink.contains(GB) && blink.size() > 8);
		// titleBgCntr wraps at 28, so 64 frames later it reads (scroll + 64) % 28.
		assertEquals((scroll + 64) % 28, (int) h.<Integer>get("titleBgCntr"));
		assertEquals(GameFrame.phTitle, h.game.phase);
	}

	@Test
	public void clickOnTheTitleStartsSectorOneWithItsMap() {
		h = new GameHarness();
		h.frames(10);
		h.click();
		assertEquals(GameFrame.phStartStage, h.game.phase);
		boolean sectorShown = false;
		int n = 0;
		while (h.game.phase != GameFrame.phPlay && n++ < 100) {
			h.frames(1);
			// SECTOR 01 counts only when filterCntr is past 20 and the text pixel at 99,175 is
			// lit.
			sectorShown |= h.<Integer>get("filterCntr") > 20 && h.pixel(99, 175) == CHAR16;
		}
		assertTrue("SECTOR 01 is shown", sectorShown);
		assertEquals(GameFrame.phPlay, h.game.phase);
		assertEquals(0, (int) h.<Integer>get("stage"));

		boolean[][] wallMap = h.get("wallMap");
		Enemy[] enemies = h.enemies();
		int walls = 0, enemy = 0;
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 32; x++) {
				// Each '#' fills wallMap at x and x + 1. Enemies 'A' to 'D' take gid 1 to 4 in map
				// reading order. Each is placed at 20 + 10x, 34 + 20y; for example, column 0 of
				// row 0 gives 20,34.
				char c = Map.getMap(0, x, y);
				if (c == '#') {
					walls++;
					assertTrue(wallMap[x][y] && wallMap[x + 1][y]);
				} else if (c >= 'A' && c <= 'D') {
					Enemy e = enemies[enemy++];
					assertEquals(c - 'A' + 1, e.getGid());
					assertEquals(10 + x * 10 + 10, e.getPosX(), 0);
					assertEquals(24 + y * 20 + 10, e.getPosY(), 0);
				}
			}
		}
		assertEquals(walls, (int) h.<Integer>get("wallNum"));
		assertEquals(enemy, (int) h.<Integer>get("enemyNum"));
		assertEquals(170, h.own().getPosX(), 0);
		assertEquals(264, h.own().getPosY(), 0);
		assertEquals(127, h.own().getLife());
		assertEquals("the tank is drawn", CHAR16, h.pixel(170, 264));
	}

	/** Kills the first enemy, the only one left, with a zapper. */
	private void clearSector() {
		// The one enemy kept sits at 170,236, straight above the tank, with life 1, so 8 frames of
		// Z kill it and clear the sector.
		h.keepEnemies(1);
		Enemy e = h.enemies()[0];
		GameHarness.fix(e, 170, 236, 90);
		e.setLife(1);
		h.press(KeyEvent.VK_Z);
		h.frames(8);
		h.release(KeyEvent.VK_Z);
		assertTrue(e.isDead());
		assertTrue(h.<Boolean>get("stageClear"));
	}

	@Test
	public void clearingEverySectorEndsInAllSectorClearWithBonuses() {
		h = new GameHarness();
		h.startGame();
		// Every sector but the last leads to the next stage start, and only the last one reaches
		// phGameclear.
		int last = Map.getMapNum() - 1;
		for (int s = 0; s < last; s++) {
			assertEquals(s, (int) h.<Integer>get("stage"));
			clearSector();
			assertTrue(h.runUntilPhase(GameFrame.phStartStage, 400) < 400);
			h.runUntilPhase(GameFrame.phPlay, 200);
			assertEquals(GameFrame.phPlay, h.game.phase);
		}
		assertEquals(last, (int) h.<Integer>get("stage"));
		clearSector();
		assertTrue(h.runUntilPhase(GameFrame.phGameclear, 400) < 400);
		int time = h.<Integer>get("gameclearTime");
		// gameclearTime is in milliseconds, sysTmr counts frames, and frames × 20 match it within
		// 20.
		assertEquals(h.<Integer>get("sysTmr") * 20, time, 20);

		int before = h.<Integer>get("score") + h.<Integer>get("addScore");
		// After 301 frames both bonuses of 100000 are counted into score plus addScore.
		h.frames(301);
		assertEquals(100000, (int) h.<Integer>get("timeBonus"));
		assertEquals(100000, (int) h.<Integer>get("ownBonus"));
		assertEquals(before + 200000, h.<Integer>get("score") + h.<Integer>get("addScore"));

		h.release(KeyEvent.VK_SPACE);
		assertEquals(GameFrame.phTitle, h.game.phase);
	}

	@Test
	public void clearBonusesFollowTheTimeAndTheLivesLeft() {
		h = new GameHarness();
		h.startGame();
		h.keepEnemies(0);
		// Both bonuses fall at 360000 ms and 2 lives, and reach 0 at 480000 ms and 1 life.
		int[][] cases = { // time (ms), lives, time bonus, lives bonus
			{359999, 3, 100000, 100000}, {360000, 2, 10000, 10000}, {480000, 1, 0, 0}};
		for (int[] c : cases) {
			// Each case restarts the clear phase with its counter, time, lives and score reset, so
			// earlier cases leave nothing behind.
			h.game.phase = GameFrame.phGameclear;
			h.set("gameclearCnt", 0);
			h.set("gameclearTime", c[0]);
			h.set("ownNum", c[1]);
			h.set("score", 0);
			h.set("addScore", 0);
			h.frames(271);
			assertEquals(c[2], (int) h.<Integer>get("timeBonus"));
			assertEquals(c[3], (int) h.<Integer>get("ownBonus"));
			assertEquals(c[2] + c[3], (int) h.<Integer>get("score"));
		}
	}

	@Test
	public void losingTheLastLifeIsGameOverAndAClickReturnsToTheTitle() {
		h = new GameHarness();
		h.startGame();
		h.keepEnemies(0);
		h.set("ownNum", 1);
		h.own().setLife(1);
		Bullet[] bullet = h.get("bullet");
		bullet[0].init(170, 240, 90);
		// The last life at HP 1 hit by a bullet must reach phGameover within 30 frames. A click
		// then returns to the title with 3 lives again.
		assertTrue(h.runUntilPhase(GameFrame.phGameover, 30) < 30);
		assertEquals(0, (int) h.<Integer>get("ownNum"));
		h.frames(100);
		assertEquals("GAME OVER at its full size", CHAR16, h.pixel(170, 150));
		h.click();
		assertEquals(GameFrame.phTitle, h.game.phase);
		assertEquals(0, (int) h.<Integer>get("titleCntr"));
		assertEquals(3, (int) h.<Integer>get("ownNum"));
	}

	@Test
	public void escapeFreezesPlayAndTheClearTimeUntilPressedAgain() {
		h = new GameHarness();
		h.startGame();
		h.keepEnemies(1);
		Enemy e = h.enemies()[0];
		GameHarness.fix(e, 170, 120, 0);
		h.press(KeyEvent.VK_RIGHT);
		h.frames(1);
		double ex = e.getPosX(), ox = h.own().getPosX();
		int tmr = h.<Integer>get("sysTmr");

		// While paused, the enemy, the tank and sysTmr stay frozen for 20 frames and PAUSE is
		// drawn. A second ESCAPE resumes them on the next frame.
		h.tap(KeyEvent.VK_ESCAPE);
		h.frames(20);
		assertTrue(h.game.pause);
		assertEquals(ex, e.getPosX(), 0);
		assertEquals(ox, h.own().getPosX(), 0);
		assertEquals(tmr, (int) h.<Integer>get("sysTmr"));
		assertEquals("PAUSE", CHAR16, h.pixel(131, 179));

		h.tap(KeyEvent.VK_ESCAPE);
		h.frames(1);
		assertFalse(h.game.pause);
		assertTrue(e.getPosX() > ex);
		assertTrue(h.own().getPosX() > ox);
		assertEquals(tmr + 1, (int) h.<Integer>get("sysTmr"));
	}

	@Test
	public void qAndWChangeTheFrameWaitWithin0To30AndShowIt() {
		h = new GameHarness();
		h.startGame();
		// The wait starts at 12. Q lowers it by one, stopping at 0, and W raises it, stopping at
		// 30.
		assertEquals(12, h.game.sleepTime);
		h.tap(KeyEvent.VK_Q);
		assertEquals(11, h.game.sleepTime);
		for (int i = 0; i < 20; i++) h.tap(KeyEvent.VK_Q);
		assertEquals(0, h.game.sleepTime);
		for (int i = 0; i < 40; i++) h.tap(KeyEvent.VK_W);
		assertEquals(30, h.game.sleepTime);

		int before = h.pixel(77, 336);
		h.frames(1);
		assertNotEquals("WAIT:30 is shown", before, h.pixel(77, 336));
		h.frames(23);
		// The WAIT display shows on the next frame, and its counter is back to 0 after 24 frames.
		assertEquals(0, h.game.sleepChgCntr);
	}
}
