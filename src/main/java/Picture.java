import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.PixelGrabber;

// 이미지를 읽어 셀 단위 픽셀 데이터로 보관하는 클래스
final class Picture {
	// ERROR
	static boolean err;

	// 클래스 멤버
	private static int loadedNum;
	/**
	 * All loaded pictures are shared through these statics, so init must run before create.
	 */
	private static Applet baseApplet;
	private static MediaTracker mt;
	private static Picture []pictureObject;
	final static int MAX = 16;
	private static int pictureCounter;

	// 픽처 이름
	private String pictureName;

	// 픽처 내용
	private int [][]pixelArray;
	// 픽처 내용 (회전형)
	private int [][][]pixelRotArray;
	// 회전 픽춰의 가로, 세로 크기
	private int rotWidth, rotHeight;

	// 회전 픽춰의 총 매수
	final static int ROT_NUM = 72;
	// 한 바퀴의 각도
	final static int DEGREE = 360;
	// 한 칸의 회전 정밀도 ..
	final static int ROT_PREC = DEGREE / ROT_NUM;

	// 셀 처리 관련
	private int cellWidth, cellHeight;

	// 픽쳐 이름의 취득
	final String getName() {
		return pictureName;
	}

	// 픽쳐 수의 취득
	final int getNum() {
		return pixelArray.length;
	}
	
	// 픽처 데이터의 취득
	final int [] getPixel(int id) {
		return pixelArray[id];
	}

	// 셀의 가로, 세로 크기 취득
	final int getWidth() {
		return cellWidth;
	}
	final int getHeight() {
		return cellHeight;
	}

	// 회전 화상과 그 크기의 취득
	final int [] getRotPixel(int id, int th) {
		return pixelRotArray[id][th];
	}
	final int getRotWidth() {
		return rotWidth;
	}
	final int getRotHeight() {
		return rotHeight;
	}

	// 유틸리티 ***************************************************
	static void init(Applet applet) {
		System.out.println("Picture.init");
		baseApplet = applet;
		mt = new MediaTracker(baseApplet);
		pictureObject = new Picture[MAX];
		pictureCounter = 0;
		// loadedNum starts at 1 and grows by one per cell loaded.
		loadedNum = 1;
		err = false;
	}
	static void release() {
		System.out.println("Picture.release");
		pictureObject = null;
		System.gc();
	}

