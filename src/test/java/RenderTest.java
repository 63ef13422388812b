/*
 * These tests check Render's pixel rules on a 16 × 8 screen, reading layer 0 straight through the
 * harness's reflective read. solid builds uniform pictures, so any pixel seen comes from Render's
 * own clipping, blending or scrolling.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Render's clipping, transparency and blending, and SystemFont's advance, on a small screen. */
public class RenderTest {
	private Render r;
	private int[] screen;

	/** A picture of w x h cells, xc x yc of them, every pixel col. */
	static Picture solid(int w, int h, int xc, int yc, int col) {
		int[] px = new int[w * xc * h * yc];
		Arrays.fill(px, col);
		Picture p = new Picture("solid");
		p.setPictureSource(px, w * xc, h * yc, w, h, xc, yc, 1);
		return p;
	}

	@Before
	public void screen() {
		r = new Render(null, Render.MODE_NML, 16, 8, 2);
		int[][] buff = GameHarness.read(r, "scrnBuff");
		screen = buff[0];
	}

	private int at(int x, int y) {
		return screen[y * 16 + x];
	}

	@Test
	public void imagesAreClippedToTheScreen() {
		Picture p = solid(4, 4, 1, 1, 0x808080);
		// Only the 2 × 2 corner at -2,-2 and the 2 × 2 corner at 14,6 land on the screen, giving 8
		// lit pixels.
		r.drawImage(p, 0, -2, -2);
		r.drawImage(p, 0, 14, 6);
		r.drawImage(p, 0, 16, 0);
		r.drawImage(p, 0, 0, -4);
		assertEquals(0x808080, at(1, 1));
		assertEquals(0, at(2, 2));
		assertEquals(0x808080, at(15, 7));
		assertEquals(0, at(13, 7));
		int lit = 0;
		for (int c : screen) if (c != 0) lit++;
		assertEquals(8, lit);
	}

	@Test
	public void zeroIsTransparentAndAlphaBlendsOrAdds() {
		Picture p = solid(1, 1, 1, 1, 0x808080);
		Picture none = solid(1, 1, 1, 1, 0);
		r.clear(0x404040);
		r.drawImage(none, 0, 0, 0);
		assertEquals(0x404040, at(0, 0));
		// Alpha is out of 16. At 8: 0x40 + (0x80 - 0x40) × 8/16 = 0x60. At 12 it gives 0x70, at 4
		// 0x50 and at 2 0x48. Alpha 0 and 17 leave the pixel unchanged.
		r.drawImage(p, 0, 1, 0, Render.DRAW_MODE_ALPHA, 8);
		assertEquals(0x606060, at(1, 0));
		r.drawImage(p, 0, 2, 0, Render.DRAW_MODE_ALPHA, 12);
		assertEquals(0x707070, at(2, 0));
		r.drawImage(p, 0, 3, 0, Render.DRAW_MODE_ALPHA, 4);
		assertEquals(0x505050, at(3, 0));
		r.drawImage(p, 0, 4, 0, Render.DRAW_MODE_ALPHA, 2);
		assertEquals(0x484848, at(4, 0));
		r.drawImage(p, 0, 5, 0, Render.DRAW_MODE_ALPHA, 0);
		r.drawImage(p, 0, 5, 0, Render.DRAW_MODE_ALPHA, 17);
		assertEquals(0x404040, at(5, 0));
		// Add gives 0x40 + 0x80 = 0xc0, and a second add is capped at 0xff per channel.
		r.drawImage(p, 0, 6, 0, Render.DRAW_MODE_ADD, 16);
		assertEquals(0xc0c0c0, at(6, 0));
		r.drawImage(p, 0, 7, 0, Render.DRAW_MODE_ADD, 16);
		r.drawImage(p, 0, 7, 0, Render.DRAW_MODE_ADD, 16);
		assertEquals("adding saturates", 0xffffff, at(7, 0));
		r.drawImage(p, 0, 8, 0, Render.DRAW_MODE_ALPHA, 16, 0x123457);
		assertEquals("tinted, low bits dropped", 0x103454, at(8, 0));
	}

	@Test
	public void fadeOutAndLayersKeepEachChannelApart() {
		r.clear(0x030201);
		// Fading 0x030201 leaves black.
		r.fadeOut();
		assertEquals(0x000000, at(0, 0));
		r.clear(0x808080);
		r.setBgNo(1);
		r.clear(0);
		r.fillRect(0, 0, 1, 1, 0x404040);
		r.setBgNo();
		// Layer 1 blended at 8 gives 0x80 + (0x40 - 0x80) × 8/16 = 0x60. Its zero pixels leave
		// layer 0 alone, while drawBg(1) with no alpha copies the zero over.
		r.drawBg(1, 8);
		assertEquals(0x606060, at(0, 0));
		assertEquals("zero in a layer is transparent", 0x808080, at(1, 0));
		r.drawBg(1, 16);
		assertEquals(0x404040, at(0, 0));
		assertEquals("also at full alpha", 0x808080, at(1, 0));
		r.drawBg(1);
		assertEquals(0, at(1, 0));
	}

	@Test
	public void rasterScrollRotatesARowLeft() {
		for (int x = 0; x < 16; x++) screen[16 + x] = x + 1;
		// Row 1 holds 1 to 16, and a scroll of 3 to the left puts 4 first, wrapping the rest
		// around.
		r.rasterScroll(1, 3);
		for (int x = 0; x < 16; x++) assertEquals((x + 3) % 16 + 1, at(x, 1));
		r.rasterScroll(1, -3);
		assertEquals("negative scrolls right", 1, at(0, 1));
		assertEquals(0, at(0, 0));
	}

	@Test
	public void systemFontAdvancesByEachCharactersWidth() {
		SystemFont font = new SystemFont(r, solid(8, 8, 16, 16, 0xfcfcfc));
		font.drawString(0, 0, "II");
		// Glyph cells are 8 wide. The second 'I' starts at 3, so it covers 3 to 10 and x 11 stays
		// clear.
		assertEquals("'I' is 3 wide, so the second starts at 3", 0xfcfcfc, at(10, 0));
		assertEquals(0, at(11, 0));
		r.clear(0);
		font.drawString(0, 0, 0, 16, 0x303030, "II");
		assertEquals(0x303030, at(10, 0));
		assertEquals(0, at(11, 0));
	}
}
