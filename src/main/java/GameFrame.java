/*
 * Runs a game as an applet. init registers the applet as its own key and mouse listener. start
 * launches one thread whose run loop calls gameRun and repaint and then sleeps, and stop ends that
 * loop by clearing cycThread. gameRun calls gameCycle on every tick and then the hook for the
 * current phase, and the first tick moves phInit to phTitle. Subclasses supply the game by
 * overriding the empty phase and input hooks, to which the listener methods forward.
 */
import java.applet.Applet;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class GameFrame extends Applet implements Runnable, KeyListener, MouseListener {
	/*** Fields ***************************************************************/

	/** 本スレッド. */
	protected volatile Thread cycThread = null;
	/** スリープ間隔. */
	protected int sleepTime = 12;
	protected int sleepChgCntr = 0;

	/**
	 * 初期化が済んでいるかどうかの判定フラグ.
	 */
	protected boolean isInit;

	/*** Phase Constants *****************************************************/

	/** ゲームフェイズ定数: INITIALIZE. */
	final static int phInit = 0x00,
	/** ゲームフェイズ定数: TITLE. */
	phTitle = 0x01,
	/** ゲームフェイズ定数: PLAY. */
	phPlay = 0x02,
	/** ゲームフェイズ定数: GAME_OVER. */
	phGameover = 0x03,
	/** ゲームフェイズ定数: GAME_CLEAR. */
	phGameclear = 0x04,
	/** ゲームフェイズ定数: 次ステージのロード時. */
	phStartStage = 0x05;

	/** ゲームフェイズ. */
	protected int phase = phInit;

	/** ポーズ状態. */
	protected boolean pause = false;

	/**
	 * <pre>
	 * 初期化.
	 * ブラウザによるアプレット読み込み時にコールされ、applet.start()よりも呼びだし関係が前になります.
	 * 継承クラスでもsuper.init()を呼び出すこと.
	 * </pre>
	 */
	public void init() {
		System.out.println("applet.init()");
		isInit = false;

		//- Mouseイベントをユーザー側でハンドリングする
		addMouseListener(this);

		//- Keyイベントをユーザー側でハンドリングする
		addKeyListener(this);

		isInit = true;
	}

	/**
	 * <pre>
	 * 破棄.
	 * ページ遷移時にコールされ、継承クラスでもsuper.destroy()を呼び出すこと.
	 * </pre>
	 */
	public void destroy() {
		System.out.println("applet.destroy()");

		//- Mouseイベントのハンドリングを解除
		removeMouseListener(this);
		//- Keyイベントのハンドリングを解除
		removeKeyListener(this);
	}

	/**
	 * アプレット開始. ブラウザ、アプレットビューアにより、画面表示の度にコールされます.
	 */
	public void start() {
		System.out.println("thread.start()");
		while (!isInit);

		// A second start while a loop thread is stored does nothing, so at most one new thread is
		// created per cleared field.
		if (cycThread == null) {
			cycThread = new Thread(this);
			cycThread.start();
		}

	}

	public void stop(){
		System.out.println("thread.stop()");
		if (cycThread != null) {
			// Clearing the field ends run at its next loop check. The thread is not interrupted,
			// so the current tick and sleep finish first.
			cycThread = null;
		}
	}

	/*** Main Operation Methods ***********************************************/

	/**
	 * メインスレッド.
	 */
	public void run() {
		Thread thread = Thread.currentThread();
		// Compares against the thread running this method, so an old thread exits even after a
		// later start stores a new one.
		while (cycThread == thread) {
			gameRun();
			repaint();

			// An interrupted sleep is ignored, and the loop keeps going while cycThread still
			// names this thread.
			try {
				if (phase == phTitle) {
					Thread.sleep(4);
				} else {
					Thread.sleep(sleepTime);
				}

			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 本体.
	 */
	protected void gameRun() {
		// gameCycle runs every tick before the phase hook, whatever the phase; an unknown phase
		// value gets only this call.
		gameCycle();

		switch (phase) {
		case phInit:
			gameInitialize();
			break;
		case phTitle:
			gameTitle();
			break;
		case phPlay:
			gamePlay();
			break;
		case phGameover:
			gameOver();
			break;
		case phGameclear:
			gameClear();
			break;
		case phStartStage:
			gameStartStage();
			break;
		default:
			break;
		}

	}

	/*** Phase Operation Methods *******************************************/

	/**
	 * INITIALIZE.
	 */
	void gameInitialize() {
		System.out.println("gameInitialize():");
		phase = phTitle;
	}

	void gameCycle() {
	}

	/**
	 * TITLE.
	 */
	void gameTitle() {
	}

	/**
	 * START_STAGE. ステージ開始時の画面.
	 */
	void gameStartStage() {
	}

	/**
	 * GAME_CLEAR.
	 */
	void gameClear() {
	}

	/**
	 * GAME_OVER.
	 */
	void gameOver() {
	}

	/**
	 * PLAY.
	 * 本体.
	 */
	void gamePlay() {
	}

	/*** Key and Mouse Operation Event *****************************/

	protected void gameKeyPressed(KeyEvent e) {
	}

	protected void gameKeyReleased(KeyEvent e) {
	}

	protected void gameKeyTyped(KeyEvent e) {
	}

	protected void gameMouseClicked(MouseEvent e) {
	}

	protected void gameMouseReleased(MouseEvent e) {
	}

	protected void gameMouseEntered(MouseEvent e) {
	}

	protected void gameMousePressed(MouseEvent e) {
	}

	protected void gameMouseExited(MouseEvent e) {
	}

	/*** Interface Implemented Methods *****************************************/

	/* KeyEvent Interface Implemented Methods *********************************/

	public void keyPressed(KeyEvent e) {
		// Each listener method only forwards to its game hook, so subclasses override the hook
		// rather than the listener.
		gameKeyPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		gameKeyReleased(e);
	}

	public void keyTyped(KeyEvent e) {
		gameKeyTyped(e);
	}

	/* MouseEvent Interface Implemented Methods ******************************/
	
	public void mouseClicked(MouseEvent e) {
		gameMouseClicked(e);
	}

	public void mouseReleased(MouseEvent e) {
		gameMouseReleased(e);
	}

	public void mouseEntered(MouseEvent e) {
		gameMouseEntered(e);
	}

	public void mousePressed(MouseEvent e) {
		gameMousePressed(e);
	}

	public void mouseExited(MouseEvent e) {
		gameMouseExited(e);
	}

}