	// 인수: 파일명, 셀 크기, 셀 개수, 배율
	static int create( String pictFile, int cellWidth, int cellHeight, int xcell, int ycell, int mag ) {
		try {
			int i;
			// The search stops at the first empty slot, so a name is found only if it lies before
			// any gap.
			for( i = 0; i < MAX; i++ ) {
				if( pictureObject[i] == null || pictureObject[i].pictureName == null ) break;
				if( pictureObject[i].pictureName.equals(pictFile) ) {
					// 이미 읽어 둔 픽처가 있는 경우
					return i;
				}
			}
			// 픽처 읽기
			System.out.println(pictFile);
			Image image = baseApplet.getImage(baseApplet.getCodeBase(), pictFile);
			mt.addImage(image, 0);
			// This blocks until the image has loaded. A failed load shows up as a width or height
			// of 0 or less.
			mt.waitForID(0);
			int width   = image.getWidth(null);
			int height  = image.getHeight(null);
			if( width <= 0 || height <= 0 ) {
				// 화상 읽기에 실패한 경우
				throw new Exception("Cannot read "+pictFile);
			}
			int []pixel = new int[width * height];
			PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixel, 0, width);
			pg.grabPixels();
			image.flush();
			System.gc();

			// 픽처 생성
			Picture pic = new Picture(pictFile);
			pic.setPictureSource(pixel, width, height, cellWidth, cellHeight, xcell, ycell, mag);
			// The new picture goes into slot pictureCounter. Past MAX entries, the store throws,
			// is caught, and create returns -1.
			pictureObject[i = pictureCounter++] = pic;

			return i;
		} catch( Exception e ) {
			System.out.println(pictFile+"Read Error");
			e.printStackTrace();
		}
		// This is reached only on failure. err stays set until the next init.
		err = true;
		return -1;
	}

	static Picture get(int id) {
		if( pictureObject == null ) return null;
		// The id is reduced modulo MAX before the array is indexed.
		return pictureObject[id % MAX];
	}

	// 인스턴스 ***************************************************
	public Picture( String name ) {
		pictureName = name;
	}

	// 셀 id의 회전 화상을 ROT_NUM 매 생성
	void createRotImage(int id) {
		// ROT_PREC is 360/72 = 5, so frame t is rotated by t*5 degrees.
		pixelRotArray[id] = new int[ROT_NUM][];
		for( int t = 0; t < ROT_NUM; t++ ) {
			int [] cache = new int[rotWidth * rotHeight];
			for( int x = 0; x < rotHeight; x++ ) {
				for( int y = 0; y < rotWidth; y++ ) {
					// 0xffffffff marks pixels not yet written. Real pixels never equal it, because
					// splitPixel clears the alpha byte.
					cache[x * rotWidth + y] = 0xffffffff;
				}
			}

			double th = Math.PI * (t * ROT_PREC) / 180.0;

			// 회전 화상의 갱신
			for( int y = 0; y < cellHeight; y++ ) {
				for( int x = 0; x < cellWidth; x++ ) {
					// Coordinates are taken relative to the cell centre so the image turns about
					// its middle.
					double xx = x - ((cellWidth / 2) - 0.5);
					double yy = y - ((cellHeight / 2) - 0.5);
					double rotxx = xx * Math.cos(th) - yy * Math.sin(th);
					double rotyy = xx * Math.sin(th) + yy * Math.cos(th);
					// A rotated cell fits inside the canvas because 1.5 times the longer side
					// exceeds the square's diagonal of about 1.414 times the side.
					cache[((int)(rotyy + rotHeight / 2) * rotWidth) + (int)(rotxx + rotWidth / 2)] = pixelArray[id][x + y * cellWidth];
				}
			}

			// 좌우가 채워진 빈 칸은 왼쪽 픽셀로 보간
			for( int y = 0; y < rotHeight; y++ ) {
				for( int x = 1; x < rotWidth - 1; x++ ) {
					// Forward mapping leaves holes. A hole is filled only when both neighbours are
					// above 0; the unwritten marker is negative.
					if(	cache[x + y * rotWidth] == 0xffffffff && 
						cache[x - 1 + y * rotWidth] > 0 &&
						cache[x + 1 + y * rotWidth] > 0 ) {
						cache[x + y * rotWidth] = cache[x - 1 + y * rotWidth];
					}
				}
			}
			// 남은 빈 칸은 0으로
			for( int y = 0; y < rotHeight; y++ ) {
				for( int x = 0; x < rotWidth; x++ ) {
					if( cache[x + y * rotWidth] == 0xffffffff ) cache[x + y * rotWidth] = 0;
				}
			}

			pixelRotArray[id][t] = cache;
		}
	}

	// 원본 화상을 셀 단위로 분할하여 설정
	void setPictureSource(
		int []pixel, int width, int height, int cellWidth, int cellHeight, int xcell, int ycell, int mag ) {

		// Cells are stored already enlarged. For example, 16x16 at mag 2 becomes 32x32, with a
		// 48x48 rotation canvas.
		this.cellWidth = cellWidth * mag;
		this.cellHeight = cellHeight * mag;
		pixelArray = new int[xcell * ycell][this.cellWidth * this.cellHeight];
		int x, y;

		// 회전 화상은 긴 변의 1.5배 정사각형
		if( this.cellWidth >= this.cellHeight ) {
			rotWidth = (int)(this.cellWidth * 1.5);
			rotHeight = (int)(this.cellWidth * 1.5);
		} else {
			rotWidth = (int)(this.cellHeight * 1.5);
			rotHeight = (int)(this.cellHeight * 1.5);
		}
		pixelRotArray = new int [xcell * ycell][][];

		for( y = 0; y < ycell; y++ ) {
			for( x = 0; x < xcell; x++ ) {
				int []r = new int[this.cellWidth * this.cellHeight];
				// The source offsets use the unscaled cell size, because the source image itself
				// is not enlarged.
				splitPixel(pixel, r, x * cellWidth, y * cellHeight, cellWidth, cellHeight, width, mag);
				pixelArray[x + y * xcell] = r;
				loadedNum++;
			}
		}
	}

	// 원본에서 한 셀을 잘라내어 mag배로 확대 (하위 2비트는 제거)
	private void splitPixel(
		int []srcPixel, int []pixel, int x, int y, int addwidth, int addheight, int width, int mag ) {
		if(mag == 1) {
			for(int j = 0, py = y; py < addheight + y; py++) {
				int i = py * width + x;
				for(int px = x; px < addwidth + x; px++) {
					// The mask drops alpha and the low 2 bits of each colour channel, so stored
					// pixels are never negative.
					pixel[j++] = srcPixel[i++] & 0xfcfcfc;
				}
			}
		} else {
			for(int j = 0, py = y; py < addheight + y; py++) {
				// Each source row is emitted mag times and each pixel mag times across, which
				// enlarges the cell by mag in both directions.
				for(int pm = 0; pm < mag; pm++) {
					int i = py * width + x;
					for(int px = x; px < addwidth + x; px++) {
						for(int pm2 = 0; pm2 < mag; pm2++) {
							pixel[j++] = srcPixel[i] & 0xfcfcfc;
						}
						i++;
					}
				}
			}
		}
	}

	// for Debug.
	public String toString() {
		return pictureName + ",n=" + pixelArray.length + ",w=" + cellWidth + ",h=" + cellHeight;
	}
	static final void debugOut() {
		if( pictureObject == null ) return;
		System.out.println("Picture.debugOut");
		for( int i = 0; i < pictureObject.length; i++ ) {
			if( pictureObject[i] != null ) System.out.println(pictureObject[i]);
		}
	}
}

// ----------------------------------------------------------------------------
