/*
 * These tests check every sector of Map for the rules the map loading rests on: wall spans, enemy
 * placement, counts and an open start area.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The rules mapRead and wallCorr rest on, for every sector. */
public class MapTest {
	@Test
	public void everySectorFitsTheFieldAndLeavesTheStartOpen() {
		assertTrue(Map.getMapNum() > 1);
		assertEquals(32, Map.getMapSizeX());
		boolean[] kinds = new boolean[4];
		for (int s = 0; s < Map.getMapNum(); s++) {
			assertEquals(16, Map.getMapSizeY(s));
			int enemies = 0, walls = 0;
			// 33 columns, because a wall at column x also fills x + 1.
			boolean[][] wall = new boolean[33][16];
			for (int y = 0; y < 16; y++)
				for (int x = 0; x < 32; x++)
					if (Map.getMap(s, x, y) == '#') {
						assertTrue("no wall in column 31", x < 31);
						wall[x][y] = wall[x + 1][y] = true;
						walls++;
					}
			for (int y = 0; y < 16; y++) {
				for (int x = 0; x < 32; x++) {
					char c = Map.getMap(s, x, y);
					if (c < 'A' || c > 'D') continue;
					kinds[c - 'A'] = true;
					enemies++;
					// Enemies keep off columns 0, 30 and 31, and off both cells of any wall.
					assertTrue("enemy off the outer columns", x > 0 && x < 30);
					assertFalse("enemy off the walls", wall[x][y] || wall[x + 1][y]);
				}
			}
			assertTrue(enemies > 0 && enemies <= 40);
			assertTrue(walls <= 256);
			// Rows 10 to 14 of columns 12 to 20 stay open in every sector, clear of walls and
			// enemies.
			for (int y = 10; y <= 14; y++)
				for (int x = 12; x <= 20; x++)
					assertEquals("start area open", '.', Map.getMap(s, x, y));
		}
		assertTrue(kinds[0] && kinds[1] && kinds[2] && kinds[3]);
	}
}
