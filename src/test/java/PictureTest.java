/*
 * These tests check Picture's cell split, pixel rounding, enlargement and pre-rotation on small
 * built-in pixel arrays.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Picture's cell split, enlargement and pre-rotation. */
public class PictureTest {
	@Test
	public void cellsSplitLeftToRightAndEnlargeWithLowBitsDropped() {
		int[] src = {
			0x010101, 0x020202, 0x040404, 0x080808,
			0x101010, 0x202020, 0x404040, 0xffffff};
		Picture p = new Picture("cells");
		p.setPictureSource(src, 4, 2, 2, 2, 2, 1, 1);
		assertEquals(2, p.getNum());
		// Cell 0 is the top-left 2 × 2. With low bits dropped, 0x010101 and 0x020202 become 0, and
		// 0xffffff becomes 0xfcfcfc in cell 1.
		assertArrayEquals(new int[] {0, 0, 0x101010, 0x202020}, p.getPixel(0));
		assertArrayEquals(new int[] {0x040404, 0x080808, 0x404040, 0xfcfcfc}, p.getPixel(1));

		// At scale 2 a cell is 4 wide, and its rotation buffer is 6 wide.
		p.setPictureSource(src, 4, 2, 2, 2, 2, 1, 2);
		assertEquals(4, p.getWidth());
		assertEquals(6, p.getRotWidth());
		int[] big = p.getPixel(1);
		assertEquals(0x040404, big[0]);
		assertEquals(0x040404, big[1]);
		assertEquals(0x080808, big[2]);
		assertEquals(0x040404, big[4]);
		assertEquals(0xfcfcfc, big[15]);
	}

	@Test
	public void rotationTurnsClockwiseOnScreenInStepsOfFive() {
		int[] src = new int[16];
		// A single lit pixel at row 1, column 3 shows where each rotation moves it.
		src[1 * 4 + 3] = 0x808080; // right of centre
		Picture p = new Picture("rot");
		p.setPictureSource(src, 4, 4, 4, 4, 1, 1, 1);
		p.createRotImage(0);
		int[] none = p.getRotPixel(0, 0);
		int[] quarter = p.getRotPixel(0, 90 / Picture.ROT_PREC);
		assertEquals(0x808080, none[2 * 6 + 4]);
		assertEquals("90 degrees turns right into down", 0x808080, quarter[4 * 6 + 3]);
		int lit = 0;
		for (int c : quarter) if (c != 0) lit++;
		assertEquals(1, lit);
	}
}
