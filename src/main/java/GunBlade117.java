/*
 * Runs a top-down shooter applet whose player craft has a turret that turns separately from its
 * body. init builds the renderer, system font, input arrays and color tables, and each frame
 * gameRun calls gameCycle and then the handler for the current phase. Play passes through loading
 * (gameInitialize), title, stage start, play, and game over or game clear; the play logic and the
 * key and mouse handlers change the phase. During play, objMove, objDraw and objCorr run in that
 * order over fixed object pools, and the *Make methods reuse the dead slots in those pools. Score,
 * stage, counters and flags live in fields that all these methods share.
 */
import java.applet.AudioClip;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 *********************************************************************
 *
 * GunBlade Ver 1.17
 *
 *********************************************************************
 */

//*********************************************************************
// アプレット
//*********************************************************************
public final class GunBlade117 
extends GameFrame {

  //*******************************************************************
  // データフィールド
  //*******************************************************************

  //===================================================================
  // バージョン・システム情報
  //===================================================================

  private String sysJavaVersion;
  private String sysJavaVendor;
  private String sysJavaVendorUrl;
  private String sysJavaApiVersion;
  private String sysOsName;
  private String sysOsArch;
  private String sysOsVersion;
  /**
   * Shown on the loading screen and as "VER 1.17" beside the title logo.
   */
  private final String verStr = "1.17";

  //===================================================================
  // フィールド関連
  //===================================================================

  //background size
  private final int bgWidth = 340;    /** 背景幅                             */
  /**
   * Background and screen size in pixels. init copies them into scrnSzX and scrnSzY, which bound
   * the range checks that kill projectiles, sparks and smoke once they leave the screen.
   */
  private final int bgHeight = 364;   /** 背景高さ                           */
  //screen size
  private double scrnSzX;             /** 画面幅                             */
  private double scrnSzY;             /** 画面高さ                           */
  //field
  private final int fieldXMin = 10;   /** フィールド表示Ｘ座標               */
  /**
   * Top-left pixel of the 16 by 16 grid of 20-pixel cells. wallCorr subtracts these offsets and
   * mapRead adds them to convert between screen pixels and map cells.
   */
  private final int fieldYMin = 24;   /** フィールド表示Ｙ座標               */
  private final int cellSize = 20;    /** セルサイズ                         */
  private final int cellNumX = 16;    /** Ｘ方向セル数                       */
  private final int cellNumY = 16;    /** Ｙ方向セル数                       */
  private final int fieldSizeX = 320; /** フィールド幅                       */
  private final int fieldSizeY = 320; /** フィールド高さ                     */
  /**
   * Equal to fieldXMin + fieldSizeX (10 + 320); the next line is fieldYMin + fieldSizeY (24 +
   * 320).
   */
  private final int fieldXMax = 330;  /** フィールド表示Ｘ座標最大           */
  private final int fieldYMax = 344;  /** フィールド表示Ｙ座標最大           */

  //*******************************************************************
  // 描画系
  //*******************************************************************

  //===================================================================
  // private フィールド
  //===================================================================

  private int drawMode;              /** 描画タイプ                       */

  //===================================================================
  // フィールド
  //===================================================================

  private Render render;           /** 描画エンジンインスタンス         */

  //===================================================================
  // グラフィックス系
  //===================================================================

  private Picture charSet20;                         /** CharSet20x20インス*/
  /**
   * Each Picture is fetched from Picture by the id that Picture.create returned for its image
   * file.
   */
  private int charSet20Id;

  private Picture charSet16;                        /** CharSet16x16インス*/
  private int charSet16Id;

  private Picture charSet12;                        /** CharSet12x12インス*/
  private int charSet12Id;

  private Picture charSet8;                          /** CharSet8x8インス   */
  private int charSet8Id;

  private Picture charSetGB;                         /** CharSetGBインス    */
  private int charSetGBId;

  private Picture charSetTitle;
  private int charSetTitleId;

  private Picture charSetSys;
  private int charSetSysId;

  //*******************************************************************
  // 入力系
  //*******************************************************************

  //===================================================================
  // フィールド
  //===================================================================

  //-------------------------------------------------------------------
  //キーバッファ関連
  //-------------------------------------------------------------------
  private boolean[] keyOpr;     /** 動作用キー                       */
  /**
   * keyStat records which keys are physically down. keyOpr is what movement and firing read, and
   * for each opposite pair of directions at most one is true there: the most recently pressed (see
   * gameKeyPressed and gameKeyReleased).
   */
  private boolean[] keyStat;    /** キー状態                         */
  private final int KEYS = 9;   /** キー数                           */
  private final int LEFT = 0;   /** キー位置: 左                     */
  private final int RIGHT = 1;  /** キー位置: 右                     */
  private final int UP = 2;     /** キー位置: 上                     */
  private final int DOWN = 3;   /** キー位置: 下                     */
  private final int SPACE = 4;  /** キー位置: スペース               */
  private final int KEY_Z = 5;  /** キー位置: Z                      */
  private final int KEY_X = 6;  /** キー位置: X                      */
  private final int KEY_C = 7;  /** キー位置: C                      */
  private final int ESC = 8;    /** キー位置: ESC                    */
  private boolean trgKeyRls;    /** トリガーキーリリース             */

  //-------------------------------------------------------------------
  // 固定パラメータ
  //-------------------------------------------------------------------
  private int gunTrgCntr = 0;         /** Zトリガーカウンタ                */
  /**
   * gunTrgCntr cycles through 0..FIRE_INT, and a zapper can fire only when the counter is 0, so
   * holding Z fires once every three frames.
   */
  private final int FIRE_INT = 2;    /** 通常射撃間隔                     */
  /**
   * Frames without Z held that are needed to charge the laser. The charge gauge is drawn
   * chargeCntr pixels wide, so it is full at 60.
   */
  private final int CHARGE_CNT = 60;  /** チャージ時間                     */

  /**
   * Set when chargeCntr reaches CHARGE_CNT during play. The next Z press then fires the laser
   * instead of a zapper, and objDraw shows the aiming line while the flag is set.
   */
  private boolean isCharged;          /** レーザー用発射フラグ(TRUE:発射可)*/

  //*******************************************************************
  // タイマー系
  //*******************************************************************

  //===================================================================
  // フィールド
  //===================================================================

  private int filterCntr = 0;                /** フィルタカウンタ           */
  /**
   * Frames since the game over phase began. goverDraw uses it to shrink the GAME OVER text and to
   * delay the restart prompt.
   */
  private int gameoverCntr = 0;              /** ゲームオーバーカウンタ     */
  /**
   * Title animation frame. Up to 96 the logo zooms in; up to 164 it stays at normal size while the
   * screen fades; after that the scrolling title screen is shown.
   */
  private int titleCntr;         /** タイトルアニメーションカウンタ */
  private int titleBgCntr;       /** タイトル背景カウンタ       */
  private boolean stageClear = false;        /** ステージクリアフラグ       */
  private boolean ownDead = false;           /** 自機死亡フラグ             */
  /**
   * Recomputed by objDraw every frame. It is true while any dead enemy's score popup is still
   * showing, and gamePlay waits on it before ending a stage.
   */
  private boolean ptsDisp = false;           /** PTS表示制御フラグ          */
  /**
   * Lives left, counting the one in play. initState sets 3, each death subtracts one, and reaching
   * 0 switches to game over.
   */
  private int ownNum = 3;                    /** 自機残数                   */
  private boolean objInit = false;           /** オブジェクト初期化フラグ   */
  private boolean gameClear = false;         /** ゲームクリアフラグ         */
  private int gameclearCnt = 0;              /** ゲームクリアカウンタ       */
  /**
   * Play time in milliseconds, set to sysTmr * 20 when the last stage is cleared, so each unpaused
   * frame counts as 20 ms.
   */
  private int gameclearTime = 0;             /** ゲームクリアタイム         */
  private int timeBonus = 0;                 /** タイムボーナス             */
  private int ownBonus = 0;                  /** 自機残数ボーナス           */
  private int chargeCntr;          /** ビーム用カウンタ             */
  /**
   * Holds the largest chain level reached plus one. blastEnemChk updates it, and the clear screen
   * shows it.
   */
  private int maxCombo = -1;                 /** 最大COMBO数                */
  private int maxPts = -1;                   /** 最大得点数                 */

  //-------------------------------------------------------------------
  // 反動
  //-------------------------------------------------------------------      

  private int refCntr = 0;                   /** 反動カウンタ               */
  private double refX = 0.0;                   /** 反動Ｘ                     */
  private double refY = 0.0;                   /** 反動Ｙ                     */

  //-------------------------------------------------------------------
  // Color
  //-------------------------------------------------------------------      

  private int[] ownHpCol;        /** 自機H.P.カラーパレット           */
  private final int ownHpColG = 16;  /** 自機H.P.カラーRGB.G Offset       */

  /**
   * Triangle wave 0..15..0 over 32 entries, indexed with (sysTick & 63) >> 1 so that text pulses
   * over a 64-frame period.
   */
  private int[] alphaArray;  /** Ａルファ値変換配列(点滅用) */

  /**
   * Current entry of flCol, advanced one entry per frame by gameCycle. It tints damaged enemies
   * and the damaged player, and all smoke and sparks.
   */
  private int flickCol;      /** 被弾色                   */
  private int[] flCol;       /** 被弾色テーブル           */
  private int flCnt = 0;           /** 被弾色カウンタ           */
  private final int flNum = 4;     /** 被弾色パレット数         */

  /**
   * Red-only colors that rise and then fall over 8 entries. gameCycle takes one entry per frame
   * into laserCol, so the charged aiming line pulses.
   */
  private int[] lasCol;      /** レーザー色テーブル             */
  private int lasCnt = 0;          /** レーザー色カウンタ             */
  private final int LASER_CNT = 8; /** レーザー色パレット数           */

  private int laserCol;      /** レーザー色                 */

  //-------------------------------------------------------------------
  // 自機パラメータ
  //-------------------------------------------------------------------

  private final int ownTurnRate = 6;         /** 自機旋回速度     */
  private final double ownSpd = 1.5;         /** 自機速度         */
  private final double ownIniPosX = 170.0;   /** 自機初期Ｘ座標   */
  private final double ownIniPosY = 264.0;   /** 自機初期Ｙ座標   */
  /**
   * Full life. It is also the divisor that scales the life bar and picks the bar color from
   * ownHpCol.
   */
  private final int ownHp = 127;             /** 自機H.P.         */
  /**
   * Body direction in degrees as set by ownMove: 0 is right, 90 down, 180 left, and 270 (or -90)
   * up, because the up key gives a negative y speed.
   */
  private int ownDir = 0;                    /** 自機方向         */
  /**
   * Turret direction. Each frame it turns toward ownDir by trtTurnRate, unless X is held.
   */
  private int trtDir = 0;                    /** 砲塔方向         */
  private final int trtTurnRate = 6;         /** 砲塔旋回速度     */
  private final double zapperSpd = 6.0;      /** ザッパー速度     */
  private final double zapperLSpd = 6.0;     /** レーザー速度     */
  /**
   * Multiplier for laser kills. It is reset to 1 when the laser fires and raised by one for each
   * enemy that shot kills; each kill passes it as the popup multiplier and as the combo base of
   * the blast it starts.
   */
  private int zapLCombo;                     /** レーザーコンボ数 */

  //*******************************************************************
  // オブジェクト
  //*******************************************************************
  private Own own;               /** 自機       */
  private Zapper[] zapper;       /** ザッパー   */
  private ZapperL zapperL;       /** レーザー   */
  private Spark[] spark;         /** スパーク   */
  private Blast[] blast;         /** ブラスト   */
  private Bullet[] bullet;       /** バレット   */
  private BulletL[] bulletL;     /** バレットＬ */
  private Chaser[] chaser;       /** チェイサー */
  private Smoke[] smoke;         /** スモーク   */

  //フォント
  private SystemFont sysfont;      /** システムフォント       */

  //-------------------------------------------------------------------
  // クロック
  //-------------------------------------------------------------------

  private int sysTick = 0;   /** システムクロック(フレーム)             */
  /**
   * Frames counted only while the game is not paused; the game clear time is derived from it.
   */
  private int sysTmr = 0;    /** ポーズ中を除いたフレームカウンタ       */

  //*******************************************************************
  // ゲーム系
  //*******************************************************************

  //-------------------------------------------------------------------
  // フィールド設定
  //-------------------------------------------------------------------  

  private int mapCntr = 0;           /** マップカウンタ       */
  private int mapWidth;      /** マップ表示ＸＭＡＸ   */
  private int mapHeight;     /** マップ表示ＹＭＡＸ   */

  /**
   * Blocked flags indexed [column][row]: 32 half-cell columns 10 pixels wide and 16 rows 20 pixels
   * high. Each '#' wall marks two adjacent columns.
   */
  private boolean[][] wallMap;   /** 障害物マップ         */

  //-------------------------------------------------------------------
  // ステージ
  //-------------------------------------------------------------------

  private int score = 0;                        /** スコア               */
  /**
   * Points earned but not yet shown. scoreDraw moves them into score a little each frame.
   */
  private int addScore;                      /** 加算待ちスコア       */
  /**
   * Zero-based index of the current map. initState sets -1 so that the first initStage increment
   * lands on 0.
   */
  private int stage = 0;                        /** ステージ             */
  private int stageNum = 0;                     /** ステージ数           */
  private boolean createStage = false;       /** ステージ生成フラグ   */
  private int enemyNumMax = 40;  /** 敵数MAX              */
  private int enemyNum;          /** 敵数                 */
  /**
   * Living enemies left in the stage; enemyNum instead counts every enemy read from the map. Each
   * kill decrements enemyCnt, and reaching 0 sets stageClear.
   */
  private int enemyCnt;          /** 敵カウンタ           */
  private int wallNumMax = 256;  /** 障害物数MAX          */
  private int wallNum;           /** 障害物数             */
  private Enemy[] enemies;       /** 敵                   */
  private Wall[] wall;           /** 障害物               */
  /**
   * Count of live blasts. blastMake adds one per blast, blastMove subtracts one when a blast dies,
   * and stage transitions wait for the count to reach 0.
   */
  private int blastNum;          /** ブラスト数           */

  //-------------------------------------------------------------------
  // サウンド
  //-------------------------------------------------------------------
  AudioClip bomb;
  AudioClip damage;
  AudioClip shot;
  AudioClip zapped;
  AudioClip ready;
  AudioClip coin;
  AudioClip charge;
  AudioClip shotl;


  //************************************************************
  //コンストラクタ
  //************************************************************
  public GunBlade117() {

    System.out.println("GunBlade()");

  }

  //************************************************************
  //アプレット初期化処理 -init-
  //************************************************************
  public void init(){

    // Builds everything that does not need the loaded images: the renderer, the system font, the
    // listeners, the wall map, the key arrays, the color tables and the clocks. isInit is cleared
    // first and set only at the very end.
    System.out.println("applet.init()");

    //*****************************************************
    //グローバル変数初期化
    //*****************************************************

    isInit = false;

    //*****************************************************
    //パラメータ取得
    //*****************************************************

    String drawModeStr = getParameter("DRAWMODE");

    //描画モード
    if(drawModeStr == null) drawModeStr = "NORMAL";

    // DRAWMODE defaults to NORMAL when the parameter is absent. A value matching none of the three
    // names leaves drawMode unchanged, which is 0 on a first run.
    if(drawModeStr.equals("NORMAL")) {
      drawMode = Render.MODE_NML;
    }

    if(drawModeStr.equals("DOUBLE")) {
      drawMode = Render.MODE_DBL;
    }

    if(drawModeStr.equals("SCANLINE")) {
      drawMode = Render.MODE_SCN;
    }

    //画面情報
    scrnSzX = bgWidth;
    scrnSzY = bgHeight;

    //*****************************************************
    //オブジェクト生成
    //*****************************************************

    //スクリーンインスタンス生成
    render = new Render(getGraphics()
      ,drawMode,bgWidth,bgHeight,4);
    //スクリーンの初期化
    render.init();

    //*****************************************************
    //各種設定
    //*****************************************************

    //画像ロード前にPictureを初期化
    Picture.init(this);

    //SystemFont
    charSetSysId = Picture.create("sysfont.gif",8,8,16,16, 1);
    // Picture.init(this) has to run before any Picture.create, and the system font needs both
    // render and its 8x8 sheet, so these steps keep this order.
    charSetSys = Picture.get(charSetSysId);
    sysfont = new SystemFont(render,charSetSys);

    //マウス・キーボードリスナー設定
    addMouseListener(this);
    addKeyListener(this);


    //*****************************************************
    // フィールドリソース初期化
    //*****************************************************

    //*****
    //マップ
    //*****
    wallMap = new boolean[32][16];   /** 障害物マップ  */


    //*****
    //入力
    //*****

    //キー設定
    keyOpr  = new boolean[KEYS];      /** キー動作用キーフラグ          */
    keyStat = new boolean[KEYS];       /** キー状態                      */

    //キー初期化
    for(int i = 0; i < KEYS; i++){
      // Start with no key down and no direction active.
      keyOpr[i] = false;
      keyStat[i] = false;
    }


    //*****
    //描画
    //*****

    //マップサイズ取得
    mapWidth = Map.getMapSizeX();
    // Map sizes are read once here. mapRead loops over mapWidth columns by mapHeight rows for
    // every stage, using the height reported for map 0.
    mapHeight = Map.getMapSizeY(0);

    //Ａルファ値変換配列設定(0→15→0の三角波)
    alphaArray = new int[32];

    // For each i in 0..15, entries i and 31-i both get i; for example, index 20 yields 11.
    for(int i = 0; i < 16; i++){
      alphaArray[i]    = i;
      alphaArray[31-i] = i;
    }

    //被弾色設定
    flCol = new int[flNum];

    flCol[0] = 0x00d0a0a0;
    flCol[1] = 0x00ffffff;
    flCol[2] = 0x00d0d0a0;
    flCol[3] = 0x00ffffe0;

    //レーザー色設定
    lasCol = new int[LASER_CNT];
    // Entries i and 7-i both get red level 96 + 16*i, so the red byte reads 96, 112, 128, 144,
    // 144, 128, 112, 96 across the table.
    for(int i = 0; i < LASER_CNT/2; i++){
      lasCol[i] = (96 + LASER_CNT*2*i) << 16;
      lasCol[7-i]  = (96 + LASER_CNT*2*i) << 16;
    }

    //自機Ｈ．Ｐ．パレット設定
    ownHpCol = new int[16];
    for(int i = 0; i < 16; i++){
      // Entry i has red 0xa0, green 8*i and blue 32 + 2*i, so a higher index (more life) gives a
      // greener bar; full life uses index 15.
      ownHpCol[i] = 0xa00000 + (i*8 << 8) + (32 + i*2);
    }

    //*****
    //クロック
    //*****
    sysTick = 0;
    sysTmr = 0;


    //初期化完了フラグ
    isInit = true;

  }


  //*******************************************************************
  //初期化時の描画ルーチン -gameInitialize()-
  //*******************************************************************
  void gameInitialize(){

    // Runs as the phInit handler. Before each image and audio load it draws a progress line and
    // repaints. It then builds the player and every object pool, logs system properties,
    // pre-renders the title background and switches to phTitle. cnty advances 9 pixels per text
    // line, with 3 extra pixels before each section.
    System.out.println("gameInitialize()");

    int i, j, cntx, cnty;

    render.clear(0x408040);  //描画デバイスのクリア
    cntx = 2;
    cnty = 2;

    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,"Program GunBlade Version " + verStr);
    repaint();
    cnty += 9;
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,"2002 Jan.08 T.Sakura");
    cnty += 9;
    repaint();
    cnty += 3;
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,"Loading Image Files.");

    //画像ロード
    cnty += 9;
    repaint();
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">char8.gif");
    cnty += 9;
    repaint();
    charSet8Id = Picture.create("char8.gif",8,8,16,16, 1);
    charSet8 = Picture.get(charSet8Id);


    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">char20.gif");
    cnty += 9;
    repaint();

    charSet20Id = Picture.create("char20.gif",20,20,8,8, 1);
    charSet20 = Picture.get(charSet20Id);

    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">char.gif");
    cnty += 9;
    repaint();
    charSet16Id = Picture.create("char.gif",16,16,16,16, 1);
    charSet16 = Picture.get(charSet16Id);


    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">char12.gif");
    cnty += 9;
    repaint();
    charSet12Id = Picture.create("char12.gif",12,12,16,8, 1);
    charSet12 = Picture.get(charSet12Id);


    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">gb.gif");
    cnty += 9;
    repaint();

    // A single 48x28 tile, repeated to paint the title background pattern.
    charSetGBId = Picture.create("gb.gif",48,28,1,1, 1);
    charSetGB = Picture.get(charSetGBId);


    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">title.gif");
    cnty += 9;
    repaint();
    charSetTitleId = Picture.create("title.gif",213,11,1,3, 1);
    charSetTitle = Picture.get(charSetTitleId);


    //画像回転
    charSet16.createRotImage(0);
    charSet16.createRotImage(1);
    charSet16.createRotImage(2);
    charSet16.createRotImage(3);
    charSet16.createRotImage(4);
    charSet16.createRotImage(5);
    charSet16.createRotImage(6);
    charSet16.createRotImage(7);
    charSet16.createRotImage(9);
    charSet16.createRotImage(10);
    charSet16.createRotImage(11);

    charSet8.createRotImage(0);
    charSet8.createRotImage(1);

    charSet20.createRotImage(3);
    charSet20.createRotImage(4);
    charSet20.createRotImage(5);
    charSet20.createRotImage(16);


    //サウンドロード
    cnty += 3;
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,"Loading Audio Files.");
    repaint();

    cnty += 9;
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">bomb.au");
    cnty += 9;
    repaint();
    bomb = getAudioClip(getCodeBase(), "bomb.au");
    bomb.play();
    bomb.stop();
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">damage.au");
    cnty += 9;
    repaint();
    damage = getAudioClip(getCodeBase(), "damage.au");
    damage.play();
    damage.stop();
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">shot.au");
    cnty += 9;
    repaint();
    shot = getAudioClip(getCodeBase(), "shot.au");
    shot.play();
    shot.stop();
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">zap.au");
    cnty += 9;
    repaint();
    zapped = getAudioClip(getCodeBase(), "zap.au");
    zapped.play();
    zapped.stop();
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">ready.au");
    cnty += 9;
    repaint();
    ready = getAudioClip(getCodeBase(), "ready.au");
    ready.play();
    ready.stop();
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">start.au");
    cnty += 9;
    repaint();
    coin = getAudioClip(getCodeBase(), "start.au");
    coin.play();
    coin.stop();
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">charge.au");
    cnty += 9;
    repaint();
    charge = getAudioClip(getCodeBase(), "charge.au");
    charge.play();
    charge.stop();
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,">shotl.au");
    cnty += 9;
    repaint();
    shotl = getAudioClip(getCodeBase(), "shotl.au");
    shotl.play();
    shotl.stop();


    //自機生成
    cnty += 3;
    sysfont.drawString(cntx,cnty,Render.DRAW_MODE_NORMAL,Render.DRAW_FULL,0xffd050,"Ready...");
    repaint();

    //自機初期化
    own = new Own(ownIniPosX,ownIniPosY,render,charSet16, 0);

    //各オブジェクト配列の生成
    zapper = new Zapper[Zapper.getNum()];
    // Every pool is filled up front, sized by its class's getNum(). The *Make methods later reuse
    // dead entries rather than allocating, and initStage likewise reuses the player object created
    // above.
    for(i = 0; i < Zapper.getNum(); i++){
      zapper[i] = new Zapper(render,charSet16, 2);
    }

    //レーザーZapper
    zapperL = new ZapperL(render,charSet16, 9);

    spark = new Spark[Spark.getNum()];
    for(i = 0; i < Spark.getNum(); i++){
      spark[i] = new Spark(render,charSet8, 0);
    }

    blast = new Blast[Blast.getNum()];
    for(i = 0; i < Blast.getNum(); i++){
      blast[i] = new Blast(render,charSet20, 2);
    }

    bullet = new Bullet[Bullet.getNum()];
    for(i = 0; i < Bullet.getNum(); i++){
      bullet[i] = new Bullet(render,charSet8, 1);
    }

    bulletL = new BulletL[BulletL.getNum()];
    for(i = 0; i < BulletL.getNum(); i++){
      bulletL[i] = new BulletL( render, charSet16, 6);
    }

    chaser = new Chaser[Chaser.getNum()];
    for(i = 0; i < Chaser.getNum(); i++){
      chaser[i] = new Chaser( render, charSet8, 2);
    }

    smoke = new Smoke[Smoke.getNum()];
    for(i = 0; i < Smoke.getNum(); i++){
      smoke[i] = new Smoke( render);
    }

    // Enemy and wall arrays are only allocated here. mapRead clears them and fills them per stage,
    // leaving unused slots null.
    enemies = new Enemy[enemyNumMax];
    wall = new Wall[wallNumMax];

    //システムプロパティ
    sysJavaVersion = System.getProperty("java.version", "UNKNOWN.");
    // Each property falls back to "UNKNOWN." when it is unavailable. The values are printed here
    // and shown on the title screen.
    sysJavaVendor = System.getProperty("java.vendor", "UNKNOWN.");
    sysJavaVendorUrl = System.getProperty("java.vendor.url", "UNKNOWN.");
    sysJavaApiVersion = System.getProperty("java.class.version", "UNKNOWN.");
    sysOsName = System.getProperty("os.name", "UNKNOWN.");
    sysOsArch = System.getProperty("os.arch", "UNKNOWN.");
    sysOsVersion = System.getProperty("os.version", "UNKNOWN.");

    //コンソール表示
    System.out.println("JavaVersin:" + sysJavaVersion);
    System.out.println("JavaVendor:" + sysJavaVendor);
    System.out.println("JavaVendorURL:" + sysJavaVendorUrl);
    System.out.println("JavaApiVersion:" + sysJavaApiVersion);
    System.out.println("OsName:" + sysOsName);
    System.out.println("OsArchitecture:" + sysOsArch);
    System.out.println("OsVersion:" + sysOsVersion);

    //フォーカスを要求
    requestFocus();

    //*****************************************************
    // タイトル画面準備
    //*****************************************************

    ownNum = 4;
    ownDead = true;
    own.setLife(ownHp);

    //タイトル背景を描画
    render.setBgNo(2);
    // Between setBgNo(2) and setBgNo(), a 9 by 14 grid of 48x28 tiles (432 by 392 pixels, enough
    // to cover 340 by 364) is drawn into background 2. maskScreen later draws that background with
    // drawBg(2).
    for (j=0;j<14;j++){
      for (i=0;i<9;i+=1){
        render.drawImage(charSetGB,0,i*48,j*28);
      }
    }
    render.setBgNo();
    render.clear(0x000000);
    titleCntr = 0;

    //フェーズチェンジ
    phase = phTitle;

  }


  //*******************************************************************
  //状態初期化処理
  //*******************************************************************
  private final void initState(){

    // Resets score, stage, clocks, flags and lives for a new game. The input handlers call it on
    // the way into phStartStage or back to phTitle. stage is set to -1 so that the following
    // initStage advances to stage 0.
    System.out.println("initState()");

    //ゲームクロック
    sysTick = 0;
    sysTmr = 0;

    //カウンタ
    filterCntr = 0;   //フィルタカウンタ初期化
    sleepChgCntr = 0;

    //グローバル変数初期化
    mapCntr = 0;
    addScore = 0;
    score = 0;
    createStage = false;
    stage = -1;
    // The number of maps; clearing the last one ends the game with the results screen.
    stageNum = Map.getMapNum();

    //キー
    trgKeyRls = true;

    //各種フラグ
    stageClear = true;
    gameClear = false;
    maxCombo = 0;
    maxPts = 0;
    pause = false;
    objInit = false;

    ownNum = 3;
    own.setLife(ownHp);/*自機Ｈ．Ｐ．設定*/        

  }


  //*******************************************************************
  // フェーズ別処理
  //*******************************************************************
  protected void gameRun(){

    // gameCycle runs first every frame, whatever the phase, so color cycling, life regeneration
    // and the clocks advance before the phase handler draws.
    gameCycle();

    switch(phase){
    case phInit: //初期化
      gameInitialize();
      break;
    case phTitle: //タイトル
      gameTitle();
      break;
    case phPlay: //プレイ
      gamePlay();
      break;
    case phGameover: //ゲームオーバー
      gameOver();
      break;
    case phGameclear: //ゲームクリア
      gameClear();
      break;
    case phStartStage: //ステージ開始
      gameStartStage();
      break;
    default:
      break;
    }

  }
  //Appletの描画処理
  public void paint(Graphics g){
    render.repaint();
  }
  /**
   * update is overridden to call paint directly, skipping AWT's default background clear; all
   * drawing goes through render.
   */
  public void update(Graphics g){
    paint(g);
  }

  //*******************************************************************
  //共通処理: 毎フレームの処理 -gameCycle()-
  //*******************************************************************
  final void gameCycle(){

    //点滅色
    flickCol = flCol[flCnt]; //点滅
    // Both color indices wrap, flCnt every 4 frames and lasCnt every 8, so one table entry is used
    // per frame.
    laserCol = lasCol[lasCnt]; //レーザー
    lasCnt++;
    if(lasCnt >= LASER_CNT){
      lasCnt = 0;
    }
    flCnt++;
    if(flCnt >= flNum){
      flCnt = 0;
    }

    //自機ＨＰ回復
    //16フレームにつき1回復
    if((phase == phPlay) && !ownDead && !pause){
      // sysTick & 15 is 0 once every 16 frames, so the player regains 1 life per 16 frames while
      // playing, alive and unpaused; going from 0 to the full 127 takes 2032 frames.
      if(((sysTick & 15) == 0) && (own.getLife() < ownHp)){
        own.mdfLife(1);
      }
    }

    //タイマー
    sysTick++;    //クロック
    // sysTick counts every frame and drives blinking. sysTmr skips paused frames, so pausing does
    // not add to the clear time.
    if(!pause){
      sysTmr++;   //クロック
    }

  }

  //*******************************************************************
  //タイトル時の処理 -gameTitle()-
  //*******************************************************************
  final void gameTitle(){

    // Draws the title in two stages keyed on titleCntr: first the logo zooms in over a fading
    // screen, then a scrolling tiled background with the shadowed logo, version, pulsing prompt
    // and system info. gameStartStage also calls it until the first map is loaded, so the title
    // stays behind the opening mask.
    int i, j, h;

    if(titleCntr > 164){

      //背景スクロール描画
      for (j=-1;j<13;j++){
        // Rows start at -1 and titleBgCntr shifts them down by up to 27 pixels, so the top edge
        // stays covered. Resetting at 28, the tile height, makes the scroll loop without a visible
        // jump.
        for (i=0;i<8;i+=1){
          render.drawImage( charSetGB, 0, 
            (i*48), (j*28) + titleBgCntr);
        }
      }

      titleBgCntr+=1;
      if(titleBgCntr >= 28){
        titleBgCntr = 0;
      }

      //タイトル描画(影付き)
      render.drawImageCenter( charSetTitle, 0, 
        170+4, 128+4, Render.DRAW_MODE_ALPHA, Render.DRAW_50, 
        0x404040);
      // The shadow copy above is drawn 4 pixels right and down at half strength, before the logo
      // itself.
      render.drawImageCenter( charSetTitle, 0, 
        170, 128);
      render.drawString(charSet8, 240,136,"VER " + verStr, Render.DRAW_MODE_ADD, Render.DRAW_FULL, 0x606000);

      // (sysTick & 63) >> 1 walks alphaArray 0..31 once per 64 frames, so the prompt fades in and
      // out; for example, sysTick 40 gives index 20 and level 11.
      render.drawStringCenter(charSet16, 170, 
        220, "CLICK TO START",Render.DRAW_MODE_ALPHA,alphaArray[(sysTick & 63)>> 1]);

      //システム情報
      h = 338;
      // System lines start at y 338 and step down 8 pixels, the height of the system font's cells.
      sysfont.drawString(2, h, Render.DRAW_MODE_ADD, Render.DRAW_FULL, 0x303030
        ,"JAVA Ver.:" + sysJavaVersion + "(" + sysJavaVendor + ")");
      h+=8;
      sysfont.drawString(2, h, Render.DRAW_MODE_ADD, Render.DRAW_FULL, 0x303030
        ,"OS:" + sysOsName + " " + sysOsVersion);
      h+=8;
      sysfont.drawString(2, h, Render.DRAW_MODE_ADD, Render.DRAW_FULL, 0x303030
        ,"CPU:" + sysOsArch);


    }else{

      //フェードアウトしつつタイトルを縮小表示
      render.fadeOut();

      // From 97 to 164 the logo is drawn at normal size. Up to 96 it is scaled by (96 -
      // titleCntr)/16 + 1, with level 8 - (96 - titleCntr)/12 in integer steps: titleCntr 0 gives
      // scale 7 and level 0, 48 gives scale 4 and level 4, and 96 gives scale 1 and level 8.
      if(titleCntr > 96){
        render.drawImageCenter( charSetTitle, 2, 
          170, 128);
      }else{
        render.drawScaledImage( charSetTitle, 2, 
          170, 128, 
          (96 - titleCntr)/16.0 + 1.0,
          Render.DRAW_MODE_ALPHA,
          8 - (96 - titleCntr) / 12);

      }

    }

    titleCntr++;

  }


  //******************************************************************
  //クリア時の処理 -gameClear()-
  //******************************************************************
  final void gameClear(){

    // Keeps the field moving and drawn under the results screen, with no collision checks.
    // titleCntr is held at 0 so that the title animation restarts from its beginning afterwards.
    objMove();
    objDraw();

    gameclearDraw();

    gameclearCnt++;
    titleCntr = 0;

  }


  /**
   * Reveals one result line every 30 frames of gameclearCnt: combo at 120, points at 150, time at
   * 180, time bonus at 210, lives at 240, lives bonus at 270 and the prompt at 300. The two
   * bonuses are added to score only on the exact frames 210 and 270, so each one is added once.
   */
  private final void gameclearDraw(){

    int x, y, h;
    String tmpStr, tmpStr2, tmpStr3;
    double scale;

    //表示倍率
    if(gameclearCnt < 60){
      // The scale shrinks from 7 at count 0 by 0.1 per frame (4 at 30, 1.1 at 59), then holds at
      // 1.0.
      scale = 7 - (gameclearCnt / 10.0);
    }else{
      scale = 1.0;
    }

    render.drawScaledString( charSet16, 170, 88, "ALL SECTOR CLEAR", scale, Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);

    if (gameclearCnt > 120){
      tmpStr = Integer.toString(maxCombo);
      render.drawString(charSet16, 17, 128, "MAX COMBO",Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);
      // Right-aligns the number to x 323 at 16 pixels per character; for example, "12345" starts
      // at 323 - 80 = 243.
      render.drawString(charSet16, 323 - tmpStr.length()*16, 128, tmpStr,Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);

    }
    if (gameclearCnt > 150){
      tmpStr = Integer.toString(maxPts);
      render.drawString(charSet16, 17, 148, "MAX POINTS",Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);
      render.drawString(charSet16, 323 - tmpStr.length()*16, 148, tmpStr,Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);

    }

    if (gameclearCnt > 180){
      tmpStr = "0";
      tmpStr2 = "0";
      tmpStr3 = "0";

      //ミリ秒を分・秒・1/100秒に分解
      x = gameclearTime;
      // Drops whole hours, then splits out minutes, seconds and hundredths. For example, 83450 ms
      // gives x 1, y 23 and h 45, shown as 01:23.45.
      h = x - (x/3600000) * 3600000;
      x = h/60000;
      h = h - x*60000;
      y = h/1000;
      h = h - y*1000;
      h/=10;

      // Prefixing "0" and keeping the last two characters pads to two digits, so 5 becomes "05".
      tmpStr = tmpStr + Integer.toString(x);
      tmpStr = tmpStr.substring(tmpStr.length()- 2);

      tmpStr2 = tmpStr2 + Integer.toString(y);
      tmpStr2 = tmpStr2.substring(tmpStr2.length()- 2);

      tmpStr3 = tmpStr3 + Integer.toString(h);
      tmpStr3 = tmpStr3.substring(tmpStr3.length()- 2);

      render.drawString(charSet16, 17, 168, "TIME",Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);
      render.drawString(charSet16, 195, 168, 
        tmpStr + ":" + tmpStr2 + "." + tmpStr3 ,Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);

    }

    if (gameclearCnt == 210){

      // Strictly under 360000 ms (6 minutes) earns 100000, and under 480000 ms (8 minutes) earns
      // 10000; anything else earns nothing. Exactly 360000 ms falls into the 10000 band.
      if (gameclearTime < 360000){
        timeBonus = 100000;
      }else if(gameclearTime < 480000){
        timeBonus = 10000;
      }else{
        timeBonus = 0;
      }
      score += timeBonus;
    }

    if (gameclearCnt > 210){
      tmpStr = Integer.toString(timeBonus);
      render.drawString(charSet16, 17, 188, "TIME BONUS",Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);
      render.drawString(charSet16, 323 - tmpStr.length()*16, 188, tmpStr,Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);

    }

    if (gameclearCnt > 240){

      tmpStr = Integer.toString(ownNum);
      // Cell 16 of the 16x16 sheet is the same icon that scoreDraw uses for spare lives.
      render.drawImage(charSet16, 16, 17, 207, Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);
      render.drawString(charSet16, 35, 208, "REMAINS",Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);
      render.drawString(charSet16, 323 - tmpStr.length()*16, 208, tmpStr,Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);

    }

    if (gameclearCnt == 270){

      // Three lives left earns 100000 and two earns 10000; any other count earns nothing.
      switch(ownNum){
      case 3:
        ownBonus = 100000;
        break;
      case 2:
        ownBonus = 10000;
        break;
      default:
        ownBonus = 0;
        break;
      }
      score += ownBonus;
    }

    if (gameclearCnt > 270){
      tmpStr = Integer.toString(ownBonus);
      render.drawImage(charSet16, 16, 17, 227, Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);
      render.drawString(charSet16, 35, 228, "BONUS",Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);
      render.drawString(charSet16, 323 - tmpStr.length()*16, 228, tmpStr,Render.DRAW_MODE_ALPHA,Render.DRAW_FULL);

    }

    if (gameclearCnt > 300)
    {
      render.drawStringCenter(charSet16, 170, 268, "HIT SPACE KEY",Render.DRAW_MODE_ALPHA,alphaArray[(sysTick & 63)>> 1]);
      render.drawStringCenter(charSet16, 170, 288, "TO RESTART",Render.DRAW_MODE_ALPHA,alphaArray[(sysTick & 63)>> 1]);
    }

  }


  //******************************************************************
  //ゲームオーバー処理 -gameOver()-
  //******************************************************************
  final void gameOver(){

    // Objects keep moving and being drawn after the last life is lost. Blasts can still hit
    // enemies, and enemy shots still stop at walls, but ownChk ignores every hit once ownDead is
    // set. The zapper and laser checks do not run in this phase.
    objMove();
    objDraw();
    bulletCorr();
    bulletLCorr();
    chaserCorr();
    blastCorr();

    goverDraw();

    titleCntr = 0;
    gameoverCntr++;


  }


  private final void goverDraw(){

    double scale;

    //表示倍率
    if( gameoverCntr < 90 ){
      // The scale falls from 10 at frame 0 by 0.1 per frame (5 at 50, 1.1 at 89), then holds at
      // 1.0. The restart prompt appears after frame 90.
      scale = 10.0 - gameoverCntr / 10.0;
    }else{
      scale = 1.0;
    }

    render.drawScaledString( charSet16, 170, 158, 
      "GAME OVER", scale, Render.DRAW_MODE_ALPHA, Render.DRAW_FULL);

    if (gameoverCntr > 90){
      render.drawStringCenter(charSet16, 170, 
        190, "HIT SPACE KEY",Render.DRAW_MODE_ALPHA,alphaArray[(sysTick & 63)>> 1]);
      render.drawStringCenter(charSet16, 170, 
        206, "TO RESTART",Render.DRAW_MODE_ALPHA,alphaArray[(sysTick & 63)>> 1]);
    }

  }


  //*******************************************************************
  //ステージ開始時の初期化
  //*******************************************************************
  private final void initStage(){

    // Advances to the next stage, wrapping past the last one to 0. It kills every pooled object,
    // restores the player's life, position and facing, resets the fire and blast counters, and
    // then loads the map. After a death gamePlay decrements stage, so this increment replays the
    // same stage.
    int i;

    //ステージ加算
    stage++;
    if(stage >= stageNum){
      stage = 0;
    }

    //オブジェクトの初期化
    for (i = 0; i < zapper.length; i+=1){
      zapper[i].kill();
    }
    zapperL.kill();
    for (i = 0; i < spark.length; i+=1){
      spark[i].kill();
    }
    for (i = 0; i < blast.length; i+=1){
      blast[i].kill();
    }
    for (i = 0; i < bullet.length; i+=1){
      bullet[i].kill();
    }
    for (i = 0; i < bulletL.length; i+=1){
      bulletL[i].kill();
    }
    for (i = 0; i < chaser.length; i+=1){
      chaser[i].kill();
    }
    for (i = 0; i < smoke.length; i+=1){
      smoke[i].kill();
    }

    own.setLife(ownHp);        //自機Ｈ．Ｐ．設定
    own.setDamage(0);        //自機ダメージ設定      
    gunTrgCntr = 0; //TRGカウンタリセット
    // blastNum is reset directly because the blasts above were killed without passing through
    // blastMove's decrement.
    blastNum = 0;                //ブラスト数リセット

    //フラグ
    stageClear = false;
    ownDead = false;
    ptsDisp = false;

    own.setPos( ownIniPosX, ownIniPosY);    //自機座標設定
    // -90 faces up, the same direction as 270.
    ownDir = -90;                //自機方向設定
    trtDir = ownDir;               //砲塔方向設定

    //マップの読み込み
    mapRead(stage);

  }


  //*******************************************************************
  //プレイ時の処理 -gamePlay()-
  //******************************************************************
  final void gamePlay(){

    //一時停止中かどうかのチェック
    if (!pause)
    {           //ポーズ中でない時の処理
      // A stage ends only when every enemy is dead, no blast is alive and no score popup is still
      // showing, so the last chain and its points finish on screen first.
      if (stageClear && (blastNum == 0) && (!ptsDisp) )
      {
        if(stage == (stageNum - 1))
        {   //ALLCLEAR処理
          phase = phGameclear;
          gameClear = true;

          gameclearCnt = 0;
          // 20 ms per unpaused frame; for example, 15000 frames give 300000 ms, shown as 05:00.00.
          gameclearTime = sysTmr * 20;

        }else{  //通常ステージクリア時の処理

          phase = phStartStage;        //ステージ開始フェーズに移行

        }
        // Setting filterCntr to 0 restarts the mask sequence in gameStartStage.
        filterCntr = 0;      //フィルタリングカウンタリセット

        stageClear = false;

      }else if (ownDead && (blastNum == 0) && (!stageClear)){
        //自機死亡時は同じステージをやり直す

        stage--;

        // With the decrement above, initStage's increment lands back on the current stage. The
        // death branch also waits until all blasts have finished.
        phase = phStartStage;

        filterCntr = 0;      //フィルタリングカウンタリセット

        stageClear = false;

      }else{

        //オブジェクト処理
        objMove();    //オブジェクト移動
        // The order is move, draw, then collide: collisions use this frame's new positions, and
        // the kills they cause appear in the next frame's drawing.
        objDraw();    //オブジェクト描画
        objCorr();    //オブジェクト判定

      }

    }else{

      //ポーズ状態での描画
      objDraw();
      // While paused, nothing moves or collides; the frozen field is redrawn and covered by the
      // PAUSE box.
      pauseDraw();

    }

  }


  //*******************************************************************
  //ステージ開始時の処理 -gameStartStage()-
  //*******************************************************************
  final void gameStartStage(){

    // Runs the stage-start transition. filterCntr advances on even sysTick frames from 0 to 41, so
    // the sequence lasts about 82 frames. At 20 the next stage is loaded, at 30 the ready sound
    // plays, and past 40 play begins with the charge reset. Until the first map is loaded objInit
    // is false, and the title is drawn underneath instead of the field.
    String tmpStr;

    if(objInit){
      // The player can already steer during the transition. Enemies move only while filterCntr is
      // below 20, before initStage loads the new map.
      objDraw();
      ownMove();
      if(filterCntr < 20){
        enemyMove();
      }
    }else{
      gameTitle();
    }

    //スモークのみ動作
    objsMove(smoke);

    //2フレームに1回カウンタを進める
    if((sysTick & 1) == 0){

      // Both checks come before the increment on an even frame, so each fires only once: initStage
      // on the frame filterCntr reaches 20, and ready.play() at 30.
      if(filterCntr == 20){
        initStage();  //ステージ初期化
      }
      if(filterCntr == 30){
        ready.play();
      }

      filterCntr++;

      if(filterCntr > 40){
        phase = phPlay;
        chargeCntr = 0;
        isCharged = false;
      }
    }

    //マスキング
    maskScreen();

    //ステージ数表示
    if(filterCntr > 20){
      // Padded to two digits, so stage index 4 shows "SECTOR 05".
      tmpStr = "00";
      tmpStr = tmpStr + Integer.toString(stage + 1);
      tmpStr = tmpStr.substring(tmpStr.length() - 2);
      render.drawString(charSet16, 98, 174, "SECTOR "+ tmpStr);
    }

  }

  /**
   * Draws background 2 over the field in three ranges of filterCntr. Up to 20 it passes filterCntr
   * - 4 (from -4 to 16). From 21 to 24 it passes no level. From 25 to 40 it passes 40 - filterCntr
   * (15 down to 0). Beyond 40 it draws nothing.
   */
  private final void maskScreen(){

    if(filterCntr <= 20){
      render.drawBg( 2, filterCntr-4);
    }else if(filterCntr <= 24){
      render.drawBg( 2);
    }else if(filterCntr <= 40){
      render.drawBg( 2, 40-filterCntr);
    }

  }

  //*****************************************************************************
  // マップ読み込み
  // 壁と敵の生成、背景の描画
  //*****************************************************************************
  private final void mapRead(int stage){

    // Builds a stage from map characters: '#' makes a wall and marks two wallMap columns, 'A' to
    // 'D' make the four enemy types, and any other character is floor. It then paints floor tiles,
    // walls and the framed border into background 1, which objDraw copies every frame, and sets
    // objInit.
    int i, j, x, y;
    int enemIdx, wallIdx;

    for(i = 0; i < enemyNumMax; i++){
      enemies[i] = null;
    }
    for(i = 0; i < wallNumMax; i++){
      wall[i] = null;
    }

    enemIdx = 0;
    wallIdx = 0;

    // Clears all 32 by 16 wall flags before the new map is read.
    for(i = 0; i < 16; i++){
      for(j = 0; j < 32; j++){
        wallMap[j][i] = false;
      }
    }

    for(y = 0; y < mapHeight; y++){
      for(x = 0; x < mapWidth; x++){
        switch(Map.getMap(stage,x,y)){
        case '#':
          // Map x is counted in half cells of cellSize/2 = 10 pixels and map y in whole 20-pixel
          // cells, and +10 reaches the center. For example, '#' at x 3, y 2 gives a wall centered
          // at (50, 74) and blocks columns 3 and 4 of row 2.
          wall[wallIdx] = new Wall( fieldXMin+x*cellSize/2+10
            ,fieldYMin+y*cellSize+10, render, charSet20
            , 1);
          wallIdx++;
          wallMap[x][y] = true; //壁は横２マス分
          wallMap[x+1][y] = true;
          break;
        case 'A':
          // Each enemy gets its array index as its id, and the movement code compares ids to skip
          // testing an enemy against itself.
          enemies[enemIdx] = new EnemyA( enemIdx, fieldXMin+x*cellSize/2+10
            ,fieldYMin+y*cellSize+10, 90, render
            , charSet16, 3);
          enemIdx++;
          break;
        case 'B':
          enemies[enemIdx] = new EnemyB( enemIdx, fieldXMin+x*cellSize/2+10
            ,fieldYMin+y*cellSize+10, 90, render
            , charSet16, 4);
          enemIdx++;
          break;
        case 'C':
          enemies[enemIdx] = new EnemyC( enemIdx, fieldXMin+x*cellSize/2+10
            ,fieldYMin+y*cellSize+10, 90, render
            , charSet16, 7);
          enemIdx++;
          break;
        case 'D':
          enemies[enemIdx] = new EnemyD( enemIdx, fieldXMin+x*cellSize/2+10
            ,fieldYMin+y*cellSize+10, 90, render
            , charSet20, 3);
          enemIdx++;
          break;
        default:
          break;
        }

      }
    }

    // enemyNum and enemyCnt both start at the number of enemies placed; only enemyCnt counts down
    // as enemies die.
    enemyNum = enemIdx;    //敵数設定
    enemyCnt = enemIdx;    //敵カウンタ設定
    wallNum = wallIdx;    //障害物数設定


    //背景に床・壁・枠を描画
    render.setBgNo(1);
    render.clear(0x5050a0);

    // Rows -2..16 and columns -1..16 of floor tiles overfill the 16 by 16 field, so the area
    // behind the border is also covered.
    for (j=-2;j<17;j++){
      for (i=-1;i<17;i++){
        render.drawImage( charSet20, 0, 
          (i*cellSize) + fieldXMin, (j*cellSize) + fieldYMin);
      }
    }

    for(i = 0; i < wallNum; i++){
      wall[i].draw();
    }

    //*****************************
    //フレーム描画
    //*****************************

    render.fillRect( 0, 0, (bgWidth-1), 14, 0xa0a0a0);
    // The status strip above and ten nested rectangles, each one pixel further in, brighten toward
    // the middle and darken again to frame the field.
    render.drawRect(0, 14, (bgWidth-1), (bgHeight-25), 0xa0a0a0);
    render.drawRect(1, 15, (bgWidth-3), (bgHeight-27), 0xb0b0b0);
    render.drawRect(2, 16, (bgWidth-5), (bgHeight-29), 0xc0c0c0);
    render.drawRect(3, 17, (bgWidth-7), (bgHeight-31), 0xd0d0d0);
    render.drawRect(4, 18, (bgWidth-9), (bgHeight-33), 0xe0e0e0);
    render.drawRect(5, 19, (bgWidth-11), (bgHeight-35), 0xe0e0e0);
    render.drawRect(6, 20, (bgWidth-13), (bgHeight-37), 0xd0d0d0);
    render.drawRect(7, 21, (bgWidth-15), (bgHeight-39), 0xc0c0c0);
    render.drawRect(8, 22, (bgWidth-17), (bgHeight-41), 0xb0b0b0);
    render.drawRect(9, 23, (bgWidth-19), (bgHeight-43), 0xa0a0a0);

    render.setBgNo();

    // Tells gameStartStage that a map now exists, so it draws the field instead of the title.
    objInit = true;

  }


  //*******************************************************************
  //////////////////////////オブジェクト生成

  //バレット生成
  private final void bulletMake(double x, double y, int dir) {
    // Reuses the first dead bullet in the pool; if every bullet is alive, the shot is dropped.
    // bulletLMake and chaserMake below follow the same rule.
    int i;

    for (i = 0; i < bullet.length; i++) {
      if (bullet[i].isDead() == true) {
        bullet[i].init( x, y, dir);
        break;
      }
    }
  }

  //バレットL生成
  private final void bulletLMake(double x, double y, int dir) {
    int i;

    for (i = 0; i < bulletL.length; i+=1){
      if (bulletL[i].isDead() == true){
        bulletL[i].init( x, y, dir);
        break;
      }
    }

  }


  //チェイサー生成
  private final void chaserMake(double x, double y, int dir) {
    int i;

    for (i = 0; i < chaser.length; i+=1){
      if (chaser[i].isDead() == true){
        chaser[i].init(x, y, dir);
        break;
      }
    }

  }


  //スパーク生成
  private final void sparkMake(double x, double y, double vx, double vy, int sum) {
    // Starts up to sum sparks in dead slots, each with random values from MyMath.iRnd and
    // MyMath.fRnd around the given velocity. When fewer slots are free, fewer sparks appear.
    int i, count;
    count = 0;

    for (i = 0; i < spark.length; i++) {
      if (spark[i].isDead() == true) {
        spark[i].init(x, y, MyMath.iRnd(360-1), MyMath.iRnd(20)-10, 
          vx, vy, MyMath.iRnd(360-1), MyMath.fRnd(0.8), 10);
        count++;
        if (count >= sum) {
          break;
        }
      }
    }
  }

  //爆発生成
  private final void blastMake(double x, double y, double vx, double vy, int sum, int combo, int cas) {
    // Stamps a randomly rotated scorch mark into background 1, where it stays until mapRead
    // repaints that background. It then starts up to sum blasts, each carrying the combo base and
    // chain level used for scoring. Every blast started adds one to blastNum and plays the bomb
    // sound.
    int i, count;
    count = 0;

    //背景に焦げ跡を描画
    render.setBgNo(1);
    render.drawRotImage( charSet20, 5, (int)x, (int)y, MyMath.iRnd(360));
    render.setBgNo();

    for (i = 0; i < blast.length; i++) {
      if (blast[i].isDead() == true) {
        blast[i].init(x, y, MyMath.iRnd(360-1), MyMath.iRnd(10)-5, 
          vx, vy, MyMath.iRnd(360-1), 0, 5, combo, cas);
        blastNum++;
        bomb.play();
        count++;
        if (count >= sum) {
          break;
        }
      }
    }

  }


  //スモーク生成
  private final void smokeMake(double x, double y, double vx, double vy, int sum) {
    // Same slot rule as sparkMake: at most sum smoke puffs, and fewer when the pool is busy.
    int i, count;
    count = 0;

    for (i = 0; i < smoke.length; i++) {
      if (smoke[i].isDead() == true) {
        smoke[i].init(x, y, MyMath.iRnd(360-1), MyMath.iRnd(20)-10, 
          vx, vy, MyMath.iRnd(360-1), MyMath.fRnd(0.5), 10);
        count++;
        if (count >= sum) {
          break;
        }
      }
    }

  }

  //*******************************************************************
  //////////////////////////オブジェクト動作

  //オブジェクト移動処理
  private final void objMove() {

    //自機
    if (!ownDead) {
      // Per frame the player moves first (only while alive), then the enemies, then each
      // projectile and effect pool. chaserMove therefore reads the player position already updated
      // this frame.
      ownMove();
    }

    //敵
    enemyMove();

    //バレット移動処理
    objsMove(bullet);
    //バレットＬ移動処理
    bulletLMove(bulletL);
    //スパーク移動処理
    objsMove(spark);
    //スモーク移動処理
    objsMove(smoke);

    //チェイサー移動処理
    chaserMove(chaser);
    //Ｚａｐｐｅｒ移動処理
    zapperMove(zapper);
    //レーザー移動処理
    zapperLMove();
    //爆発拡大処理
    blastMove(blast);

  }


  //敵種別ごとの移動処理
  private final void enemyMove(){

    // Loops over every enemy read from the map, dead ones included, because each type handler
    // advances a dead enemy's score popup counter instead of moving it.
    for (int tmp = 0; tmp < enemyNum; tmp+=1){
      switch(enemies[tmp].getGid()){
      case Enemy.TYPE_A:
        enemyAMove( enemies[tmp]);
        break;
      case Enemy.TYPE_B:
        enemyBMove( enemies[tmp]);
        break;
      case Enemy.TYPE_C:
        enemyCMove( enemies[tmp]);
        break;
      case Enemy.TYPE_D:
        enemyDMove( enemies[tmp]);
        break;
      default:
        break;
      }
    }

  }


  /**
   * Turns the body toward the direction the keys choose, moves with wall and enemy blocking,
   * applies recoil and counts down damage. During play it also handles zapper fire, laser fire and
   * charging; it then turns the turret. gameStartStage also calls it during the transition, where
   * firing is skipped and isCharged is cleared.
   */
  private final void ownMove(){

    double nX, nY, nVX, nVY, size;
    int tmpDir, opr, i, tmp;

    //ＫＥＹからの指示を処理  
    nX = own.getPosX();
    nY = own.getPosY();
    size = own.getSize();

    //押されているキーの組み合わせから目標方向を決める
    tmpDir = ownDir;
    opr = 0;
    // The direction keys form a bit mask: up 1, right 2, down 4, left 8. The press handlers clear
    // the opposite direction in keyOpr, so opposite bits never appear together; a mask of 0 keeps
    // the current heading.
    if(keyOpr[UP]) opr |= 1;
    if(keyOpr[RIGHT]) opr |= 2;
    if(keyOpr[DOWN]) opr |= 4;
    if(keyOpr[LEFT]) opr |= 8;

    switch(opr){
    case 1:
      tmpDir = 270;
      break;
    case 2:
      tmpDir = 0;
      break;
    case 4:
      tmpDir = 90;
      break;
    case 8:
      tmpDir = 180;
      break;
    case 3:
      tmpDir = 315;
      break;
    case 9:
      tmpDir = 225;
      break;
    case 12:
      tmpDir = 135;
      break;
    case 6:
      tmpDir = 45;
      break;
    }

    //旋回
    if(MyMath.getDir(ownDir, tmpDir) < ownTurnRate){
      ownDir = tmpDir;
    }else{
      if(MyMath.getDir(ownDir, tmpDir) < 180){
        ownDir += ownTurnRate;
      }else{
        ownDir -= ownTurnRate;
      }
    }

    //速度
    nVX = 0;
    nVY = 0;

    // Speeds are set per axis, so a diagonal move covers 1.5 on each axis.
    if(keyOpr[UP]) nVY = -ownSpd;
    if(keyOpr[DOWN]) nVY = ownSpd;
    if(keyOpr[LEFT]) nVX = -ownSpd;
    if(keyOpr[RIGHT]) nVX = ownSpd;

    //反動
    if(refCntr > 0){
      nVX += refX;
      nVY += refY;
      refX *= 0.9;     
      refY *= 0.9;     
      refCntr--;
    }

    //まず斜めに移動を試み、当たっていたら横、縦の順に試す
    boolean hitWall;
    // Tries the full move, then x only, then y only. Each try is blocked by a wall cell or by
    // overlap with any live enemy, which lets the player slide along obstacles.
    hitWall = wallCorr( nX + nVX, nY + nVY, size);

    if (!hitWall) {
      for (tmp = 0; tmp < enemyNum; tmp+=1){
        if (enemies[tmp].isAlive()){
          if( jdgCorrSq( nX + nVX, nY + nVY, size, enemies[tmp])){
            hitWall = true;
            break;
          }
        }
      }
    }

    if( !hitWall){
      own.offsetPos( nVX, nVY);
    }else{
      hitWall = wallCorr(nX + nVX, nY, size);
      if (!hitWall) {
        for (tmp = 0; tmp < enemyNum; tmp+=1){
          if (enemies[tmp].isAlive() == true){
            if( jdgCorrSq( nX + nVX, nY, size, enemies[tmp]) == true){
              hitWall = true;
              break;
            }
          }
        }
      }

      if( !hitWall){
        own.offsetPos( nVX, 0);
      }else{
        hitWall = wallCorr(nX, nY + nVY, size);

        if (!hitWall) {
          for (tmp = 0; tmp < enemyNum; tmp+=1){
            if (enemies[tmp].isAlive() == true){
              if (jdgCorrSq( nX, nY + nVY, size, 
                enemies[tmp]) ){
                hitWall = true;
                break;
              }
            }
          }
        }
        if( !hitWall){
          own.offsetPos( 0, nVY);
        }

      }
    }

    //ダメージカウンタ減少
    if(own.isDamaged() == true){
      own.decDamage();
    }

    //向き設定
    own.setVecTh(ownDir);

    //////////////////////////////////////// 射撃
    if (phase == phPlay){
      // Holding Z resets chargeCntr every frame, so the laser charges only while Z is up. Once
      // charged, the next Z press fires the laser if none is in flight.
      if (keyOpr[KEY_Z] == true){//Zキー押下で射撃

        chargeCntr = 0; //チャージ初期化

        if (isCharged) {

          //チャージ済みならレーザー発射
          if (zapperL.isDead() == true){
            zapperL.init( own.getPosX(), 
              own.getPosY(), own.getTurret(), 
              own.getTurret(), zapperLSpd);

            //反動
            refX = MyMath.cos( own.getTurret()) * -5.0;
            refY = MyMath.sin( own.getTurret()) * -5.0;
            // Recoil pushes opposite the turret at 5 pixels per frame and decays by 10% per frame
            // in ownMove over 10 frames; sparks are thrown backwards as well.
            refCntr = 10; //反動フレーム
            sparkMake( own.getPosX(), own.getPosY(),
              MyMath.cos(own.getTurret())*-2.5,
              MyMath.sin(own.getTurret())*-2.5, 8);
            // The gunTrgCntr value of -20 set below blocks normal shots for about 20 frames after
            // the laser, since zappers fire only when the counter is 0.
            shotl.play();
            isCharged = false;  //ビームフラグ落とす

            //コンボ設定
            zapLCombo = 1;

            //次の通常射撃までの待ち
            gunTrgCntr = -20;

          }

        }else if (gunTrgCntr == 0){

          //空いているザッパーを発射
          for (i = 0; i < zapper.length; i+=1){
            // Only one zapper launches per trigger, into the first free slot; with no slot free,
            // no shot is fired.
            if (zapper[i].isDead() == true){
              zapper[i].init( own.getPosX(), 
                own.getPosY(), own.getTurret(), 
                own.getTurret(), zapperSpd);
              shot.play();
              break;
            }
          }
        }

      }

      //射撃間隔カウンタ
      gunTrgCntr++  ;
      // Counts 0, 1, 2, 3 and back to 0, so while Z is held a zapper can fire on every third
      // frame.
      if (gunTrgCntr > FIRE_INT){
        gunTrgCntr = 0;
      }

      //チャージ
      if (chargeCntr < CHARGE_CNT) {
        chargeCntr++;
      }
      // charge.play() runs once, on the frame isCharged turns true.
      if ((chargeCntr >= CHARGE_CNT) && !isCharged) {
        charge.play();
        isCharged = true;
      }

    }else{
      // Outside phPlay no shots fire and any charge is dropped.
      isCharged = false;
    }

    //Xキー押下中は砲塔方向を固定
    if (keyOpr[KEY_X] != true){
      // Unless X is held, the turret follows the body at 6 degrees per frame, using the same snap
      // rule as the body. Holding X keeps the turret's aim while the body turns.
      if( MyMath.getDir( trtDir, ownDir) < trtTurnRate){
        trtDir = ownDir;
      }else{
        if( MyMath.getDir( trtDir, ownDir) < 180){
          trtDir += trtTurnRate;
        }else{
          trtDir -= trtTurnRate;
        }
      }
    }
    own.setTurret( MyMath.regDeg( trtDir));

  }


  /**
   * Shared update for pools with no special behavior: it moves each live object, calls decLife
   * once, and kills the object once it leaves the 340 by 364 screen.
   */
  private final void objsMove( Motion obj[]) {

    int i;

    for(i = 0; i < obj.length; i++){
      if(obj[i].isAlive() ){
        obj[i].move();

        obj[i].decLife();

        //範囲外処理
        if( obj[i].isRangeOut( 0, 0, scrnSzX, scrnSzY)){
          obj[i].kill();
        }
      }
    }

  }
  
  //******************************************************************************
  //Ｚａｐｐｅｒ
  //******************************************************************************
  private final void zapperMove(Zapper[] obj ){

    // Zappers are only moved here. Wall and enemy hits are handled in zapCorr, and no range check
    // or decLife runs for them in this method.
    for (int i = 0; i < obj.length; i+=1){
      if (obj[i].isAlive()){
        obj[i].move();
      }
    }

  }  

  //******************************************************************************
  //レーザー
  //******************************************************************************
  private final void zapperLMove() {
    // The laser is moved only while alive; zapLCorr handles its hits.
    if (zapperL.isAlive()){
        zapperL.move();
    }
  }
  
  //自機を追いかけるように加速
  private final void chaserMove( Chaser[] obj) {
    int i;
    double nX, nY, own_nX, own_nY;
    double acc, maxSpd;

    own_nX = own.getPosX(); //自機のＸ座標を一時的に保持
    own_nY = own.getPosY(); //自機のＹ座標を一時的に保持
    // Each chaser thrusts toward the player on both axes separately, with acceleration 0.1 and top
    // speed 2.5, so it curves after the player rather than heading straight at it.
    maxSpd = 2.5;
    acc = 0.1;

    for (i = 0; i < obj.length; i+=1){
      if (obj[i].isAlive()) {
        nX = obj[i].getPosX();
        nY = obj[i].getPosY();

        //Ｘ座標
        if (nX > own_nX) {
          // Direction 180 points left and 0 points right; below, -90 points up and 90 points down,
          // matching screen coordinates.
          obj[i].thrust( 180, acc, maxSpd);
        } else {
          obj[i].thrust( 0, acc, maxSpd);
        }
        //Ｙ座標
        if (nY > own_nY) {
          obj[i].thrust( -90, acc, maxSpd);
        } else {
          obj[i].thrust( 90, acc, maxSpd);
        }

        obj[i].move();
      }
    }

  }
  
  //******************************************************************************
  //バレットＬ移動処理
  //******************************************************************************
  private final void bulletLMove(BulletL[] obj) {
    // Works like objsMove, but also leaves a smoke puff within 2 pixels of the bullet whenever the
    // bullet's own counter is even; incCntr advances that counter at the end.
    int i;

    for(i = 0; i < obj.length; i+=1){
      if(obj[i].isAlive()){
        obj[i].move();

        //2フレームに1回スモークを出す
        if((obj[i].getCntr() & 1) == 0){
          smokeMake(obj[i].getPosX() + MyMath.fRnd(4.0) - 2.0,
            obj[i].getPosY() + MyMath.fRnd(4.0) - 2.0,
            0, 0, 1);
        }

        obj[i].decLife();

        //範囲外処理
        if(obj[i].isRangeOut(0, 0, scrnSzX, scrnSzY)){
          obj[i].kill();
        }

        obj[i].incCntr();
      }
    }

  }  
  
  //爆発拡大処理
  private final void blastMove(Blast[] obj) {
    // Scales each blast by its remaining life. Above 40 the scale is (85 - life)/18, which grows
    // as life falls; at 40 or below it is (life + 5)/18, which shrinks. For example, life 60 gives
    // 1.39, 40 gives 2.5 and 10 gives 0.83. blastNum drops on the frame a blast dies.
    int i, tmp;

    for (i = 0; i < obj.length; i++) {
      if (obj[i].isAlive() == true) {
        obj[i].move();

        //寿命に応じて拡大・縮小
        tmp = obj[i].getLife();
        if (tmp > 40) {
          obj[i].setScale((85 - tmp) / 18.0 );
        } else {
          obj[i].setScale((tmp + 5) / 18.0 );
        }

        obj[i].decLife();
        if (obj[i].isDead() == true) {
          blastNum--;    //カウンタデクリメント
        }
      }
    }

  }

  /////////////////////////////////////////////////////////////////////////
  //////////////////////////////敵タイプ別動作
  /////////////////////////////////////////////////////////////////////////


  //タイプ別A動作 ------
  private final void enemyAMove( Enemy obj) {

    // Type A: on frames where its counter is a multiple of 16 and MyMath.iRnd(2) returns 0, it
    // aims at the bearing to the player plus iRnd(180) - 90 degrees. It turns 7 degrees per frame
    // toward that aim at speed 1.5. On those same counter frames, when iRnd(6) returns 0, it fires
    // a bullet with up to 5 degrees of spread.
    int i, tmp, cntr;
    double x, y, ox, oy, size;
    int turnRate;

    turnRate = 7;  //回頭速度

    // A dead enemy only advances its score popup counter, which objDraw reads.
    if (!obj.isAlive()){
      obj.incScoreCntr();
    } else {

      //一定間隔とランダムで転進
      cntr = obj.getCntr();
      if( ((cntr & 15) == 0) && (MyMath.iRnd(2) == 0)){
        //自機方向にランダムなずれを加えて方向決定
        obj.setDir( 
          MyMath.regDeg( 
            MyMath.getBrg( obj.getPosX(), obj.getPosY(), own.getPosX(), own.getPosY())
            +(MyMath.iRnd(180)-90)));
      }

      //旋回
      tmp = obj.getVecTh();

      // Same snap-or-step rule as the player: within turnRate of the target it snaps; otherwise it
      // steps by turnRate in the direction chosen by comparing the MyMath.getDir value with 180.
      if( MyMath.getDir( tmp, obj.getDir()) < turnRate){
        tmp = obj.getDir();
      }else{
        if( MyMath.getDir( tmp, obj.getDir()) < 180){
          tmp += turnRate;
        }else{
          tmp -= turnRate;
        }
      }
      obj.setVecTh(tmp);

      //スピード設定
      obj.setVec( tmp, 1.5);

      x = obj.getPosX();
      y = obj.getPosY();
      size = obj.getSize();
      // tmp is reused to hold this enemy's id, so the ally checks below can skip the enemy itself.
      tmp = obj.getEid();
      ox = obj.getVX();
      oy = obj.getVY();

      //移動処理
      boolean hitWall;

      // Same three-step move as the player (full, x only, y only). It is blocked by walls, by
      // other live enemies and, while the player is alive, by the player.
      hitWall = wallCorr(x + ox, y + oy, size);
      if( !hitWall){

        //味方判定
        for ( i = 0; i < enemyNum; i+=1){

          if (enemies[i].isAlive()){
            if( tmp != enemies[i].getEid()){
              if (jdgCorrSq( x + ox, y + oy, size, enemies[i])){
                hitWall = true;
                break;
              }
            }
          }
        }
      }
      if (!hitWall && !ownDead) { //自機判定
        hitWall = jdgCorrSq( x + ox, y + oy, size, own);
      }

      if( !hitWall){
        //ヒットしなければそのまま移動
        obj.offsetPos(ox, oy);
      }else{ 

        hitWall = wallCorr(x + ox, y, size);
        if( !hitWall){

          //味方判定
          for (i = 0; i < enemyNum; i+=1){
            if (enemies[i].isAlive() == true){
              if( tmp != enemies[i].getEid()){
                if( jdgCorrSq( x + ox, y, size, enemies[i])) {
                  hitWall = true;
                  break;
                }
              }
            }
          }
        }
        if (!hitWall && !ownDead) { //自機判定
          hitWall = jdgCorrSq( x + ox, y, size, own);
        }
        if( !hitWall){
          //横方向のみ移動
          obj.offsetPos( ox, 0);
        } else {

          hitWall = wallCorr(x, y + oy, size);
          if( !hitWall){

            //味方判定
            for (i = 0; i < enemyNum; i+=1){
              if (enemies[i].isAlive() == true){
                if( tmp != enemies[i].getEid()){
                  if( jdgCorrSq( x, y + oy, size, enemies[i])) {
                    hitWall = true;
                    break;
                  }
                }
              }
            }
          }
          if (!hitWall && !ownDead) { //自機判定
            hitWall = jdgCorrSq( x, y + oy, size, own);
          }
          if( !hitWall){
            //縦方向のみ移動
            obj.offsetPos( 0, oy);
          } 
        }
      }

      //カウンタインクリメント
      obj.incCntr();

      if(obj.isDamaged()){
        obj.decDamage();
      }

      //攻撃
      if( ((cntr & 15) == 0) && (MyMath.iRnd(6) == 0)){
        bulletMake( x, y,
          MyMath.getBrg( x, y, own.getPosX(), own.getPosY()) 
          + MyMath.iRnd(10)-5);
      }

    }

  }


  //タイプ別B動作 ------
  private final void enemyBMove( Enemy obj) {

    // Type B: it retargets only on counter multiples of 64, with an offset of iRnd(30) - 15
    // degrees, and turns 3 degrees per frame at speed 0.5. Its turret always points at the player,
    // and on multiples of 32 it fires straight at the player when iRnd(5) returns 0.
    int i, tmp, cntr;
    double x, y, ox, oy, size;
    int turnRate;

    turnRate = 3;  //回頭速度

    if (!obj.isAlive()){
      obj.incScoreCntr();
    } else {

      //一定間隔とランダムで転進
      cntr = obj.getCntr();
      if( ((cntr & 63) == 0) && (MyMath.iRnd(2) == 0)){
        //自機方向にランダムなずれを加えて方向決定
        obj.setDir( 
          MyMath.regDeg( 
          MyMath.getBrg( obj.getPosX(), obj.getPosY(), 
          own.getPosX(), own.getPosY())
          + (MyMath.iRnd(30)-15)));
      }

      //旋回
      tmp = obj.getVecTh();

      if( MyMath.getDir( tmp, obj.getDir()) < turnRate){
        tmp = obj.getDir();
      }else{
        if( MyMath.getDir( tmp, obj.getDir()) < 180){
          tmp += turnRate;
        }else{
          tmp -= turnRate;
        }
      }
      obj.setVecTh(tmp);

      //スピード設定
      obj.setVec( tmp, 0.5);

      //砲塔を自機に向ける
      ox = own.getPosX();
      oy = own.getPosY();

      x = obj.getPosX();
      y = obj.getPosY();
      size = obj.getSize();

      obj.setTurret( 
        MyMath.getBrg( x, y, ox, oy));

      // ox and oy held the player position for the turret bearing; from here on they hold this
      // enemy's velocity.
      tmp = obj.getEid();
      ox = obj.getVX();
      oy = obj.getVY();

      //移動処理
      boolean hitWall;

      hitWall = wallCorr(x + ox, y + oy, size);
      if( !hitWall){

        //味方判定
        for (i = 0; i < enemyNum; i+=1){
          if (enemies[i].isAlive()){
            if( tmp != enemies[i].getEid()){
              if( jdgCorrSq( x + ox, y + oy, size, enemies[i])){
                hitWall = true;
                break;
              }
            }
          }
        }
      }
      if (!hitWall && !ownDead) { //自機判定
        hitWall = jdgCorrSq( x + ox, y + oy, size, own);
      }

      if( !hitWall){
        //ヒットしなければそのまま移動
        obj.offsetPos(ox, oy);
      }else{ 

        hitWall = wallCorr(x + ox, y, size);
        if( !hitWall){

          //味方判定
          for (i = 0; i < enemyNum; i+= 1){
            if (enemies[i].isAlive()){
              if( tmp != enemies[i].getEid()){
                if( jdgCorrSq( x + ox, y, size, enemies[i])) {
                  hitWall = true;
                  break;
                }
              }
            }
          }
        }
        if (!hitWall && !ownDead) { //自機判定
          hitWall = jdgCorrSq( x + ox, y, size, own);
        }
        if( !hitWall){
          //横方向のみ移動
          obj.offsetPos( ox, 0);
        } else {

          hitWall = wallCorr(x, y + oy, size);
          if( !hitWall){

            //味方判定
            for (i = 0; i < enemyNum; i+=1){
              if (enemies[i].isAlive()){
                if( tmp != enemies[i].getEid()){
                  if( jdgCorrSq( x, y + oy, size, enemies[i])) {
                    hitWall = true;
                    break;
                  }
                }
              }
            }
          }
          if (!hitWall && !ownDead) { //自機判定
            hitWall = jdgCorrSq( x, y + oy, size, own);
          }
          if( !hitWall){
            //縦方向のみ移動
            obj.offsetPos( 0, oy);
          } 
        }
      }

      //カウンタインクリメント
      obj.incCntr();

      if(obj.isDamaged()){
        obj.decDamage();
      }

      //攻撃
      if( ((cntr & 31) == 0) && (MyMath.iRnd(5) == 0)){
        bulletMake( x, y,
          MyMath.getBrg( x, y, own.getPosX(), own.getPosY()) );
      }

    }

  }


  //タイプ別C動作 ------
  private final void enemyCMove( Enemy obj) {

    // Type C: it retargets like type A but at speed 2, calls rotTh(2) every frame, flees any live
    // blast within 30 pixels, and launches chasers in random directions.
    int i, tmp, cntr;
    double x, y, ox, oy, size;

    if (!obj.isAlive()){
      obj.incScoreCntr();
    } else {

      cntr = obj.getCntr();
      x = obj.getPosX();
      y = obj.getPosY();
      size = obj.getSize();
      tmp = obj.getEid();

      //一定間隔とランダムで転進
      if( ((cntr & 15) == 0) && (MyMath.iRnd(2) == 0)){
        obj.setVec( MyMath.regDeg( 
          MyMath.getBrg( obj.getPosX(), obj.getPosY(), own.getPosX(), own.getPosY())
          + (MyMath.iRnd(180)-90)), 2);
      }

      obj.rotTh(2);

      boolean hitWall;

      //近くの爆発から逃げる
      for (i = 0; i < blast.length; i+=1){
        if (blast[i].isAlive()){

          ox = blast[i].getPosX();
          oy = blast[i].getPosY();

          // Each blast within 30 pixels replaces the velocity with speed 2 along the bearing from
          // that blast to this enemy; when several blasts are near, the last one in the pool wins.
          if( MyMath.getDist( x, y, ox, oy) < 30){
            obj.setVec( MyMath.getBrg( ox, oy, x, y), 2);
          }
        }
      }

      // The velocity is read after the flee step, so the move below uses it.
      ox = obj.getVX();
      oy = obj.getVY();

      //移動処理
      hitWall = wallCorr(x + ox, y + oy, size);
      if( !hitWall){

        //味方判定
        for ( i = 0; i < enemyNum; i+=1){
          if (enemies[i].isAlive()){
            if( tmp != enemies[i].getEid()){
              if( jdgCorrSq( x + ox, y + oy, size, enemies[i])) {
                hitWall = true;
                break;
              }
            }
          }
        }
      }
      if (!hitWall && !ownDead) { //自機判定
        hitWall = jdgCorrSq( x + ox, y + oy, size, own);
      }

      if( !hitWall){
        //ヒットしなければそのまま移動
        obj.offsetPos( ox, oy);
      }else{ 

        hitWall = wallCorr(x + ox, y, size);
        if( !hitWall){

          //味方判定
          for (i = 0; i < enemyNum; i+=1){
            if (enemies[i].isAlive()){
              if( tmp != enemies[i].getEid()){
                if( jdgCorrSq( x + ox, y, size, enemies[i])) {
                  hitWall = true;
                  break;
                }
              }
            }
          }
        }
        if (!hitWall && !ownDead) { //自機判定
          hitWall = jdgCorrSq( x + ox, y, size, own);
        }
        if( !hitWall){
          //横方向のみ移動
          obj.offsetPos( ox, 0);
        } else {

          hitWall = wallCorr(x, y + oy, size);
          if( !hitWall){

            //味方判定
            for (i = 0; i < enemyNum; i+= 1){
              if (enemies[i].isAlive()){
                if( tmp != enemies[i].getEid()){
                  if( jdgCorrSq( x, y + oy, size, enemies[i])) {
                    hitWall = true;
                    break;
                  }
                }
              }
            }
          }
          if (!hitWall && !ownDead) {
            hitWall = jdgCorrSq( x, y + oy, size, own);
          }
          if( !hitWall){
            //縦方向のみ移動
            obj.offsetPos( 0, oy);
          } 
        }
      }

      //カウンタインクリメント
      obj.incCntr();

      if(obj.isDamaged()){
        obj.decDamage();
      }

      //攻撃(チェイサー発射)
      if( ((cntr & 15) == 0) && (MyMath.iRnd(3) == 0) && (phase
        == phPlay)){

        // The phPlay check keeps type C from launching chasers outside play, including game over,
        // the clear screen and the stage transition, where enemyMove still runs.
        chaserMake( x, y, MyMath.iRnd(360));
      }

    }

  }


  //タイプ別D動作 ------(固定砲台)
  private final void enemyDMove( Enemy obj) {

    // Type D never moves. It turns its turret toward the player each frame and, on counter
    // multiples of 16 when iRnd(4) returns 0, fires a BulletL along that bearing.
    int cntr;
    double x, y;
    double ox, oy;

    if (!obj.isAlive()){
      obj.incScoreCntr();
    } else {

      cntr = obj.getCntr();
      ox = own.getPosX();
      oy = own.getPosY();
      x = obj.getPosX();
      y = obj.getPosY();

      //砲塔を自機に向ける
      obj.setTurret( 
        MyMath.getBrg( x, y, ox, oy));

      //カウンタインクリメント
      obj.incCntr();

      if (obj.isDamaged()) {
        obj.decDamage();
      }

      //攻撃
      if( ((cntr & 15) == 0) && (MyMath.iRnd(4) == 0)){
        bulletLMake( x, y, MyMath.getBrg( x, y, ox, oy));
      }

    }

  }


  //*******************************************************************
  //////////////////////////オブジェクト判定
  //*******************************************************************
  private final void objCorr() {

    // Player weapons are checked first, then blasts, then enemy bullets, laser bullets and
    // chasers. A blast started by a kill in zapCorr or zapLCorr is therefore checked in this same
    // frame's blastCorr.
    zapCorr();        //Ｚａｐｐｅｒ判定

    zapLCorr();       //レーザー判定

    blastCorr();      //ブラスト判定

    bulletCorr();     //バレット判定

    bulletLCorr();     //バレットＬ判定

    chaserCorr();     //チェイサー判定

  }    
  
  //ブラスト判定
  private final void blastCorr() {
    // Each live blast damages every live enemy it overlaps and then the player, and it is not
    // removed by the player hit, so it keeps hurting on every frame it overlaps.
    int i, ii;

    for (i = 0; i < blast.length; i++) {
      if (blast[i].isAlive() == true) {
        for (ii = 0; ii < enemyNum; ii++) {
          if (enemies[ii].isAlive() == true) {
            blastEnemChk( blast[i], enemies[ii]);
          }
        }
        if (blast[i].isAlive() == true) {
          if (own.isAlive() == true) {
            ownChk( blast[i], false);
          }
        }
      }
    }

  }

  //Ｚａｐｐｅｒ判定
  private final void zapCorr() {
    int i, ii;

    // The wall check runs first, so a zapper that reached a wall is gone before the enemy checks.
    for (i = 0; i < zapper.length; i++) {
      if (zapper[i].isAlive() == true) {
        wallChk(zapper[i], wall);
      }
      if (zapper[i].isAlive() == true) {
        for (ii = 0; ii < enemyNum; ii++) {
          if (enemies[ii].isAlive() == true) {
            zapEnemChk(zapper[i], enemies[ii]);
          }
        }
      }
    }

  }
  
  //******************************************************************************
  //レーザー判定
  //******************************************************************************
  private final void zapLCorr() {
    // Walls remove the laser, but enemies do not, because zapLEnemChk leaves it alive; it can hit
    // any enemy it overlaps, frame after frame.
    int i;

    if (zapperL.isAlive()){
        wallChk(zapperL, wall);
    }
    if (zapperL.isAlive()){
      for (i = 0; i < enemyNum; i++) {
        if (enemies[i].isAlive()) {
          zapLEnemChk(zapperL, enemies[i]);
        }
      }
    }

  }  

  //バレット判定
  private final void bulletCorr() {
    int i;

    // Bullets are checked against walls first. A bullet still alive after that hits the player and
    // is removed on contact. bulletLCorr and chaserCorr below follow the same pattern.
    for (i = 0; i < bullet.length; i++) {
      if (bullet[i].isAlive()) {
        wallChk(bullet[i], wall);
      }

      if (bullet[i].isAlive() ) {
        ownChk( bullet[i],true);
      }
    }

  }

  //******************************************************************************
  //バレットＬ判定
  //******************************************************************************
  private final void bulletLCorr() {
    int i;

    for (i = 0; i < bulletL.length; i+=1){
      if (bulletL[i].isAlive()) {
        wallChk(bulletL[i], wall);
      }

      if (bulletL[i].isAlive()) {
        ownChk( bulletL[i],true);
      }
    }

  }

  //******************************************************************************
  //チェイサー判定
  //******************************************************************************
  private final void chaserCorr() {
    int i;

    for (i = 0; i < chaser.length; i+=1){
      if (chaser[i].isAlive()) {
        wallChk(chaser[i], wall);
      }

      if (chaser[i].isAlive()) {
        ownChk( chaser[i],true);
      }
    }

  }

  //自機との判定(mode:trueなら当たった弾を消す)
  private final void ownChk(Enemy obj, boolean mode){

    // On overlap the player's damage is set to 8 and it loses obj.getPow() life. When getLife()
    // returns 0, the player is killed, one blast starts, a life is spent and, on the last life,
    // the phase becomes game over. Sparks fly at the average of both velocities. mode true removes
    // the object that hit, and blasts pass false and survive.
    if (!ownDead) {
      if (jdgCorrSq( own, obj) == true) { // 判定
        own.setDamage(8);
        own.mdfLife(-obj.getPow());
        damage.play();
        if (own.getLife() == 0) {
          own.kill();                    // 自機を殺す
          blastMake( own.getPosX(), own.getPosY(), 0, 0, 1, 1, 0);
          ownNum--;     // 残機減らす
          ownDead = true; //自機死亡
          if (ownNum == 0) {
            phase = phGameover;    //フェーズ変更        
            gameoverCntr = 0;            //ゲームオーバーカウンタ初期化
          }
        }
        sparkMake( own.getPosX(), own.getPosY(), (own.getVX() + obj.getVX()) * 0.5, (own.getVY() + obj.getVY()) * 0.5, 8);
        if(mode){
            obj.kill();
        }
      }
    }

  }

  //ブラストと敵の判定(連鎖コンボ)
  private final void blastEnemChk(Blast blast, Enemy enemy) {
    // Chain scoring: an enemy killed by a blast scores its points times 2 to the power of
    // (getComboNum() + 1), times getComboBase(). Its own blast is started with level getComboNum()
    // + 1, so each link in a chain doubles. For example, a 100-point enemy caught by a blast whose
    // getComboNum() is 0 and getComboBase() is 1 scores 100 * 2 * 1 = 200.
    int combo, mult, pts;

    if (jdgCorrCir( blast, enemy) == true) { // 判定

      enemy.setDamage( 4 );

      zapped.play();
      sparkMake( enemy.getPosX()+MyMath.iRnd(11)-5, 
        enemy.getPosY()+MyMath.iRnd(11)-5, 
        (enemy.getPosX()-blast.getPosX()) * 0.07, 
        (enemy.getPosY()-blast.getPosY()) * 0.07, 3);          

      enemy.mdfLife(-blast.getPow());

      if (enemy.isDead() == true) {

        //Combo処理
        combo = blast.getComboNum() + 1;

        //得点倍率は2のコンボ数乗
        mult = MyMath.iPow(2, combo) * blast.getComboBase();
        pts = 
          enemy.getPts() * MyMath.iPow(2, combo) * blast.getComboBase();

        addScore += pts;

        //最大値記録
        if (pts > maxPts) {
          maxPts = pts;
        }
        if (combo + 1 > maxCombo){
          maxCombo = combo + 1;
        }

        // setScore stores the multiplier for the popup; objDraw prints the enemy's points followed
        // by "*" and this value when the multiplier is not 1.
        enemy.setScore( mult );

        //得点表示開始
        enemy.setScoreCntr(1);

        //連鎖爆発
        blastMake( enemy.getPosX(), enemy.getPosY(), 0, 0, 1, 
          blast.getComboBase(), blast.getComboNum() + 1);

        enemyCnt--;
        if (enemyCnt == 0){
          stageClear = true;
        }

      }
    }

  }  
  
  //Ｚａｐｐｅｒと敵の判定
  private final void zapEnemChk(Motion zap, Enemy enemy) {
    // A zapper is destroyed on contact and removes one life point. A kill scores the enemy's plain
    // points with multiplier 1 and starts a blast with base 1 and level 0, which can then chain
    // through blastEnemChk.
    int enemVal;

    if (jdgCorrSq( zap, enemy) == true) { // 判定

      sparkMake( zap.getPosX(), zap.getPosY(), 
        (zap.getVX() + enemy.getVX()) * 0.3, 
        (zap.getVY() + enemy.getVY()) * 0.3, 10);

      zap.kill();

      enemy.setDamage( 4);
      enemy.decLife();

      zapped.play();

      if (enemy.isDead() == true) {

        enemVal = enemy.getPts();

        addScore += enemVal;

        if (enemVal > maxPts) {
          maxPts = enemVal;
        }

         enemy.setScore( 1);
         enemy.setScoreCntr(1);

         blastMake( enemy.getPosX(), enemy.getPosY(), 0, 0, 1, 1, 0);

         enemyCnt--;
         if (enemyCnt == 0){
           stageClear = true;
         }

       }
     }

  }

   //*********************************************************************************
   //レーザーと敵の判定(貫通)
   //*********************************************************************************
   private final void zapLEnemChk(Motion zapL, Enemy enemy) {
     // The laser removes 2 life on every frame it overlaps an enemy and is not destroyed. Each
     // kill adds only the enemy's base points, uses zapLCombo as both the popup multiplier and the
     // blast's combo base, and then raises zapLCombo.
     int enemVal;

     if (jdgCorrSq( zapL, enemy) == true) { // 判定

       sparkMake( zapL.getPosX(), zapL.getPosY(), 
         (zapL.getVX() + enemy.getVX()) * 0.3, 
         (zapL.getVY() + enemy.getVY()) * 0.3, 10);          

       enemy.setDamage( 4);
       enemy.mdfLife(-2);

       zapped.play();

       if (enemy.isDead() == true) {

         enemVal = enemy.getPts();

         addScore += enemVal;

         if (enemVal > maxPts) {
           maxPts = enemVal;
         }

         enemy.setScore( this.zapLCombo);
         enemy.setScoreCntr(1);

         blastMake( enemy.getPosX(), enemy.getPosY(), 0, 0, 1, this.zapLCombo, 0);

         zapLCombo++;

         enemyCnt--;
         if (enemyCnt == 0){
           stageClear = true;
         }

       }
     }

  }


  /**
   * Kills any moving object whose square touches a wall cell or leaves the wall map, with a small
   * burst of sparks; the test itself goes through wallCorr.
   */
  private final void wallChk( Motion obj, Enemy wall[]) {

    if (
      wallCorr( obj.getPosX(), obj.getPosY(), obj.getSize())) {

        sparkMake( obj.getPosX(), obj.getPosY(), obj.getVX()*0.1, obj.getVY()*0.1, 4);

        obj.kill();

    }

  }


  //障害物判定(四隅のセルを調べる)
  private final boolean wallCorr( double x, double y, 
    double range) {
    // Tests the four corners of the square of half-width range around (x, y). x is divided by 10
    // into one of 32 half-cell columns, y by cellSize into one of 16 rows, and any corner outside
    // the map counts as a wall. For example, (170, 264) with range 6 has corners in columns 15 and
    // 16 and rows 11 and 12.
    double x1, y1, x2, y2, x3, y3, x4, y4;

    x1 = ((x - fieldXMin) + range) / 10;
    y1 = ((y - fieldYMin) + range) / cellSize;
    x2 = ((x - fieldXMin) + range) / 10;
    y2 = ((y - fieldYMin) - range) / cellSize;
    x3 = ((x - fieldXMin) - range) / 10;
    y3 = ((y - fieldYMin) + range) / cellSize;
    x4 = ((x - fieldXMin) - range) / 10;
    y4 = ((y - fieldYMin) - range) / cellSize;

    //マップ外は壁扱い
    if (x1 < 0 || y1 < 0 || x1 >= 32 || y1 >= 16 || 
      x2 < 0 || y2 < 0 || x2 >= 32 || y2 >= 16 || 
      x3 < 0 || y3 < 0 || x3 >= 32 || y3 >= 16 || 
      x4 < 0 || y4 < 0 || x4 >= 32 || y4 >= 16) {

      return( true);
    } else {
      return( wallMap[(int)x1][(int)y1] | wallMap[(int)x2][(int)y2] | wallMap[(int)x3][(int)y3] | wallMap[(int)x4][(int)y4]) ;
    }

  }


  //四角判定(オブジェクト同士)
  private final boolean jdgCorrSq( Motion A, Motion B) {

    return(jdgCorrSq( A.getPosX(), A.getPosY(), A.getSize(), B));

  }


  //四角判定処理
  private final boolean jdgCorrSq( double x, double y, double size, Motion obj){

    // Axis-aligned box test: the center distances on both axes must each be under the sum of the
    // two sizes. For example, sizes 6 and 4 with centers 9 apart in x and 3 in y overlap, but 10
    // apart in x do not.
    double jdgDist = MyMath.abs( (x - obj.getPosX()));
    double jdgDist2 = MyMath.abs( (y - obj.getPosY()));
    double jdgSize = (size + obj.getSize());

    return ( ( jdgDist < jdgSize ) && ( jdgDist2 < jdgSize) );

  }


  //円判定(オブジェクト同士)
  private final boolean jdgCorrCir( Motion A, Motion B) {

    return(jdgCorrCir(  A.getPosX(), A.getPosY(), A.getSize(), B));

  }


  //円判定処理
  private final boolean jdgCorrCir( double x, double y, double size, Motion obj) {

    // Compares the squared center distance with the squared sum of sizes, avoiding a square root.
    // For example, sizes 10 and 6 with offsets (9, 12) give 225 < 256, a hit.
    double xx = MyMath.abs( (x - obj.getPosX()));
    double yy = MyMath.abs( (y - obj.getPosY()));

    if( (xx * xx + yy * yy) < ((size + obj.getSize()) * (size + obj.getSize()))){
      return true;
    }else{
      return false;
    }

  }


  //*******************************************************************
  //////////////////////////オブジェクト描画
  //*******************************************************************  

  //オブジェクト描画処理               
  private final void objDraw() {
    // Redraws the whole frame back to front: background 1 (floor, walls and scorch marks),
    // enemies, player shots, enemy bullets, smoke, laser bullets, chasers, the player, blasts,
    // score popups, sparks and finally the status bar. During phStartStage the shots, bullets,
    // chasers and sparks are hidden.
    int i, tmp, tmpCol;
    double x, y;
    String tmpStr;

    //背景
    render.drawBg(1);

    //敵
    for (i = 0; i < enemyNum; i++) {
      if (enemies[i].isAlive() == true) {
        if (enemies[i].isDamaged() == true) {
          // Damaged enemies are drawn tinted with the cycling flickCol.
          enemies[i].draw( flickCol);
        } else {
          enemies[i].draw();
        }
      }
    }

    //Ｚａｐｐｅｒ
    if (phase != phStartStage) {
      for (i = 0; i < zapper.length; i+=1){
        if (zapper[i].isAlive()) {
          zapper[i].draw();
        }
      }

      if (zapperL.isAlive()){
        zapperL.draw();
      }
      
    }

    //バレット
    if (phase != phStartStage) {
      for (i = 0; i < bullet.length; i++) {
        if (bullet[i].isAlive() == true) {
          bullet[i].draw();
        }
      }
    }

    //スモーク
    for (i = 0; i < smoke.length; i+=1){
      if (smoke[i].isAlive()) {
        smoke[i].draw(flickCol);
      }
    }    

    //バレットＬ
    if (phase != phStartStage) {
      for (i = 0; i < bulletL.length; i++) {
        if (bulletL[i].isAlive() == true) {
          bulletL[i].draw();
        }
      }
    }
    
    //チェイサー
    if (phase != phStartStage){
      for (i = 0; i < chaser.length; i+=1){
        if (chaser[i].isAlive()) {
          chaser[i].draw();
        }
      }
    }

    //自機
    if(!ownDead){

      if (own.isDamaged()) {
        own.draw( flickCol);
      } else {
        own.draw();
      }

      //チャージ完了時は照準レーザーを表示
      if (isCharged) {
        // The aiming line runs from 8 to 430 pixels out along the turret direction, drawn
        // additively in the pulsing laserCol.
        x = own.getPosX();
        y = own.getPosY();
        render.drawLine16( (int)(x + MyMath.cos(own.getTurret()) * 8), 
          (int)(y + MyMath.sin(own.getTurret()) * 8), 
          (int)(x + MyMath.cos(own.getTurret()) * 430), 
          (int)(y + MyMath.sin(own.getTurret()) * 430), 
          laserCol, Render.DRAW_MODE_ADD);
      }

    }

    //爆発
    for (i = 0; i < blast.length; i+=1){
      if (blast[i].isAlive()){
        blast[i].draw();
      }
    }

    //得点表示
    ptsDisp = false;
    // A popup shows for each dead enemy whose score counter is between 1 and 115, and ptsDisp ends
    // true if any is showing. The level is 16 - cntr/8 below 64 (16 down to 9), DRAW_75 from 64 to
    // 99, and 116 - cntr from 100 on (16 down to 1).
    for (i = 0; i < enemyNum; i+=1){
      if ((!enemies[i].isAlive()) && 
        (0 < enemies[i].getScoreCntr()) && 
        (enemies[i].getScoreCntr() < 116)) {

        if (enemies[i].getScore() == 1) {

          tmpStr = Integer.toString(enemies[i].getPts());
          tmpCol = 0x808000;

        }else{  //コンボの場合

          // Multipliers under 10, under 40, under 80, and 80 or more get progressively lighter
          // colors.
          tmp = enemies[i].getScore();
          tmpStr = Integer.toString(enemies[i].getPts()) + "*" 
          + Integer.toString(tmp);

          //倍率が高いほど明るい色
          if ( tmp < 10){
            tmpCol = 0xe06000;
          }else if( tmp < 40){
            tmpCol = 0xe08000;
          }else if( tmp < 80){
            tmpCol = 0xe08080;
          }else{
            tmpCol = 0xe0e0e0;
          }
        }

        if ( enemies[i].getScoreCntr() >= 100){

          // Centers the text on the enemy at 8 pixels per character: x minus 4 per character, plus
          // 1.
          render.drawString( charSet8, 
            (int)(enemies[i].getPosX() - (tmpStr.length()*4) +1), 
            (int)(enemies[i].getPosY() - 3), 
            tmpStr, Render.DRAW_MODE_ADD, 116-enemies[i].getScoreCntr(), tmpCol);

        }else if( enemies[i].getScoreCntr() < 64){

          render.drawString( charSet8, 
            (int)(enemies[i].getPosX() - (tmpStr.length()*4) +1), 
            (int)(enemies[i].getPosY() - 3), 
            tmpStr, Render.DRAW_MODE_ADD, 16-enemies[i].getScoreCntr()/8, tmpCol);

        }else{

          render.drawString( charSet8, 
            (int)(enemies[i].getPosX() - (tmpStr.length()*4) +1), 
            (int)(enemies[i].getPosY() - 3), 
            tmpStr, Render.DRAW_MODE_ADD, Render.DRAW_75, tmpCol);

        }

        ptsDisp = true;

      }
    }

    //スパーク
    if(phase != phStartStage){
      for (i = 0; i < spark.length; i++) {
        if (spark[i].isAlive() == true) {
          spark[i].draw( flickCol);
        }
      }
    }

    scoreDraw();

  }


  //*******************************************************************
  //スコア・残機・ゲージ表示
  //*******************************************************************        
  private final void scoreDraw(){

    // Draws the score and sector, the spare-life icons, the life bar, the wait setting after Q or
    // W, and the charge gauge; the score and the icons each get a two-layer grey shadow.
    int i, tmp;
    int colScr;
    String tmpStr, tmpStr2;

    //加算待ちスコアを段階的に反映
    if (addScore > 0) {
      // Pending points drain by up to 1 + 10 + 100 + 1000 + 10000 per frame, depending on how many
      // are left. For example, an addScore of 12345 moves 11111 in one frame and leaves 1234.
      addScore--;
      score++;
    }
    if (addScore > 10) {
      addScore-=10;
      score+=10;
    }
    if (addScore > 100) {
      addScore-=100;
      score+=100;
    }
    if (addScore > 1000) {
      addScore-=1000;
      score+=1000;
    }
    if (addScore > 10000) {
      addScore-=10000;
      score+=10000;
    }

    //*****
    //スコア
    //*****

    tmpStr = "0000000";
    // Pads to seven digits by prefixing zeros and keeping the last seven characters, so 1234
    // becomes "0001234".
    tmpStr = tmpStr + Integer.toString(score);
    tmpStr = tmpStr.substring(tmpStr.length() - 7);
    tmpStr2 = "00";
    tmpStr2 = tmpStr2 + Integer.toString(stage + 1);
    tmpStr2 = tmpStr2.substring(tmpStr2.length() - 2);

    //影色
    colScr = 0x707070;

    render.drawString( charSet16, 4, 2, 
      tmpStr + " SEC:" + tmpStr2, Render.DRAW_MODE_ALPHA, Render.DRAW_25, colScr);
    render.drawString( charSet16, 5, 3, 
      tmpStr + " SEC:" + tmpStr2, Render.DRAW_MODE_ALPHA, Render.DRAW_25, colScr);
    render.drawString( charSet16, 0, 0, 
      tmpStr + " SEC:" + tmpStr2);

    //残機表示
    if (ownNum > 0) {
      // Draws one icon per spare life, not counting the one in play, 18 pixels apart leftward from
      // the right edge; for example, 3 lives draw 2 icons, at x 322 and 304.
      for (i = 1; i <= (ownNum-1); i++) {

        render.drawImage( charSet16, 16, 
          (bgWidth) - i*18 + 4, 2, Render.DRAW_MODE_ALPHA, Render.DRAW_25, colScr);
        render.drawImage( charSet16, 16, 
          (bgWidth) - i*18 + 5, 3, Render.DRAW_MODE_ALPHA, Render.DRAW_25, colScr);
        render.drawImage( charSet16, 16, 
          (bgWidth) - i*18, 0);

      }
    }

    //*****
    //体力メーター
    //*****

    render.drawRect(0, bgHeight - 9, bgWidth-1, 7, 0xffffff);

    tmp = own.getLife();
    // Life is clamped at 0 for drawing, so the bar width and color index stay non-negative.
    if (tmp < 0){
      tmp = 0;
    }

    // The bar width is life * 336 / 127 + 1, so 127 gives 337 and 64 gives 170. The color index
    // life * 15 / 127 runs from 0 to 15, and full life uses entry 15.
    render.fillRect( 1, 
        bgHeight - 8, 
        (int) 
        ((tmp * (bgWidth-4.0))/ownHp) 
        + 1
        , 5, ownHpCol[tmp*15/ownHp], Render.DRAW_MODE_ADD, Render.DRAW_FULL);

    //ウェイト変更表示
    if (sleepChgCntr > 0){

      // The WAIT label shows for 24 frames after Q or W. Its level comes from
      // alphaArray[sleepChgCntr], so as the counter falls from 24 the level rises from 7 to 15 and
      // then drops to 1.
      render.drawString( charSet8, 76, bgHeight -29,
        "WAIT:" + Integer.toString(sleepTime), Render.DRAW_MODE_ALPHA, 
        alphaArray[sleepChgCntr]);

      sleepChgCntr--;

    }

    //チャージゲージ
    render.drawRect( 11, bgHeight -29, 62, 7, 0xffffff);    
    if( phase == phPlay ){
      // The gauge width equals chargeCntr, at most 60 inside the 62-wide frame. It is red while
      // charging and green once full.
      if( chargeCntr != CHARGE_CNT ){
        render.fillRect( 12, bgHeight -28,
          chargeCntr, 5, 0x800000, Render.DRAW_MODE_ADD, Render.DRAW_FULL);
      }else{
        render.fillRect( 12, bgHeight -28,
          chargeCntr, 5, 0x008000, Render.DRAW_MODE_ADD, Render.DRAW_FULL);
      }
    }

  }


  //*******************************************************************
  //////////////////////////////////////////////ＰＡＵＳＥ処理
  //*******************************************************************

  private final void pauseDraw(){

    // A half-strength grey box behind the PAUSE text near the middle of the screen.
    render.fillRect( 121, 173
      , 96, 24, 0x303030, Render.DRAW_MODE_ALPHA, Render.DRAW_50);
    render.drawString( charSet16, 130, 178
      , "PAUSE");

  }
  
  //******************************************************************************
  //入力処理
  //******************************************************************************
  
  //キーボード押下
  protected void gameKeyPressed( KeyEvent e) {

	// Maps the arrow keys, J/L/I/M and numpad 4/6/8/2 to directions, plus Space, Z, X, C and
	// Escape. Pressing a direction sets it in both arrays but clears the opposite direction only
	// in keyOpr, so the later of two opposite keys wins while keyStat still remembers both.
	switch( e.getKeyCode()){
	  case KeyEvent.VK_LEFT:
      case KeyEvent.VK_J:
      case KeyEvent.VK_NUMPAD4:
	    this.keyStat[LEFT] = true;
	    this.keyOpr[LEFT] = true;
	    this.keyOpr[RIGHT] = false;
	    break;

      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_L:
      case KeyEvent.VK_NUMPAD6:
        this.keyStat[RIGHT] = true;
        this.keyOpr[RIGHT] = true;
        this.keyOpr[LEFT] = false;
        break;

      case KeyEvent.VK_UP:
      case KeyEvent.VK_I:
      case KeyEvent.VK_NUMPAD8:
        this.keyStat[UP] = true;
	    this.keyOpr[UP] = true;
	    this.keyOpr[DOWN] = false;
	    break;
	    
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_M:
      case KeyEvent.VK_NUMPAD2:
        this.keyStat[DOWN] = true;
        this.keyOpr[DOWN] = true;
        this.keyOpr[UP] = false;
        break;

      case KeyEvent.VK_SPACE:
        this.keyStat[SPACE] = true;
        this.keyOpr[SPACE] = true;
        break;
        
      case KeyEvent.VK_Z:
        this.keyStat[KEY_Z] = true;
        this.keyOpr[KEY_Z] = true;
        break;
        
      case KeyEvent.VK_X:
        this.keyStat[KEY_X] = true;
        this.keyOpr[KEY_X] = true;
        break;
        
      case KeyEvent.VK_C:
        this.keyStat[KEY_C] = true;
        this.keyOpr[KEY_C] = true;
        break;
    	
      case KeyEvent.VK_ESCAPE:
        this.keyStat[ESC] = true;
        this.keyOpr[ESC] = true;
        break;

      default:
        break;
      }    
	}
  
  //キーボード離上
  protected void gameKeyReleased( KeyEvent e) {

     // Releasing a direction restores the opposite one in keyOpr if that key is still held. For
     // example, hold Left and press Right to move right; release Right and Left takes over again.
     // Space and Escape act on release, as do Q and W, which keep sleepTime within 0..30 and show
     // the new value for 24 frames.
     switch( e.getKeyCode()){
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_J:
      case KeyEvent.VK_NUMPAD4:
        this.keyStat[LEFT] = false;
        this.keyOpr[LEFT] = false;
        if (this.keyStat[RIGHT]) this.keyOpr[RIGHT] = true;
        break;

      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_L:
      case KeyEvent.VK_NUMPAD6:
        this.keyStat[RIGHT] = false;
        this.keyOpr[RIGHT] = false;
        if (this.keyStat[LEFT]) this.keyOpr[LEFT] = true;
        break;

      case KeyEvent.VK_UP:
      case KeyEvent.VK_I:
      case KeyEvent.VK_NUMPAD8:
        this.keyStat[UP] = false;
        this.keyOpr[UP] = false;
        if (this.keyStat[DOWN]) this.keyOpr[DOWN] = true;
        break;
        
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_M:
      case KeyEvent.VK_NUMPAD2:
        this.keyStat[DOWN] = false;
        this.keyOpr[DOWN] = false;
        if (this.keyStat[UP]) this.keyOpr[UP] = true;
        break;
        
      case KeyEvent.VK_SPACE:
        this.keyStat[SPACE] = false;
        this.keyOpr[SPACE] = false;
		// Space on the title starts a game through the stage transition; on game over or the clear
		// screen it returns to the title. The title check comes first, so a single release never
		// does both.
		if(phase == phTitle) {
			phase = phStartStage;
			filterCntr = 0;  //フィルタカウンタ初期化
			coin.play();
			initState();
		}
		if(phase == phGameover || phase == phGameclear) {
			phase = phTitle;
			initState();
		}
        break;
      
      case KeyEvent.VK_Z:
        this.keyStat[KEY_Z] = false;
        this.keyOpr[KEY_Z] = false;
        
        this.trgKeyRls = true;
        break;

      case KeyEvent.VK_Q:
        //ウェイトを減らす
        sleepChgCntr = 24;
        if( sleepTime > 0){
          sleepTime--;
        }
        break;
      case KeyEvent.VK_W:
        //ウェイトを増やす
        sleepChgCntr = 24;
        if( sleepTime < 30){
          sleepTime++;
        }
        break;

      case KeyEvent.VK_X:
        this.keyStat[KEY_X] = false;
        this.keyOpr[KEY_X] = false;
        break;
        
      case KeyEvent.VK_C:
        this.keyStat[KEY_C] = false;
        this.keyOpr[KEY_C] = false;
        break;
        
      // Escape toggles pause on release. gamePlay reads pause to freeze the field, and gameCycle
      // stops sysTmr and life regeneration while it is set.
      case KeyEvent.VK_ESCAPE:
        this.keyStat[ESC] = false;
        this.keyOpr[ESC] = false;
        //ポーズ切り替え
        if(!pause){
        	pause = true;
        }else{
            pause = false;
        }
        break;

      default:
        break;
    }    
  
  }
  
  //マウス操作
  protected void gameMouseClicked( MouseEvent e) {
	// A click does the same as releasing Space, and it also resets titleCntr when returning to the
	// title so that the logo animation replays.
	if(phase == phTitle) {
		phase = phStartStage;
		filterCntr = 0;  //フィルタカウンタ初期化
		coin.play();
		initState();
	}
	if(phase == phGameover || phase == phGameclear) {
		phase = phTitle;
		titleCntr = 0;
		initState();
	}

  }
  
}
