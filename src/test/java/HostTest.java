/*
 * These tests start the applet as AppletViewer does and check three things: loading, output sizes
 * per draw mode, and the thread lifecycle. Pixel output is caught by Capture, which takes Render's
 * frames through the ImageConsumer interface. The lifecycle test checks the loop thread through
 * the cycThread field and the sysTick counter.
 */
import static org.junit.Assert.*;

import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

/** Jobs 1 (load), 12 (draw modes) and 13 (lifecycle): the applet as AppletViewer sets it going. */
public class HostTest {
	private GameHarness h;

	@After
	public void close() {
		if (h != null) h.close();
	}

	@Test
	public void loadsEveryImageAndSoundThenShowsTheTitle() {
		h = new GameHarness();
		assertFalse("a picture failed to load", Picture.err);
		assertEquals(GameFrame.phTitle, h.game.phase);
		// Without DRAWMODE the mode is 1 and the applet is 340 × 364.
		assertEquals("no DRAWMODE means NORMAL", 1, (int) h.<Integer>get("drawMode"));
		assertEquals(new Dimension(340, 364), h.game.getSize());
		for (String p : new String[] {"charSetSys", "charSet8", "charSet20", "charSet16", "charSet12", "charSetGB", "charSetTitle"})
			assertNotNull(p, h.get(p));
		Picture title = h.get("charSetTitle");
		// The title sheet splits into 3 cells of width 213.
		assertEquals(3, title.getNum());
		assertEquals(213, title.getWidth());
		for (AudioClip c : new AudioClip[] {h.game.bomb, h.game.damage, h.game.shot, h.game.zapped,
				h.game.ready, h.game.coin, h.game.charge, h.game.shotl})
			assertNotNull(c);
	}

	/** Keeps the last frame that Render hands to its consumer. */
	static final class Capture implements ImageConsumer {
		int width, height;
		int[] pixels;

		public void setDimensions(int w, int hgt) { width = w; height = hgt; }
		public void setPixels(int x, int y, int w, int hgt, ColorModel m, int[] p, int off, int scan) {
			// The array is copied, so the frame kept here stays as it was when it arrived.
			pixels = p.clone();
		}
		public void setPixels(int x, int y, int w, int hgt, ColorModel m, byte[] p, int off, int scan) { }
		public void setProperties(Hashtable<?, ?> props) { }
		public void setColorModel(ColorModel model) { }
		public void setHints(int hints) { }
		public void imageComplete(int status) { }
	}

	@Test
	public void doubleAndScanlineShowTheScreenAtTwiceTheSize() {
		for (String mode : new String[] {"DOUBLE", "SCANLINE"}) {
			// Each mode gets its own harness. h is set to null after closing, so @After does not
			// close it twice.
			h = new GameHarness(mode);
			assertEquals(new Dimension(680, 728), h.game.getSize());
			Render r = h.get("render");
			Capture c = new Capture();
			r.startProduction(c);
			r.clear(0);
			r.fillRect(1, 1, 1, 1, 0x808080);
			r.updateScreen();
			assertEquals(680, c.width);
			assertEquals(728, c.height);
			// screen pixel (1,1) becomes output pixels (2..3, 2..3)
			assertEquals(0x808080, c.pixels[2 * 680 + 2]);
			assertEquals(0x808080, c.pixels[2 * 680 + 3]);
			assertEquals(0, c.pixels[2 * 680 + 4]);
			// DOUBLE repeats each row, while SCANLINE leaves the second output row black.
			assertEquals(mode.equals("DOUBLE") ? 0x808080 : 0, c.pixels[3 * 680 + 2]);
			h.close();
			h = null;
		}
	}

	@Test
	public void startRunsOneLoopStopEndsItAndClosingTheWindowDestroys() throws Exception {
		h = new GameHarness();
		h.game.start();
		Thread loop = h.get("cycThread");
		assertTrue(loop.isAlive());
		// A second start keeps the same loop thread. stop ends it and sysTick stops. A later start
		// makes a new thread. Closing the window ends that thread and removes the key and mouse
		// listeners.
		h.game.start();
		assertSame("a second start runs no second loop", loop, h.get("cycThread"));
		int tick = h.<Integer>get("sysTick");
		Thread.sleep(300);
		assertTrue("the loop runs frames", h.<Integer>get("sysTick") > tick);

		h.game.stop();
		loop.join(2000);
		assertFalse(loop.isAlive());
		tick = h.<Integer>get("sysTick");
		Thread.sleep(100);
		assertEquals("no frames while stopped", tick, (int) h.<Integer>get("sysTick"));

		h.game.start();
		Thread again = h.get("cycThread");
		assertNotSame(loop, again);
		assertTrue(again.isAlive());

		assertTrue(h.game.getKeyListeners().length > 0);
		h.frame.dispatchEvent(new WindowEvent(h.frame, WindowEvent.WINDOW_CLOSING));
		again.join(2000);
		assertFalse("closing the window stops the loop", again.isAlive());
		assertEquals(0, h.game.getKeyListeners().length);
		assertEquals(0, h.game.getMouseListeners().length);
	}
}
