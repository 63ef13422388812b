import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

/**
 * Sets GunBlade117 going as its host does (AppletViewer.open: window, stub, init), then drives it
 * frame by frame through gameRun, with keys and clicks through its game* hooks. State that no
 * public call shows is read through reflection.
 */
class GameHarness {
	final GunBlade117 game = new GunBlade117();
	final Frame frame;

	GameHarness(String drawMode) {
		frame = AppletViewer.open(game, drawMode);
		// The first frame loads everything; HostTest expects the title phase once this returns.
		game.gameRun(); // phase 0: loading, then the title
	}

	GameHarness() {
		this(null);
	}

	void close() {
		game.stop();
		frame.dispose();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) game.gameRun();
	}

	void press(int key) {
		game.gameKeyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	void release(int key) {
		game.gameKeyReleased(new KeyEvent(game, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	void tap(int key) {
		press(key);
		release(key);
	}

	void click() {
		game.gameMouseClicked(new MouseEvent(game, MouseEvent.MOUSE_CLICKED, 0, 0, 100, 100, 1, false));
	}

	/** Runs frames until the phase is reached, at most max of them; returns the frames run. */
	int runUntilPhase(int phase, int max) {
		int n = 0;
		while (game.phase != phase && n < max) {
			game.gameRun();
			n++;
		}
		return n;
	}

	/** SPACE released on the title, then the frames of the stage start, into play. */
	void startGame() {
		// The game starts on the release of SPACE, not the press.
		release(KeyEvent.VK_SPACE);
		runUntilPhase(GameFrame.phPlay, 200);
	}

	/** Kills every enemy but the first n; the field is then quiet and fixed for a test. */
	void keepEnemies(int n) {
		Enemy[] e = enemies();
		int num = this.<Integer>get("enemyNum");
		// The enemies are only killed, so enemyNum stays the same; enemyCnt becomes n, the number
		// still alive.
		for (int i = n; i < num; i++) e[i].kill();
		set("enemyCnt", n);
	}

	/** Puts an enemy at x,y heading th, with no random turn for the next 15 frames. */
	static void fix(Enemy e, double x, double y, int th) {
		e.setPos(x, y);
		e.setVecTh(th);
		e.setDir(th);
		// A counter on a multiple of 16 is moved one on, so the turn that the doc above speaks of
		// is not due this frame.
		if ((e.getCntr() & 15) == 0) e.incCntr();
	}

	Enemy[] enemies() {
		return get("enemies");
	}

	Own own() {
		return get("own");
	}

	/** The pixel at x,y of the screen that Render sends out (layer 0). */
	int pixel(int x, int y) {
		int[][] buff = read(get("render"), "scrnBuff");
		// Layer 0 is 340 pixels a row, so pixel 2,1 is at index 342.
		return buff[0][y * 340 + x];
	}

	<T> T get(String name) {
		return read(game, name);
	}

	void set(String name, Object value) {
		try {
			field(game.getClass(), name).set(game, value);
		} catch (ReflectiveOperationException e) {
			// A failed lookup ends the test as an AssertionError, so a mistyped name shows at
			// once.
			throw new AssertionError(e);
		}
	}

	/** A field of any object, declared in its class or a superclass. */
	@SuppressWarnings("unchecked")
	static <T> T read(Object o, String name) {
		try {
			return (T) field(o.getClass(), name).get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
		// getDeclaredField sees one class only, so the superclasses are searched too, such as
		// Motion's fields read through an Enemy.
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				// This lets private fields be read and written.
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
