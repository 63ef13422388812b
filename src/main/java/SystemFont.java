// システムフォント (半角)
public final class SystemFont {
	static Picture sysFontPict = null;
	Render render;

	// 文字ごとの横幅
	private static final int []fontW = {
		0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0,
		0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0,
		6,3,6,8, 8,7,8,4, 5,5,8,7, 4,7,3,7,
		7,7,7,7, 7,7,7,7, 7,7,3,4, 6,7,6,7,
		8,7,7,7, 8,7,7,8, 7,3,6,8, 7,8,7,8,
		7,8,8,7, 7,8,8,8, 8,7,8,7, 7,7,8,7,
		8,7,7,6, 7,7,7,7, 7,3,6,7, 3,8,7,7,
		7,7,6,7, 7,7,8,8, 7,7,7,7, 5,7,7,8
	};

	// コンストラクタ -------------------------------
	SystemFont(Render render, Picture picture) {
		// sysFontPict is static, so constructing another SystemFont replaces the glyph picture for
		// every instance.
		sysFontPict = picture;
		this.render = render;
	}

	// 座標と文字列で指定
	public final void drawString(int x, int y, String s) {
		int ax = x;
		int c;
		for( int i = 0; i < s.length(); i++ ) {
			c = s.charAt(i);
			render.drawImage(sysFontPict, c, ax, y);
			// Each character code is both the cell id in the font picture and the index into
			// fontW, so codes must stay below 128. For example, "A " draws cell 65 and advances 7,
			// then draws cell 32 and advances 6. Codes 0..31 advance 0.
			ax += fontW[c];
		}
	}

	// 座標と文字列と描画パラメータで指定
	public final void drawString(int x, int y, int mode, int alpha, int color, String s) {
		int ax = x;
		int c;
		for( int i = 0; i < s.length(); i++ ) {
			c = s.charAt(i);
			// Same layout as the plain version, but passes mode, alpha and color to each glyph.
			render.drawImage(sysFontPict, c, ax, y, mode, alpha, color);
			ax += fontW[c];
		}

	}

	public final void drawString() {
	}

}

// ----------------------------------------------------------------
