/*
 * Software renderer that keeps several equal-sized layers of packed 0xRRGGBB pixels and is its own
 * AWT image producer. Draw calls (sprites, rotated or scaled frames, glyph strings, rectangles,
 * lines, raster scroll, fades) write into the layer chosen by setBgNo, and 0 in a sprite or layer
 * counts as transparent. drawBg composites another layer onto layer 0. Blending uses weights out
 * of 16, with fast paths for common weights and a general path that reads the Alpha and AlphaN
 * fields, which each caller sets just before its loop. updateScreen sends layer 0, doubled if the
 * mode asks, once startProduction has supplied a consumer.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

/**
 * The Toolkit image built in the constructor pulls its pixels from this object, so each
 * updateScreen call refreshes that image in place instead of creating a new one.
 */
public final class Render
implements ImageProducer
{
	int scrnWidth;
	int scrnHeight;
	/**
	 * Number of layers in scrnBuff. Layer 0 is always the one updateScreen sends, so bgNum must be
	 * at least 1.
	 */
	int bgNum;

	/**
	 * Alpha weights are out of 16. Every draw path that checks range accepts 1..16 and returns
	 * without drawing for anything else.
	 */
	static final int DRAW_FULL = 16;
	static final int DRAW_HALF = 8;
	/**
	 * Same value as DRAW_HALF. Both select the blend50 and Add50 fast paths.
	 */
	static final int DRAW_50 = 8;
	static final int DRAW_75 = 12;
	static final int DRAW_25 = 4;

	/**
	 * Each suffix is the weight as a truncated percentage, e.g. DRAW_18 = 3 means 3/16 = 18.75%.
	 * None of these has a fast path, so all of them go through blendN or AddN.
	 */
	static final int DRAW_06 = 1;
	static final int DRAW_12 = 2;
	static final int DRAW_18 = 3;
	static final int DRAW_31 = 5;
	static final int DRAW_37 = 6;
	static final int DRAW_43 = 7;
	static final int DRAW_56 = 9;
	static final int DRAW_62 = 10;
	static final int DRAW_68 = 11;
	static final int DRAW_81 = 13;
	static final int DRAW_87 = 14;
	static final int DRAW_93 = 15;

	/**
	 * NORMAL copies opaque source pixels and ignores the weight, ALPHA blends them with the
	 * weight, and ADD adds them with per-channel saturation. The rectangle methods have no NORMAL
	 * branch, so NORMAL there takes the additive path.
	 */
	static final int DRAW_MODE_NORMAL = 0;
	static final int DRAW_MODE_ALPHA  = 1;
	static final int DRAW_MODE_ADD    = 2;

	static final int MODE_NML = 1; // normal size
	static final int MODE_DBL = 2; // doubled in both directions
	static final int MODE_SCN = 3; // doubled, every other line left empty (scanlines)

	/**
	 * One of the MODE_* values. The constructor treats an unknown value like MODE_NML when it
	 * sizes buffers.
	 */
	private int renderMode;
	/**
	 * Shared scratch weights read by blendN and AddN. Any caller must assign both right before
	 * using those helpers, because a previous draw call may have left other values here.
	 */
	private int Alpha;     // アルファ値
	private int AlphaN;    // 16 - アルファ値

	/**
	 * Index of the layer that the drawing methods write to. It starts at 0, so drawing goes
	 * straight to the shown layer until setBgNo picks another.
	 */
	private int bgNo = 0;

	private final int   scrnPixelNum;
	/**
	 * bgNum layers, each stored row by row, with index y * scrnWidth + x.
	 */
	private final int[][] scrnBuff;
	/**
	 * One-row scratch buffer, used only by rasterScroll to hold the pixels that wrap around.
	 */
	private final int[] lineBuff;
	/**
	 * Doubled-size output for MODE_DBL and MODE_SCN, 4 × scrnPixelNum ints. It is empty in normal
	 * mode, where layer 0 is sent directly.
	 */
	private final int[] scrnBuff2;

	private ColorModel colorModel;
	private Image scrnImage;

	/**
	 * The single consumer handed over in startProduction. The add/remove/is-consumer methods do
	 * not change it.
	 */
	private ImageConsumer imageConsumer;
	/**
	 * Target of every paint. The Graphics arguments of paint and update are not used.
	 */
	private Graphics scrGraphics;
	/**
	 * Stays false until startProduction runs, so updateScreen does nothing before a consumer and
	 * color model exist.
	 */
	private boolean isStart = false;

	/**
	 * Builds the producer image first and then the buffers. The requested prepareImage size
	 * matches the doubling factor of the render mode.
	 */
	public Render(Graphics g, int _rendermode, int _width, int _height, int _bg)
	{
		scrGraphics = g;
		Toolkit tk = Toolkit.getDefaultToolkit();
		// Passing this makes the Toolkit call startProduction here when the image is prepared or
		// drawn, which is what sets imageConsumer.
		scrnImage = tk.createImage(this);
		renderMode = _rendermode;
		scrnWidth = _width;
		scrnHeight = _height;

		bgNum = _bg;

		scrnPixelNum  = scrnWidth * scrnHeight;
		// Java zero-initialises the layers, so all of them start fully transparent and black.
		scrnBuff      = new int[bgNum][scrnPixelNum];
		lineBuff      = new int[scrnWidth];

		switch(renderMode)
		{
			case MODE_NML:
				scrnBuff2 = new int[0];
				tk.prepareImage(scrnImage, scrnWidth, scrnHeight, null);
				break;
			case MODE_DBL:
				// Four times the pixels, because each source pixel becomes a 2×2 block in the
				// doubled modes.
				scrnBuff2 = new int[scrnPixelNum * 4];
				tk.prepareImage(scrnImage, scrnWidth * 2, scrnHeight * 2, null);
				break;
			case MODE_SCN:
				scrnBuff2 = new int[scrnPixelNum * 4];
				tk.prepareImage(scrnImage, scrnWidth * 2, scrnHeight * 2, null);
				break;
			default:
				scrnBuff2 = new int[0];
				tk.prepareImage(scrnImage, scrnWidth, scrnHeight, null);
				break;
		}
	}

	/**
	 * Sends the current layer 0 to the consumer and draws the image at the origin. Any buffer
	 * outside this switch's modes is not sent, but imageComplete is still signalled.
	 */
	final void updateScreen(){
		if (!isStart) return;
		switch(renderMode){
			case MODE_NML:
				// Normal mode hands layer 0 over as-is, with scan stride scrnWidth and no copy.
				imageConsumer.setPixels(0, 0, scrnWidth, scrnHeight, colorModel, scrnBuff[0], 0, scrnWidth);
				scrGraphics.drawImage(scrnImage,0,0,null);
				break;
			case MODE_DBL:
				// The output is 2·scrnWidth wide, so source row i starts output row 2i at
				// i·scrnWidth·4. For example, with width 320, pixel (1,5) fills output (2,10),
				// (2,11), (3,10) and (3,11).
				for (int i = scrnHeight - 1; i >= 0; i--)
					for (int j = scrnWidth - 1; j >= 0; j--){
						scrnBuff2[((i * scrnWidth)) * 4 + (j * 2)    ] = scrnBuff[0][(i * scrnWidth) + j];
						scrnBuff2[((i * scrnWidth)) * 4 + (j * 2) + 1] = scrnBuff[0][(i * scrnWidth) + j];
						// ((2i+1)·scrnWidth)·2 is the start of output row 2i+1, the second line of
						// the 2×2 block.
						scrnBuff2[((i * 2 + 1) * scrnWidth) * 2 + (j * 2)]     = scrnBuff[0][(i * scrnWidth) + j];
						scrnBuff2[((i * 2 + 1) * scrnWidth) * 2 + (j * 2) + 1] = scrnBuff[0][(i * scrnWidth) + j];
					}
				imageConsumer.setPixels(0, 0, scrnWidth * 2, scrnHeight * 2, colorModel, scrnBuff2, 0, scrnWidth * 2);
				scrGraphics.drawImage(scrnImage,0,0,null);
				break;
			case MODE_SCN:
				// Only even output rows are written. Odd rows keep what scrnBuff2 held when it was
				// allocated, which gives the scanline look.
				int[] sb1 = scrnBuff[0];
				int[] sb2 = scrnBuff2;
				for (int i = scrnHeight - 1; i >= 0; i--){
					// si4 = start of output row 2i (2i × 2·scrnWidth), and si = start of source
					// row i.
					int si4 = (i * scrnWidth) * 4;
					int si = i * scrnWidth;
					for (int j = scrnWidth - 1; j >= 0; j--){
						sb2[si4 + (j * 2)]     = sb1[si + j];
						sb2[si4 + (j * 2) + 1] = sb1[si + j];
					}
				}
				imageConsumer.setPixels(0, 0, scrnWidth * 2, scrnHeight * 2, colorModel, scrnBuff2, 0, scrnWidth * 2);
				scrGraphics.drawImage(scrnImage, 0, 0, null);
				break;
		}
		// Marks one complete frame, so the consumer can show what setPixels delivered.
		imageConsumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
	}

	final void setBgNo(){ bgNo = 0; }
	/**
	 * Later drawing calls write to layer _bgno until it is changed again. The index must be below
	 * bgNum.
	 */
	final void setBgNo(int _bgno){ bgNo = _bgno; }

	/**
	 * Sets every pixel of every layer back to 0, which makes all layers transparent.
	 */
	final void init(){
		for (int i = bgNum -  1; i >= 0; i--)
			for (int j = scrnPixelNum - 1; j >= 0; j--)
				scrnBuff[i][j] = 0;
	}

	/**
	 * Fills only the current layer. Passing 0 makes that layer fully transparent for drawBg(bgid,
	 * alpha).
	 */
	final void clear(int color){
		for (int i = scrnPixelNum - 1; i >= 0; i--)
			scrnBuff[bgNo][i] = color;
	}

	/**
	 * Plain copy of the whole layer onto layer 0, including its zero pixels, so anything already
	 * in layer 0 is replaced.
	 */
	final void drawBg(int bgid){ System.arraycopy(scrnBuff[bgid], 0, scrnBuff[0], 0, scrnPixelNum); }

	/**
	 * Composites layer bgid onto layer 0, skipping zero pixels so they stay see-through. The
	 * weight picks copy, one of the fixed blends, or the general blendN path.
	 */
	final void drawBg(int bgid, int alpha){
		if (alpha <= 0 || alpha > DRAW_FULL) return;
		if (alpha == DRAW_FULL){
			for (int j = scrnPixelNum - 1; j >= 0; j--)
				if (scrnBuff[bgid][j] != 0)
					scrnBuff[0][j] = scrnBuff[bgid][j];
			return;
		} else if (alpha == DRAW_50){
			for (int j = scrnPixelNum - 1; j >= 0; j--)
				if (scrnBuff[bgid][j] != 0)
					scrnBuff[0][j] = blend50(scrnBuff[0][j], scrnBuff[bgid][j]);
		} else if (alpha == DRAW_75){
			for (int j = scrnPixelNum - 1; j >= 0; j--)
				if (scrnBuff[bgid][j] != 0)
					scrnBuff[0][j] = blend75(scrnBuff[0][j], scrnBuff[bgid][j]);
		} else if (alpha == DRAW_25){
			for (int j = scrnPixelNum - 1; j >= 0; j--)
				if (scrnBuff[bgid][j] != 0)
					scrnBuff[0][j] = blend25(scrnBuff[0][j], scrnBuff[bgid][j]);
		} else {
			// blendN reads these fields, so they must be set before the loop starts.
			AlphaN = DRAW_FULL - alpha;
			Alpha  =             alpha;
			for (int j= scrnPixelNum - 1; j >= 0; j--)
				if (scrnBuff[bgid][j] != 0)
					scrnBuff[0][j] = blendN(scrnBuff[0][j], scrnBuff[bgid][j]);
		}
	}

	// Darkens every non-zero color channel by one step of 2
	final void fadeOut(){
		// Works on the current layer. Each call brings a full-white channel down by one step, so
		// repeated calls reach black.
		int r, g, b;
		int[] sb = scrnBuff[bgNo];
		for (int j = scrnPixelNum - 1; j >= 0; j--) {
			int pix = sb[j];
			// Masking clears each channel's low bit first, so a non-zero masked channel is at
			// least 2 and the subtraction cannot borrow. For example, 0x808081 becomes 0x7e7e7e,
			// and 0x010101 becomes 0.
			r = pix & 0xfe0000;
			g = pix & 0xfe00;
			b = pix & 0xfe;
			if (r != 0) r -= 0x20000;
			if (g != 0) g -= 0x200;
			if (b != 0) b -= 0x2;
			sb[j] = r | g | b;
		}
	}

	/**
	 * Draws frame imageno with its top-left corner at (x, y), using a full-weight alpha copy.
	 */
	final void drawImage(Picture pic, int imageno, int x, int y){
		drawImageAlpha(pic.getPixel(imageno), x, y, pic.getWidth(), pic.getHeight(), DRAW_MODE_ALPHA, DRAW_FULL, 0);
	}

	final void drawImage(Picture pic, int imageno, int x, int y, int mode, int alpha){
		drawImageAlpha(pic.getPixel(imageno), x, y, pic.getWidth(), pic.getHeight(), mode, alpha, 0);
	}

	final void drawImage(Picture pic, int imageno, int x, int y, int mode, int alpha, int diffcolor){
		drawImageAlpha(pic.getPixel(imageno), x, y, pic.getWidth(), pic.getHeight(), mode, alpha, diffcolor);
	}

	/**
	 * Same as drawImage, but shifts by half the frame size so that (x, y) becomes the centre. The
	 * halves use integer division.
	 */
	final void drawImageCenter(Picture pic, int imageno, int x, int y){
		drawImageAlpha(pic.getPixel(imageno), x - pic.getWidth() / 2, y - pic.getHeight() / 2, pic.getWidth(), pic.getHeight(), DRAW_MODE_ALPHA, DRAW_FULL, 0);
	}

	final void drawImageCenter(Picture pic, int imageno, int x, int y, int mode, int alpha){
		drawImageAlpha(pic.getPixel(imageno), x - pic.getWidth() / 2, y - pic.getHeight() / 2, pic.getWidth(), pic.getHeight(), mode, alpha, 0);
	}

	final void drawImageCenter(Picture pic, int imageno, int x, int y, int mode, int alpha, int diffcolor){
		drawImageAlpha(pic.getPixel(imageno), x - pic.getWidth() / 2, y - pic.getHeight() / 2, pic.getWidth(), pic.getHeight(), mode, alpha, diffcolor);
	}

	/**
	 * Always centres the rotated frame on (x, y), using the rotated frame size rather than the
	 * plain one.
	 */
	final void drawRotImage(Picture pic, int imageno, int x, int y, int angle){
		// Normalises to 0..359 so angle / Picture.ROT_PREC picks one of the pre-rotated frames.
		if (angle >= 360) angle %= 360;
		while(angle < 0) angle += 360;
		drawImageAlpha(pic.getRotPixel(imageno, angle / Picture.ROT_PREC), x - pic.getRotWidth() / 2, y - pic.getRotHeight() / 2, pic.getRotWidth(), pic.getRotHeight(), DRAW_MODE_ALPHA, DRAW_FULL, 0);
	}

	final void drawRotImage(Picture pic, int imageno, int x, int y, int angle, int mode, int alpha){
		// The same normalisation as the first overload. For example, 725 becomes 5 and -30 becomes
		// 330 before the frame index is computed.
		if (angle >= 360) angle %= 360;
		while(angle < 0) angle += 360;
		drawImageAlpha(pic.getRotPixel(imageno, angle / Picture.ROT_PREC), x - pic.getRotWidth() / 2, y - pic.getRotHeight() / 2, pic.getRotWidth(), pic.getRotHeight(), mode, alpha, 0);
	}

	final void drawRotImage(Picture pic, int imageno, int x, int y, int angle, int mode, int alpha, int diffcolor){
		if (angle >= 360) angle %= 360;
		while(angle < 0) angle += 360;
		drawImageAlpha(pic.getRotPixel(imageno, angle / Picture.ROT_PREC), x - pic.getRotWidth() / 2, y - pic.getRotHeight() / 2, pic.getRotWidth(), pic.getRotHeight(), mode, alpha, diffcolor);
	}

	/**
	 * (x, y) is the centre of the scaled result, because drawScaledImageAlpha subtracts half the
	 * scaled size.
	 */
	final void drawScaledImage(Picture pic, int imageno, int x, int y, double scale){
		drawScaledImageAlpha(pic.getPixel(imageno), x, y, pic.getWidth(), pic.getHeight(), scale, DRAW_MODE_ALPHA, DRAW_FULL, 0);
	}

	final void drawScaledImage(Picture pic, int imageno, int x, int y, double scale, int mode, int alpha){
		drawScaledImageAlpha(pic.getPixel(imageno), x, y, pic.getWidth(), pic.getHeight(), scale, mode, alpha, 0);
	}

	final void drawScaledImage(Picture pic, int imageno, int x, int y, double scale, int mode, int alpha, int diffcolor){
		drawScaledImageAlpha(pic.getPixel(imageno), x, y, pic.getWidth(), pic.getHeight(), scale, mode, alpha, diffcolor);
	}

	/**
	 * Picks the pre-rotated frame as drawRotImage does, then scales it around (x, y).
	 */
	final void drawRotScaledImage(Picture pic, int imageno, int x, int y, int angle, double scale){
		if (angle >= 360) angle %= 360;
		while(angle < 0)  angle += 360;
		drawScaledImageAlpha(pic.getRotPixel(imageno, angle / Picture.ROT_PREC), x, y, pic.getRotWidth(), pic.getRotHeight(), scale, DRAW_MODE_ALPHA, DRAW_FULL, 0);
	}

	final void drawRotScaledImage(Picture pic, int imageno, int x, int y, int angle, double scale, int mode, int alpha){
		if (angle >= 360) angle %= 360;
		while(angle < 0)  angle += 360;
		drawScaledImageAlpha(pic.getRotPixel(imageno, angle / Picture.ROT_PREC), x, y, pic.getRotWidth(), pic.getRotHeight(), scale, mode, alpha, 0);
	}

	final void drawRotScaledImage(Picture pic, int imageno, int x, int y, int angle, double scale, int mode, int alpha, int diffcolor){
		if (angle >= 360) angle %= 360;
		while(angle < 0)  angle += 360;
		drawScaledImageAlpha(pic.getRotPixel(imageno, angle / Picture.ROT_PREC), x, y, pic.getRotWidth(), pic.getRotHeight(), scale, mode, alpha, diffcolor);
	}

	/**
	 * Shared sprite blitter. (px, py) is the top-left corner on screen, and the image is iw × ih
	 * ints stored row by row. Zero image pixels are always skipped. A non-zero diffcolor paints
	 * every opaque pixel in that single color instead of the image color.
	 */
	private final void drawImageAlpha(int[] image, int px, int py, int iw, int ih, int mode, int alpha, int diffcolor){
		int y, x;
		int sx = 0; int ex = iw;
		int sy = 0; int ey = ih;
		// Returns early when the sprite lies fully off screen. A sprite that only touches the left
		// or top edge passes this check but then gets an empty loop, because sx or sy reaches iw
		// or ih.
		if (px + iw < 0 || py + ih < 0 || px >= scrnWidth || py >= scrnHeight) return;
		if (alpha <= 0 || alpha > DRAW_FULL) return;
		// sx..ex and sy..ey are in image coordinates. For example, with a 320-wide screen, px =
		// 300 and iw = 32 give ex = 20, so image columns 0..19 land on screen columns 300..319.
		if (px <  0        ) sx = -px;
		if (px + iw >= scrnWidth ) ex = scrnWidth - px;
		if (py <  0        ) sy = -py;
		if (py + ih >= scrnHeight) ey = scrnHeight - py;
		// Clearing the low two bits of each channel makes the >>1 and >>2 shifts in the blend and
		// add helpers stay inside each channel.
		if (diffcolor != 0) diffcolor &= 0xfcfcfc;
		int[] sb   = scrnBuff[bgNo];
		if (diffcolor == 0){
			if      (mode == DRAW_MODE_NORMAL){
				for (y = sy; y < ey; y++){
					// si is the screen index of the sprite's row-left pixel, which may lie off
					// screen, and adding x gives the pixel. ii is the start of image row y.
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * iw);
					for (x = sx; x < ex; x++)
						if (image[ii + x] != 0)
							sb[si + x] = image[ii + x];
				}
			} else if (mode == DRAW_MODE_ALPHA){
				// At full weight alpha mode is a plain copy of opaque pixels, the same as
				// DRAW_MODE_NORMAL.
				if      (alpha == DRAW_FULL){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = image[ii + x];
					}
				} else if (alpha == DRAW_50){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = blend50(sb[si + x], image[ii + x]);
					}
				} else if (alpha == DRAW_75){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = blend75(sb[si + x], image[ii + x]);
					}
				} else if (alpha == DRAW_25){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = blend25(sb[si + x], image[ii + x]);
					}
				} else {
					// Weights without a fast path, e.g. 10/16, use blendN, which reads these two
					// fields.
					AlphaN = DRAW_FULL - alpha;
					Alpha  =             alpha;
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = blendN(sb[si + x], image[ii + x]);
					}
				}
			} else { // DRAW_MODE_ADD and any other mode
				// Additive drawing has fast paths only for 16 and 8. Weights such as 4 or 12 fall
				// through to AddN.
				if      (alpha == DRAW_FULL){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = Add100(sb[si + x], image[ii + x]);
					}
				} else if (alpha == DRAW_50){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = Add50(sb[si + x], image[ii + x]);
					}
				} else {
					AlphaN = DRAW_FULL - alpha;
					Alpha  =             alpha;
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = AddN(sb[si + x], image[ii + x]);
					}
				}
			}
		} else {
			// Silhouette variant: the image is used only as a mask, and diffcolor is what gets
			// copied, blended or added.
			if      (mode == DRAW_MODE_NORMAL){
				for (y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * iw);
					for (x = sx; x < ex; x++)
						if (image[ii + x] != 0)
							sb[si + x] = diffcolor;
				}
			} else if (mode == DRAW_MODE_ALPHA){
				if      (alpha == DRAW_FULL){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = diffcolor;
					}
				} else if (alpha == DRAW_50){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = blend50(sb[si + x], diffcolor);
					}
				} else if (alpha == DRAW_75){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = blend75(sb[si + x], diffcolor);
					}
				} else if (alpha == DRAW_25){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = blend25(sb[si + x], diffcolor);
					}
				} else {
					AlphaN = DRAW_FULL - alpha;
					Alpha  =             alpha;
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = blendN(sb[si + x], diffcolor);
					}
				}
			} else { // DRAW_MODE_ADD and any other mode
				if      (alpha == DRAW_FULL){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = Add100(sb[si + x], diffcolor);
					}
				} else if (alpha == DRAW_50){
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = Add50(sb[si + x], diffcolor);
					}
				} else {
					AlphaN = DRAW_FULL - alpha;
					Alpha  =             alpha;
					for (y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int ii = (y * iw);
						for (x = sx; x < ex; x++)
							if (image[ii + x] != 0)
								sb[si + x] = AddN(sb[si + x] ,diffcolor);
					}
				}
			}
		}
	}

	/**
	 * Nearest-neighbour scaled blitter. (px, py) comes in as the centre. Screen pixel x maps back
	 * to source column x / scale, truncated. Clipping, transparency and mode handling are the same
	 * as in drawImageAlpha.
	 */
	private final void drawScaledImageAlpha(int[] image, int px, int py, int iw, int ih, double scale, int mode, int alpha, int diffcolor){
		// The scaled size is rounded to the nearest pixel. For example, iw = 10 and scale = 1.25
		// give 12.5 + 0.5, which truncates to ew = 13.
		int ew = (int)(iw * scale + 0.5);
		int eh = (int)(ih * scale + 0.5);
		int sx = 0; int ex = ew;
		int sy = 0; int ey = eh;
		// Turns the centre point into the top-left corner of the ew × eh result.
		px = px - ew / 2;
		py = py - eh / 2;
		if (px + ew < 0 || py + eh < 0 || px >= scrnWidth || py >= scrnHeight) return;
		if (alpha <= 0 || alpha > DRAW_FULL) return;
		if (px <  0        ) sx = -px;
		if (px + ew >= scrnWidth ) ex = scrnWidth - px;
		if (py <  0        ) sy = -py;
		if (py + eh >= scrnHeight) ey = scrnHeight - py;
		if (diffcolor != 0) diffcolor &= 0xfcfcfc;
		int[] sb = scrnBuff[bgNo];
		if (diffcolor == 0){
			if      (mode == DRAW_MODE_NORMAL){
				for (int y = sy; y < ey; y++){
					int si  = ((py + y) * scrnWidth) + px;
					// The source row is y / scale, truncated. Because y ≤ eh − 1 ≤ ih·scale − 0.5,
					// it stays below ih, and the same holds for columns.
					int iyd = (int)(y / scale);
					int iid = iyd * iw;
					for (int x = sx; x < ex; x++){
						// With scale 2 and iw = 16, ew = 32, and screen column 31 reads source
						// column 15, so each source pixel covers two columns.
						int ix = (int)(x / scale);
						if (image[iid + ix] != 0)
							sb[si + x] = image[iid + ix];
					}
				}
			} else if (mode == DRAW_MODE_ALPHA){
				if      (alpha == DRAW_FULL){
					for (int y = sy; y < ey; y++){
						int si  = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = image[iid + ix];
						}
					}
				} else if (alpha == DRAW_50){
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = blend50(sb[si + x], image[iid + ix]);
						}
					}
				} else if (alpha == DRAW_75){
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = blend75(sb[si + x], image[iid + ix]);
						}
					}
				} else if (alpha == DRAW_25){
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = blend25(sb[si + x], image[iid + ix]);
						}
					}
				} else {
					AlphaN = DRAW_FULL - alpha;
					Alpha  =             alpha;
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = blendN(sb[si + x], image[iid + ix]);
						}
					}
				}
			} else { // DRAW_MODE_ADD and any other mode
				if      (alpha == DRAW_FULL){
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = Add100(sb[si + x], image[iid + ix]);
						}
					}
				} else if (alpha == 8){
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = Add50(sb[si + x], image[iid + ix]);
						}
					}
				} else {
					AlphaN = DRAW_FULL - alpha;
					Alpha  =             alpha;
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = AddN(sb[si + x], image[iid + ix]);
						}
					}
				}
			}
		} else {
			// Silhouette variant of the scaled blit. The scaled image decides coverage, and
			// diffcolor supplies the color.
			if      (mode == DRAW_MODE_NORMAL){
				for (int y = sy; y < ey; y++){
					int si  = ((py + y) * scrnWidth) + px;
					int iyd = (int)(y / scale);
					int iid = iyd * iw;
					for (int x = sx; x < ex; x++){
						int ix = (int)(x / scale);
						if (image[iid + ix] != 0)
							sb[si + x] = diffcolor;
					}
				}
			} else if (mode == DRAW_MODE_ALPHA){
				if      (alpha == DRAW_FULL){
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = diffcolor;
						}
					}
				} else if (alpha == DRAW_50){
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = blend50(sb[si + x], diffcolor);
						}
					}
				} else if (alpha == DRAW_75){
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = blend75(sb[si + x], diffcolor);
						}
					}
				} else if (alpha == DRAW_25){
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = blend25(sb[si + x], diffcolor);
						}
					}
				} else {
					AlphaN = DRAW_FULL - alpha;
					Alpha  =             alpha;
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = blendN(sb[si + x], diffcolor);
		}}}}
			else { // DRAW_MODE_ADD and any other mode
				if      (alpha == DRAW_FULL){
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = Add100(sb[si + x], diffcolor);
						}
					}
				} else if (alpha == DRAW_50){
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = Add50(sb[si + x], diffcolor);
						}
					}
				} else {
					AlphaN = DRAW_FULL - alpha;
					Alpha  =             alpha;
					for (int y = sy; y < ey; y++){
						int si = ((py + y) * scrnWidth) + px;
						int iyd = (int)(y / scale);
						int iid = iyd * iw;
						for (int x = sx; x < ex; x++){
							int ix = (int)(x / scale);
							if (image[iid + ix] != 0)
								sb[si + x] = AddN(sb[si + x], diffcolor);
	}}}}}}

	/**
	 * Opaque fill at full weight with the top-left at (px, py), ox wide and oy tall.
	 */
	final void fillRect(int px, int py, int ox, int oy, int color){
		fillRectAlpha(px, py, ox, oy, color, DRAW_MODE_ALPHA, DRAW_FULL);
	}

	final void fillRect(int px, int py, int ox, int oy, int color, int mode, int alpha){
		fillRectAlpha(px, py, ox, oy, color, mode, alpha);
	}

	/**
	 * Fills every pixel of the clipped rectangle. Unlike the sprite paths, nothing is skipped, so
	 * color 0 punches a transparent hole in the current layer.
	 */
	private final void fillRectAlpha(int px, int py, int ox, int oy, int color, int mode, int alpha){
		int tx = px + ox;
		int ty = py + oy;
		// tx and ty are the exclusive right and bottom edges. The rectangle is skipped only when
		// it lies wholly past an edge of the screen.
		if (tx < 0 || ty < 0 || px >= scrnWidth || py >= scrnHeight) return;
		if (alpha <= 0 || alpha > DRAW_FULL) return;
		int sx = 0; int ex = ox;
		int sy = 0; int ey = oy;
		if (px < 0        ) sx = -px;
		if (px + ox >= scrnWidth ) ex = scrnWidth - px;
		if (py < 0        ) sy = -py;
		if (py + oy >= scrnHeight) ey = scrnHeight - py;
		// The same low-bit masking as diffcolor, which keeps the shift-based blends exact.
		if (color != 0) color &= 0xfcfcfc;
		int[] sb = scrnBuff[bgNo];
		// Only alpha mode is special-cased here, and every other mode, including DRAW_MODE_NORMAL,
		// takes the additive branch.
		if      (mode == DRAW_MODE_ALPHA){
			if      (alpha == DRAW_FULL){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					for (int x = sx; x < ex; x++)
						sb[si + x] = color;
				}
			} else if (alpha == DRAW_50){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					for (int x = sx; x < ex; x++)
						sb[si + x] = blend50(sb[si + x], color);
				}
			} else if (alpha == DRAW_75){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					for (int x = sx; x < ex; x++)
						sb[si + x] = blend75(sb[si + x], color);
				}
			} else if (alpha == DRAW_25){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					for (int x = sx; x < ex; x++)
						sb[si + x] = blend25(sb[si + x], color);
				}
			} else {
				AlphaN = DRAW_FULL - alpha;
				Alpha  =             alpha;
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					for (int x = sx; x < ex; x++)
						sb[si + x] = blendN(sb[si + x], color);
				}
			}
		} else { // DRAW_MODE_ADD and any other mode
			if      (alpha == DRAW_FULL){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					for (int x = sx; x < ex; x++)
						sb[si + x] = Add100(sb[si + x], color);
				}
			} else if (alpha == DRAW_50){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					for (int x = sx; x < ex; x++)
						sb[si + x] = Add50(sb[si + x], color);
				}
			} else {
				AlphaN = DRAW_FULL - alpha;
				Alpha  =             alpha;
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					for (int x = sx; x < ex; x++)
						sb[si + x] = AddN(sb[si + x], color);
	}}}}

	final void drawRect(int px, int py, int ox, int oy, int color){
		drawRectAlpha(px, py, ox, oy, color, DRAW_MODE_ALPHA, DRAW_FULL);
	}

	final void drawRect(int px, int py, int ox, int oy, int color, int mode, int alpha){
		drawRectAlpha(px, py, ox, oy, color, mode, alpha);
	}

	/**
	 * Draws a one-pixel outline using the same clipping as fillRectAlpha. After clipping, the
	 * edges are drawn at the clipped bounds, so a rectangle that runs off screen gets its visible
	 * side at the screen border.
	 */
	private final void drawRectAlpha(int px, int py, int ox, int oy, int color, int mode, int alpha){
		int tx = px + ox;
		int ty = py + oy;
		if (tx < 0 || ty < 0 || px >= scrnWidth || py >= scrnHeight) return;
		if (alpha <= 0 || alpha > DRAW_FULL) return;
		int sx = 0; int ex = ox;
		int sy = 0; int ey = oy;
		if (px < 0        ) sx = -px;
		if (px + ox >= scrnWidth ) ex = scrnWidth - px;
		if (py < 0        ) sy = -py;
		if (py + oy >= scrnHeight) ey = scrnHeight - py;
		if (color != 0) color &= 0xfcfcfc;
		int[] sb = scrnBuff[bgNo];
		if      (mode == DRAW_MODE_ALPHA){
			if      (alpha == DRAW_FULL){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					// The first and last visible rows are drawn in full. Rows in between get only
					// their leftmost and rightmost visible pixels.
					if (y == sy || y == ey-1)
						for (int x = sx; x < ex; x++)
							sb[si + x] = color;
					else {
						// ex − 1 is the last column inside the clipped range.
						sb[si + sx    ] = color;
						sb[si + ex - 1] = color;
					}
				}
			} else if (alpha == DRAW_50){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					if (y == sy || y == ey-1)
						for (int x = sx; x < ex; x++)
							sb[si + x] = blend50(sb[si + x], color);
					else {
						sb[si + sx    ] = blend50(sb[si + sx], color);
						sb[si + ex - 1] = blend50(sb[si + ex - 1], color);
					}
				}
			} else if (alpha == DRAW_75){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					if (y == sy || y == ey-1)
						for (int x = sx; x < ex; x++)
							sb[si + x] = blend75(sb[si + x], color);
					else {
						sb[si + sx    ] = blend75(sb[si + sx], color);
						sb[si + ex - 1] = blend75(sb[si + ex - 1], color);
					}
				}
			} else if (alpha == DRAW_25){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					if (y == sy || y == ey-1)
						for (int x = sx; x < ex; x++)
							sb[si + x] = blend25(sb[si + x], color);
					else {
						sb[si + sx    ] = blend25(sb[si + sx], color);
						sb[si + ex - 1] = blend25(sb[si + ex - 1], color);
					}
				}
			} else {
				AlphaN = DRAW_FULL - alpha;
				Alpha  =             alpha;
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					if (y == sy || y == ey-1)
						for (int x = sx; x < ex; x++)
							sb[si + x] = blendN(sb[si + x], color);
					else {
						sb[si + sx    ] = blendN(sb[si + sx], color);
						sb[si + ex - 1] = blendN(sb[si + ex - 1], color);
					}
				}
			}
		} else { // DRAW_MODE_ADD and any other mode
			if      (alpha == DRAW_FULL){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					if (y == sy || y == ey-1)
						for (int x = sx; x < ex; x++)
							sb[si + x] = Add100(sb[si + x], color);
					else {
						sb[si + sx    ] = Add100(sb[si + sx], color);
						sb[si + ex - 1] = Add100(sb[si + ex - 1], color);
					}
				}
			} else if (alpha == DRAW_50){
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					if (y == sy || y == ey-1)
						for (int x = sx; x < ex; x++)
							sb[si + x] = Add50(sb[si + x], color);
					else {
						sb[si + sx    ] = Add50(sb[si + sx], color);
						sb[si + ex - 1] = Add50(sb[si + ex - 1], color);
					}
				}
			} else {
				AlphaN = DRAW_FULL - alpha;
				Alpha  =             alpha;
				for (int y = sy; y < ey; y++){
					int si = ((py + y) * scrnWidth) + px;
					int ii = (y * ox);
					if (y == sy || y == ey-1)
						for (int x = sx; x < ex; x++)
							sb[si + x] = AddN(sb[si + x], color);
					else {
						sb[si + sx    ] = AddN(sb[si + sx], color);
						sb[si + ex - 1] = AddN(sb[si + ex - 1], color);
	}}}}}

	// 50% blend
	static final int blend50(int a, int b){
		// Averages each channel. a is masked so its shift cannot carry across channels, and b is
		// exact when its channel low bits are clear. For example, a = 0x804020 and b = 0x204080
		// give 0x402010 + 0x102040 = 0x504050.
		return ((a & 0xfefefe) >> 1) +
		    (b >> 1);
	}

	static final int blend75(int a, int b){
		// Gives 1/4 of a plus 3/4 of b. For example, a = 0 and b = 0x808080 give 0x808080 −
		// 0x202020 = 0x606060. b − (b >> 2) stays per channel when b's low two bits per channel
		// are clear.
		return ((a & 0xfcfcfc) >> 2) +
		       b - (b >> 2);
	}

	static final int blend25(int a, int b){
		// Mirror of blend75: 3/4 of a plus 1/4 of b, with a masked before the shift so its quarter
		// stays inside each channel.
		return a - ((a & 0xfcfcfc) >> 2) + (b >> 2);
	}

	/**
	 * Red and blue are weighted together under 0xff00ff, and green on its own. The weights sum to
	 * 16, so each channel fits in 12 bits and cannot spill into its neighbour. The masks keep each
	 * channel's top 8 of those bits, and >> 4 aligns them. For example, with Alpha = 10, blue 0
	 * over 0xff gives 0xff·10 = 0x9f6, which becomes 0x9f.
	 */
	final int blendN(int a, int b){
		return (((a & 0xff00ff) * AlphaN + (b & 0xff00ff) * Alpha) & 0xff00ff0 |
		        ((a & 0x00ff00) * AlphaN + (b & 0x00ff00) * Alpha) & 0x00ff000) >> 4;
	}

	/**
	 * Per-channel add that clamps to 0xff. For example, 0xf01010 + 0x20f010 gives red 0x110 and
	 * green 0x100, both clamped, so the result is 0xffff20.
	 */
	static final int Add100(int a, int b){
		int r = (a & 0xff0000) + (b & 0xff0000);
		int g = (a & 0x00ff00) + (b & 0x00ff00);
		int c = (a & 0x0000ff) + (b & 0x0000ff);
		if (r > 0xff0000) r = 0xff0000;
		if (g > 0x00ff00) g = 0x00ff00;
		if (c > 0x0000ff) c = 0x0000ff;
		return (r | g | c);
	}

	/**
	 * Adds half of b. The masks after each shift drop the bit that the shift moves down from red
	 * into green, or from green into blue.
	 */
	static final int Add50(int a, int b){
		int r = (a & 0xff0000) + ((b & 0xff0000) >> 1 & 0xff0000);
		int g = (a & 0x00ff00) + ((b & 0x00ff00) >> 1 & 0x00ff00);
		int c = (a & 0x0000ff) + ((b & 0x0000ff) >> 1);
		if (r > 0xff0000) r = 0xff0000;
		if (g > 0x00ff00) g = 0x00ff00;
		if (c > 0x0000ff) c = 0x0000ff;
		return (r | g | c);
	}

	/**
	 * Adds b scaled by Alpha/16, so it depends on the Alpha field set by the caller. For example,
	 * with Alpha = 10, a red of 0xff adds 0x9f60000 >> 4 masked to 0x9f0000 before clamping.
	 */
	final int AddN(int a, int b){
		int r = (a & 0xff0000) + ((b & 0xff0000) * Alpha >> 4 & 0xff0000);
		int g = (a & 0x00ff00) + ((b & 0x00ff00) * Alpha >> 4 & 0x00ff00);
		int c = (a & 0x0000ff) + ((b & 0x0000ff) * Alpha >> 4        );
		if (r > 0xff0000) r = 0xff0000;
		if (g > 0x00ff00) g = 0x00ff00;
		if (c > 0x0000ff) c = 0x0000ff;
		return (r | g | c);
	}

	/**
	 * Writes colors[i] at (px[i], py[i]) for the first `pixels` entries, directly and with no
	 * blending, masking or clipping, so every coordinate must lie on screen.
	 */
	final void drawPixels(int[] px, int[] py, int[] color, int pixels){
		for (int i = pixels - 1; i >= 0; i--)
			scrnBuff[bgNo][py[i] * scrnWidth + px[i]] = color[i];
	}

	/**
	 * Rotates row y of the current layer horizontally. A positive scroll moves pixels left by that
	 * amount, and a negative one moves them right. y must be a valid row.
	 */
	final void rasterScroll(int y, int scroll){
		int sc;
		if (scroll < 0) sc = scrnWidth + scroll;
		else            sc = scroll;
		// Any |scroll| of scrnWidth or more does nothing. For example, with width 320, scroll −10
		// gives sc = 310, and a left rotation by 310 is a right rotation by 10.
		if (sc < 0 || sc >= scrnWidth) return;
		int[] s = scrnBuff[bgNo];
		int si = y * scrnWidth;
		// Saves the first sc pixels, shifts the rest down, then appends the saved pixels. For
		// example, with width 8 and sc = 3, pixels 0..2 end up at 5..7.
		for (int x = sc - 1; x >= 0; x--)
			lineBuff[x] = s[si + x];
		for (int x = 0; x < scrnWidth - sc; x++)
			s[si + x] = s[si + sc + x];
		for (int x = sc - 1; x >= 0; x--)
			s[si + scrnWidth - sc + x] = lineBuff[x];
	}

	/**
	 * Each character code is used as the frame number in the font picture. Glyphs sit side by side
	 * at fixed width from (px, py), which is the top-left corner of the text.
	 */
	final void drawString(Picture font, int px, int py, String str){
		int ix = font.getWidth();
		int iy = font.getHeight();
		for (int i = str.length() - 1; i >= 0; i--)
			drawImageAlpha(font.getPixel(str.charAt(i)), px + i * ix, py, ix, iy, DRAW_MODE_ALPHA, DRAW_FULL, 0);
	}

	final void drawString(Picture font, int px, int py, String str, int mode, int alpha){
		int ix = font.getWidth();
		int iy = font.getHeight();
		for (int i = str.length() - 1; i >= 0; i--)
			drawImageAlpha(font.getPixel(str.charAt(i)), px + i * ix, py, ix, iy, mode, alpha, 0);
	}

	final void drawString(Picture font, int px, int py, String str, int mode, int alpha, int diffcolor){
		int ix = font.getWidth();
		int iy = font.getHeight();
		for (int i = str.length() - 1; i >= 0; i--)
			drawImageAlpha(font.getPixel(str.charAt(i)), px + i * ix, py, ix, iy, mode, alpha, diffcolor);
	}

	/**
	 * Centres the scaled string horizontally on px. Each glyph goes through drawScaledImage, which
	 * treats its point as the glyph centre.
	 */
	final void drawScaledString(Picture font, int px, int py, String str, double scale, int mode, int alpha){
		int ix = font.getWidth();
		// ix becomes the total scaled width. For example, 3 glyphs 8 wide at scale 2 give 48, so
		// glyph 0 is centred at px − 24 + 8 = px − 16.
		ix = (int)(str.length() * ix * scale);
		// The centre y passed is py − iy/2, so the scaled glyphs end up above py with their bottom
		// near py. For example, height 8 at scale 2 puts the top at py − 16.
		int iy = (int)(font.getHeight() * scale);
		for (int i = str.length() - 1; i >= 0; i--)
			drawScaledImage(font, str.charAt(i), (int)(px - ix / 2. + (i + .5) * font.getWidth() * (scale)), py - iy / 2, scale, mode, alpha);
	}

	/**
	 * Centres the unscaled string on (px, py) both ways, using integer halves of the total width
	 * and of one glyph height.
	 */
	final void drawStringCenter(Picture font, int px, int py, String str, int mode, int alpha){
		int ix = font.getWidth();
		int iy = font.getHeight();
		int ex = str.length() * ix;
		for (int i = str.length() - 1; i >= 0; i--)
			drawImageAlpha(font.getPixel(str.charAt(i)), px + i * ix - ex / 2, py - iy / 2, ix, iy, mode, alpha, 0);
	}

	final void drawStringCenter(Picture font, int px, int py, String str, int mode, int alpha, int diffcolor){
		int ix = font.getWidth();
		int iy = font.getHeight();
		int ex = str.length() * ix;
		for (int i = str.length() - 1; i >= 0; i--)
			drawImageAlpha(font.getPixel(str.charAt(i)), px - ex / 2 + i * ix, py - iy / 2, ix, iy, mode, alpha, diffcolor);
	}


	/**
	 * Horizontal span on row y from x0 inclusive to x1 exclusive in the current layer. This method
	 * has no mode parameter, and weights outside the fast paths go through blendN.
	 */
	final void drawLineX(int x0, int x1, int y, int color, int alpha){
		if (y < 0 || y >= scrnHeight) return;
		if (x0 > x1) return;
		if (x0 < 0) x0 = 0;
		// The clamp sets x1 to the width itself, which is valid because the end is exclusive. x0 ≥
		// width then draws nothing.
		if (x1 >= scrnWidth) x1 = scrnWidth;
		int[] sb = scrnBuff[bgNo];
		int x;
		if      (alpha == DRAW_FULL){
			for (x = x0; x < x1; x++) sb[y * scrnWidth + x] = color;
		} else if (alpha == DRAW_50){
			for (x = x0; x < x1; x++) sb[y * scrnWidth + x] = blend50(sb[y * scrnWidth + x], color);
		} else if (alpha == DRAW_75){
			for (x = x0; x < x1; x++) sb[y * scrnWidth + x] = blend75(sb[y * scrnWidth + x], color);
		} else if (alpha == DRAW_25){
			for (x = x0; x < x1; x++) sb[y * scrnWidth + x] = blend25(sb[y * scrnWidth + x], color);
		} else {
			AlphaN = DRAW_FULL - alpha;
			Alpha  =             alpha;
			for (x = x0; x < x1; x++) sb[y * scrnWidth + x] = blendN(sb[y * scrnWidth + x], color);
		}
	}

	/**
	 * Vertical counterpart of drawLineX. It runs from y0 inclusive to y1 exclusive in column x,
	 * with the same clamping.
	 */
	final void drawLineY(int x, int y0, int y1, int color, int alpha){
		if (x < 0 || x >= scrnWidth) return;
		if (y0 > y1) return;
		if (y0 < 0) y0 = 0;
		if (y1 >= scrnHeight) y1 = scrnHeight;
		int[] sb = scrnBuff[bgNo];
		int y;
		if      (alpha == DRAW_FULL){
			for (y = y0; y < y1; y++) sb[y * scrnWidth + x] = color;
		} else if (alpha == DRAW_50){
			for (y = y0; y < y1; y++) sb[y * scrnWidth + x] = blend50(sb[y * scrnWidth + x], color);
		} else if (alpha == DRAW_75){
			for (y = y0; y < y1; y++) sb[y * scrnWidth + x] = blend75(sb[y * scrnWidth + x], color);
		} else if (alpha == DRAW_25){
			for (y = y0; y < y1; y++) sb[y * scrnWidth + x] = blend25(sb[y * scrnWidth + x], color);
		} else {
			AlphaN = DRAW_FULL - alpha;
			Alpha  =             alpha;
			for (y = y0; y < y1; y++) sb[y * scrnWidth + x] = blendN(sb[y * scrnWidth + x], color);
		}
	}

	/**
	 * Cohen–Sutherland style outcodes: 1 = left, 2 = right, 4 = above, 8 = below. If both
	 * endpoints share a bit, the whole segment is off screen on that side.
	 */
	final void drawLine16(int px0, int py0, int px1, int py1, int color, int mode){
		int p0 = (px0 < 0) ? 1 : 0;
		if (px0 >= scrnWidth ) p0 |= 2;
		if (py0 < 0)         p0 |= 4;
		if (py0 >= scrnHeight) p0 |= 8;
		int p1 = (px1 < 0) ? 1 : 0;
		if (px1 >= scrnWidth ) p1 |= 2;
		if (py1 < 0)         p1 |= 4;
		if (py1 >= scrnHeight) p1 |= 8;
		if ((p0 & p1) != 0) return;
		// Converts the coordinates to 16.16 fixed point so drawline can step fractional positions.
		// Lines that are only partly visible are clipped per pixel there.
		drawline(px0 << 16, py0 << 16, px1 << 16, py1 << 16, color, mode);
	}

	// Coordinates are 16.16 fixed point; the fraction splits the color between two neighbouring pixels
	private final void drawline(int x0, int y0, int x1, int y1, int color, int mode){
		// dx and dy use whole-pixel coordinates and choose the major axis. The loop runs once per
		// major-axis step, starting at the first point and ending one step before the second.
		int dx = Math.abs((x1 >> 16) - (x0 >> 16));
		int dy = Math.abs((y1 >> 16) - (y0 >> 16));
		int[] sb = scrnBuff[bgNo];
		// Steep case: y moves one row per step, and x0 advances by grada in 16.16.
		if (dx < dy){
			if (dy == 0) ++dy;
			// Per-row x change in 16.16. For example, (0,0) to (3,10) gives (3 << 16) / 10 =
			// 19660, about 0.3 pixel per row.
			int grada = (x1 - x0) / dy;
			// The arithmetic shift gives −1 for a negative difference and 0 otherwise. OR-ing in 1
			// turns that into a step of −1 or +1.
			int inc  = ((y1 - y0) >> 31) | 1;
			int y = (y0 >> 16);
			for (int i = dy - 1; i >= 0; i--) {
				int x = (x0 >> 16);
				// Excluding the last column keeps pos + 1 inside the row. Pixels outside this
				// range are skipped instead of clipped.
				if (x >= 0 && x < (scrnWidth - 1) && y >= 0 && y < (scrnHeight - 1)) {
					int pos = y * scrnWidth + x;
					// frac is the fractional x in 0..255 and is passed as the background weight.
					// For example, a fraction of 0.25 gives frac = 0x40, so pos gets about 3/4
					// color and pos + 1 about 1/4.
					int frac = (x0 >> 8) & 0xff;
					sb[pos] = calcPixelColor(sb[pos], color, frac, mode);
					sb[pos + 1] = calcPixelColor(sb[pos + 1], color, 0xff - frac, mode);
				}
				x0 += grada; y += inc;
			}
		} else {
			if (dx == 0) ++dx;
			// Shallow case: x moves one column per step, y0 advances in 16.16, and the coverage is
			// split with the pixel one row below.
			int grada = (y1 - y0) / dx;
			int inc  = ((x1 - x0) >> 31) | 1;
			int x = (x0 >> 16);
			for (int i = dx - 1; i >= 0; i--){
				int y = (y0 >> 16);
				if (y >= 0 && y < (scrnHeight - 1) && x >= 0 && x < (scrnWidth - 1)){
					int pos = y * scrnWidth + x;
					int frac = (y0 >> 8) & 0xff;
					sb[pos] = calcPixelColor(sb[pos], color, frac, mode);
					sb[pos + scrnWidth] = calcPixelColor(sb[pos + scrnWidth], color, 0xff - frac, mode);
				}
				x += inc; y0 += grada;
			}
		}
	}

	/**
	 * Mixes color into bgcolor with background weight ba out of 255. Outside add mode, each
	 * channel becomes (bg·ba + color·(255 − ba)) >> 8, so ba = 0 gives almost pure color.
	 */
	private final int calcPixelColor(int bgcolor, int color, int ba, int mode){
		int retColor;
		// DRAW_MODE_ADD is a saturating add that ignores the coverage weight, so both neighbouring
		// pixels get the full color.
		if (mode == DRAW_MODE_ADD){
			int r = (bgcolor & 0xff0000) + (color & 0xff0000);
			int g = (bgcolor & 0x00ff00) + (color & 0x00ff00);
			int c = (bgcolor & 0x0000ff) + (color & 0x0000ff);
			if (r > 0xff0000) r = 0xff0000;
			if (g > 0x00ff00) g = 0x00ff00;
			if (c > 0x0000ff) c = 0x0000ff;
			retColor = r | g | c;
		} else {
			// ea + ba = 255, so each weighted channel sum stays within 16 bits before its mask and
			// the final >> 8.
			int ea = 0xff - ba;
			retColor = (((bgcolor & 0xff0000) * ba + (color & 0xff0000) * ea) & 0xff000000 |
				        ((bgcolor & 0x00ff00) * ba + (color & 0x00ff00) * ea) & 0x00ff0000 |
				        ((bgcolor & 0x0000ff) * ba + (color & 0x0000ff) * ea)) >> 8;
		}
		return retColor;
	}

	/**
	 * Called through the Toolkit image created in the constructor. It records the consumer, sets
	 * the size that matches the buffer updateScreen sends, and only then enables updateScreen.
	 */
	public final void startProduction(ImageConsumer ic){
		// A 32-bit model with only the RGB masks, so the top byte of each int is ignored when
		// pixels are read.
		colorModel = new DirectColorModel(32, 0xff0000, 0xff00, 0xff);
		imageConsumer = ic;
		switch(renderMode){
			case MODE_NML:
				imageConsumer.setDimensions(scrnWidth, scrnHeight);
				break;
			case MODE_DBL:
				imageConsumer.setDimensions(scrnWidth * 2, scrnHeight * 2);
				break;
			case MODE_SCN:
				imageConsumer.setDimensions(scrnWidth * 2, scrnHeight * 2);
				break;
		}
		imageConsumer.setColorModel(colorModel);
		// The hints promise whole top-down frames in a single pass, which matches one setPixels
		// call per updateScreen.
		imageConsumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT     |
		                       ImageConsumer.COMPLETESCANLINES    |
		                       ImageConsumer.SINGLEPASS           |
		                       ImageConsumer.SINGLEFRAME);
		// Set last, so updateScreen never runs with a consumer that has not been configured.
		isStart = true;
	}

	/* Shouldn't use */
	public final void addConsumer(ImageConsumer ic)
	{
		// Only prints a marker. The consumer from startProduction stays the only one.
		System.out.println("!addConsumer");
	}

	public final boolean isConsumer(ImageConsumer ic)
	{
		// Always reports false, whatever consumer is passed.
		System.out.println("!isConsumer");
		return false;
	}

	public final void removeConsumer(ImageConsumer ic)
	{
		System.out.println("!removeConsumer");
	}

	public final void requestTopDownLeftRightResend(ImageConsumer ic)
	{
		System.out.println("!requestTopDownLeftRightResend");
	}

	/**
	 * The Graphics argument is ignored, and the frame goes to the Graphics given to the
	 * constructor.
	 */
	public final void paint(Graphics g)
	{
		drawScreen();
	}

	public final void repaint()
	{
		drawScreen();
	}

	public final void update(Graphics g)
	{
		drawScreen();
	}

	/**
	 * Shared by paint, repaint and update, so all three push the current layer 0 the same way.
	 */
	private final void drawScreen()
	{
		updateScreen();
	}

}

// vim: ts=4 sw=4 sts=0 noexpandtab:
