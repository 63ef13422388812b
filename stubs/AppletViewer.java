/*
 * Stand-in for the browser's applet viewer, which is not on this machine and no longer in the JDK.
 * It does the host's part only: a window for the applet, the AppletStub and AppletContext
 * (parameter DRAWMODE, code base, images, sound clips), then init() and start(), and stop() and
 * destroy() when the window is closed.
 *
 * Usage: java AppletViewer [NORMAL|DOUBLE|SCANLINE]
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public final class AppletViewer implements AppletStub, AppletContext {
	private final Applet applet;
	private final String drawMode;
	private final URL codeBase;

	AppletViewer(Applet applet, String drawMode) {
		this.applet = applet;
		this.drawMode = drawMode;
		this.codeBase = applet.getClass().getProtectionDomain().getCodeSource().getLocation();
	}

	/** Opens the window with the applet in it, calls init(), then shows the applet. */
	static Frame open(final Applet applet, String drawMode) {
		AppletViewer viewer = new AppletViewer(applet, drawMode);
		applet.setStub(viewer);
		int scale = ("DOUBLE".equals(drawMode) || "SCANLINE".equals(drawMode)) ? 2 : 1;
		Dimension size = new Dimension(340 * scale, 364 * scale);
		applet.setPreferredSize(size);
		applet.setSize(size);
		// As in a browser, the applet is shown only once init() has run, so no paint comes first.
		applet.setVisible(false);
		final Frame frame = new Frame("GunBlade");
		frame.add(applet);
		frame.setResizable(false);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		frame.setVisible(true);
		applet.init();
		applet.setVisible(true);
		frame.pack();
		return frame;
	}

	public static void main(String[] args) {
		Applet applet = new GunBlade117();
		open(applet, args.length > 0 ? args[0] : null);
		applet.start();
	}

	// AppletStub
	public boolean isActive() { return applet.isShowing(); }
	/**
	 * Unlike a real viewer, which gives the URL of the HTML page, this stub returns the code base
	 * as the document base.
	 */
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return "DRAWMODE".equals(name) ? drawMode : null; }
	public AppletContext getAppletContext() { return this; }
	/**
	 * Ignored here, so the applet cannot resize its window as in the JDK viewer.
	 */
	public void appletResize(int width, int height) { }

	// AppletContext
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
	public void showDocument(URL url) { }
	public void showDocument(URL url, String target) { }
	public void showStatus(String status) { System.out.println(status); }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
