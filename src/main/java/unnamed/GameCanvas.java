package unnamed;
import com.fenroto.client.GameMidlet;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable, Factory {
	public static GameCanvas instance;
	private Thread gameThread;
	private byte state;
	private byte battleState;
	private byte prevState;
	public boolean autoBuy = false;
	private Image bannerImage;
	private Image openingLogo;

	public GameCanvas() {
	    instance = this;
		GameUtils.setClipRect(0, 0, 240, 320);
		panelWidth = 175;
		panelHeight = 187;
		baseX = (240 - panelWidth) >> 1;
		baseY = (320 - panelHeight) >> 1;
		if (autoBuy) {
		   loadLogoImages();
		} else {
			loadCoverImages();
		}
	}

	private void loadCoverImages() {
		bannerImage = GraphicsUtil.loadPngImage(picPath + "soundask" + ".p");
		openingLogo = GraphicsUtil.loadPngImage(picPath + "logo2" + ".p");
		openingImage = GraphicsUtil.loadPngImage(picPath + "logotitle" + ".p");
		if (backButtonIcon == null) {
			backButtonIcon = GraphicsUtil.loadPngImage(picPath + "back" + ".p");
		}
		state = 4;
	}

	private void releaseCoverImages() {
		bannerImage = null;
	}
    static Font font = GameUtils.smallFont;
    private static int charWidth = font.stringWidth("\u662f");
    private static int fontHeight = font.getHeight();
    Image backImage;
    Image titleArt;
    private ActionFile menuSprite;
    private ActionFile menuPanelSprite;
    private byte menuIndex;
    private byte settingsRow;
    private byte pendingSelection;
    private byte animFrame;
    private boolean menuAnimating;
    int buttonWidth;
    int buttonHeight;
    int buttonX;
    int buttonY;
    int arrowLeftX;
    int arrowRightX;
    int arrowY;

    private Image[] logoImages;
    private Image openingImage;
    private Image borderImage;

    private int animTick;
    private Image volumeIcon;
    private Image backButtonIcon;
    static MusicPlayer bgm;
    // path of the music that is playing
    static String coverMusicPath = "/cover.mid";

    static byte musicVolume;
    static final byte[] volumeSteps = {0, 33, 67, 100};
    byte potionThreshold = 50;
    static Ball[] optionBoxes = new Ball[2];

    String[] optionNames = {"音量设置", "设置自动使用药品恢复生命或魔法的最低百分比\n当主角生命或魔法的百分比小于该临界值时，系统将自动使用药品恢复。"};
    private String helpText = "\n\n- 操作方法 -\n人物移动及菜单栏选项切换：导航键 上、下、左、右或 2、4、6、8键 \n确定或调出系统菜单：左软键\n 取消：右软键\n攻击：导航键中键或数字键5\n技能及物品快捷键：1、3、7、9、*、#\n合体技对应按键：0\n\n关于游戏：\n示例开发商为《暗黑破坏-勇者出击》游戏的软件著作权人，示例开发商授权示例运营商在中国大陆从事本游戏的商业运营。示例运营商同时负责处理本游戏运营的相关客户服务及技术支持。\n北京客服：000-00000000\nservice@studio.example\n版本号:1.0.0";
    private String title = "";
    private Ball activeDialog;
    private byte menuCursor;
    boolean newGameChosen;
    private String[] recordTitles = {"", ""};
    private String[] saveSlotLabels = {"无存档", "存档点"};
    String[] recordKeys = {"record0", "record1"};
    private ActionFile loadingSpinner;
    private Image loadingImage;
    boolean pendingReset;
    boolean resumeScriptAfterLoad;
    private int counter;
    int scrollY = 0;
    int scrollX = 0;
    boolean bossBarShown;
    public Hero hero;
    public int viewX;
    public int viewY;
    Image worldMapImage;
    ActionFile overlay;
    byte mapPlace;
    static final String[] stageNames = {"\u827e\u514b\u5229\u4e9a\u57ce", "\u8ff7\u5931\u8352\u91ce",
            "\u8ff7\u5931\u68ee\u6797", "\u827e\u514b\u5229\u4e9a\u9632\u7ebf", "\u9668\u843d\u4e4b\u5730",
            "\u4e9a\u7279\u5170\u7687\u90fd", "\u795e\u5723\u68ee\u6797", "\u5e7d\u6697\u68ee\u6797",
            "\u4e0a\u53e4\u6218\u573a", "\u9f99\u4e4b\u8c37", "\u4e9a\u7279\u5170\u9632\u7ebf",
            "\u5723\u6218\u4e18\u9675", "\u7ec8\u7ed3\u4e4b\u8c37"};
    final int[][] buttonPositions = {{230, 140}, {190, 192}, {213, 258}, {140, 237}, {111, 203}, {131, 151}, {79, 167}, {79, 117},
            {71, 76}, {134, 81}, {213, 121}, {231, 105}, {206, 75}};
    private String stageTitle;
    private String stageInfo;
    private byte mapCursor;
    static String[] eventKeys = {"event", "stageID"};
    public int eventId;
    public int stageId;
    private byte saveMode;
    private int transitionStep;
    private int transitionMax;
    private int flashTime;
    private int flashColor;
    private int shakeTime;
    private int shakeRange;
    private int shakeX;
    private int shakeY;
    private boolean shaking;
    private int particleCount;
    private int particleTime;
    private int[] particleX;
    private int[] particleY;
    private int[] particleSpeedX;
    private int[] particleSpeedY;
    private boolean particlesOn;
    public boolean showTip;
    public String tipText;
    public int tipX;
    public int tipY;
    public int tipLineHeight = font.getHeight();
    public int tipWidth = 182;
    public int tipHeight;
    private byte tipTimer;
    private Ball tipBox;
    private Vector messageQueue = new Vector();
    private Vector textLines = new Vector();
    private Vector colorLines = new Vector();
    long startTime;
    long lastTime;
    private byte frameSkip;
    private final int listWidth = 126;
    private final int rowHeight = font.getHeight() + 10;
    private int listTop;
    private int listScroll;
    private String listTitle;
    private Vector listItems = new Vector(10);
    private Ball[] listButtons = new Ball[3];
    private int[][] listBounds = new int[2][3];
    private int itemHeight = 35;
    String[] menuItems;
    int menuX = 0;
    int menuY = 0;
    int menuTop = 0;
    int menuSelected = 0;
    boolean menuOpen;
    private boolean menuLocked;
    boolean menuDirty;
    private Vector popupStack = new Vector(5);
    private int popupX;
    private int popupY;
    Ball popup;
    Npc talkingNpc;
    int talkIndex;
    boolean talking;
    Ball talkBox;
    String talkText;
    private boolean talkDone;
    private Image portraitLeft;
    private Image portraitRight;
    ActionFile portraitSprite;
    boolean portraitShown;
    private byte talkSide;
    public int textSpeed;
    private int textPos;
    private int textLength;
    private int textTimer;
    private String speakerName;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    public static String picPath = "/pic/";
    public static String actionPath = "/action/";
    public static Image dpImage;
    public static Image numberImage;
    public static Image critNumberImage;
    public static ActionFile hurtEffect;
    public static ActionFile deathEffect;
    public static ActionFile ultimateEffect;
    private int gameoverY;
    private int gameoverFrame;
    private int gameoverX;
    private final int baseX;
    private final int baseY;
    private final int panelWidth;
    private final int panelHeight;
    private byte shopTab;
    private byte shopRow;
    private byte shopColumn;
    private short shopPrice;
    private byte shopCount;
    private byte[] shopCursors = new byte[3];
    private byte bagTab;
    private byte bagRow;
    private byte bagColumn;
    private short bagItemId;
    private byte bagCount;
    private boolean bagOpen;
    private Vector bagItems;
    boolean equipMode;
    byte viewBeforeGems;
    private Vector goodsList;
    int gridX;
    int gridY;
    int gridWidth;
    int gridHeight;
    final int cellWidth = 16;
    final int cellHeight = 16;
    final int iconWidth = 16;
    final int iconHeight = 16;
    final int slotWidth = 16;
    final int slotHeight = 16;
    int dragX;
    int dragY;
    private Image[] slotImages;
    private boolean showEquip;
    private boolean showStatus;
    private boolean showSkill;
    Image statusImage;
    private Image equipFrame;
    private Image[] skillIcons;
    static Image shadowImage;
    private Image hpBar;
    private Image mpBar;
    private Image expBar;
    private Image barFrame;
    private Image hpIcon;
    private Image mpIcon;
    private Image expIcon;
    private byte barMode;
    private Image headFrame;
    public Image heroHead;
    public Image partnerHead;
    private Image skillFrame;
    private Image itemFrame;
    private ActionFile hudSprite;
    Image miniMap;
    private byte equipRow;
    private byte equipColumn;
    final int[][] itemSlotPositions = {{17, 65}, {43, 53}, {114, 53}, {140, 53}, {43, 75}, {114, 75}, {140, 75}};
    final int[][][] gridSlotPositions = {{{18, 67}, {41, 67}, {64, 67}, {18, 94}, {64, 94}, {18, 121}, {41, 121}, {41, 148}},
            {{98, 67}, {121, 67}, {144, 67}, {98, 94}, {144, 94}, {121, 121}}, {{104, 152}, {137, 152}}};
    boolean[][] skillUnlocked = new boolean[3][];
    boolean[][] skillSelected = new boolean[3][];
    private String skillDesc;
    private Ball skillBox;
    private Vector questList;
    private Vector doneQuests;
    private Vector questLines;
    private Vector rewardLines;
    private int questScroll;
    private String[] questText;
    private Vector dropItems;
    byte dropTimer;
    ActionFile dropSprite;
    private boolean dropping;
    private Vector floatTexts;
    byte floatTimer;
    private int dropX;
    private int dropY;
    static ItemData[] itemTable;
    static ItemData[] equipTable;
    static ItemData[] materialTable;
    private Vector actors = new Vector(80, 10);
    private Vector actorSprites = new Vector(5, 2);
    private Vector underBackSprites = new Vector(5, 2);
    private Vector hitTexts = new Vector(5, 2);
    private Vector deadActors = new Vector(5, 2);
    private Vector pendingEvents = new Vector(5);
    public Vector monsters = new Vector(10, 5);
    public Vector npcs = new Vector(20, 5);
    public Vector partners = new Vector(2);
    public Vector traps = new Vector(10, 2);
    public Vector chests = new Vector(10, 2);
    public Vector portals = new Vector(10, 2);
    private byte sceneType;
    public MapView scene;
    public boolean sceneReady;
    boolean inBattle;
    boolean bossFight;
    boolean cutscene;
    boolean autoPotion;
    boolean loading;
    private boolean keyLocked;
    int keyDelay;
    public boolean leftSoftPressed;
    public boolean rightSoftPressed;
    private boolean fireHeld;
    private boolean comboReady;
    Vector keyQueue;
    byte lastKey;
    byte keyRepeat;
    long frameStart;
    long frameEnd;
    long playTime;
    long pauseTime;
    int fps;
    Vector timers;
    public static ActionFile shadowSprite;
    public static ActionFile numberSprite;
    private ActionFile bossSprite;
    // sine of 0..30 steps of 3 degrees, scaled by 100000
    private final int[] sinTable = {0, 5236, 10453, 15643, 20791, 25882, 30902, 35837, 40674, 45400, 50000, 54464, 58779,
            62932, 66913, 70711, 74314, 77715, 80902, 83867, 86603, 89101, 91355, 93358, 95106, 96593, 97815, 98769,
            99452, 99863, 100000};
    public static final String[] colorCodes = {"ffffff", "002aff", "ff00e4", "FFD800", "ff6c00", "d70369"};
    public static String[] attributeNames = {"\u751f\u547d", "\u9b54\u6cd5", "\u653b\u51fb", "\u9632\u5fa1", "\u547d\u4e2d",
            "\u95ea\u8eb2", "\u66b4\u51fb"};
    public boolean demoMode;

    void updateIntro() {
        if (bgm == null) {
			playBgm();
        }else if(!coverMusicPath.equals("/cover.mid")){
			coverMusicPath = "/cover.mid";
			playBgm();
        }
        if (stepFrame < stepFrameMax) {
            stepFrame++;
        } else {
            switch (introStep) {
                case 0:
                    if (loopIndex < loopMax) {
                        loopIndex++;
                    } else{
                        introStep++;
                        stepFrameMax = (byte)(coverCg.poses[introStep].size - 1);
                        stepFrame = 0;
                        loopMax = (byte)(playerSprite.poses[32].size-1);
                        loopIndex = 0;
                    }
                    break;
                case 1:
                    introStep++;
                    stepFrameMax = (byte)(coverCg.poses[introStep].size - 1);
                    stepFrame = 0;
                    shotsLeft = 5;
                    waitCounter = (byte)(skillSprite.poses[22].size-1);
                    shotMax = (byte)(skillSprite.poses[17].size-1);
                    shotIndex = 0;
                    fxOffsetX = 38;
                    fxOffsetY = -35 + GraphicsUtil.randomRange(-20, 20 + 1);
                    break;
                case 2:
                    if (waitCounter > 0) {
                        waitCounter--;
                    } else {
                        if (shotsLeft > 0) {
                            if (shotIndex < shotMax) {
                                shotIndex++;
                            } else {
                                shotIndex = 0;
                                shotMax = (byte)(skillSprite.poses[17].size-1);
                                fxOffsetX = 38;
                                fxOffsetY = -35 + GraphicsUtil.randomRange(-15, 15);
                                shotsLeft--;
                                if (shotsLeft == 0) {
                                    introStep++;
                                    stepFrameMax = (byte)(coverCg.poses[introStep].size - 1);
                                    stepFrame = 0;
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    introStep++;
                    stepFrameMax = (byte)(coverCg.poses[introStep].size - 1);
                    stepFrame = 0;
                    shotMax = (byte)(skillSprites[0].poses[0].size-1);
                    shotIndex = 0;
                    loopMax = (byte)(npcSprite.poses[4].size-1);
                    loopIndex = 0;
                    break;
                case 4:
                    if (loopIndex < loopMax) {
                        loopIndex++;
                    } else if (shotIndex < shotMax) {
                        shotIndex++;                        
                    } else{
                        introStep++;
                        stepFrameMax = (byte)(coverCg.poses[introStep].size - 1);
                        stepFrame = 0;
                        loopMax = (byte)(playerSprite.poses[32].size-1);
                        loopIndex = 0;
                        shotIndex = 0;
                    }
                    break;
                case 5:
                    introStep++;
                    stepFrameMax = (byte)(coverCg.poses[introStep].size - 1);
                    stepFrame = 0;
                    shotMax = (byte)(skillSprites[1].poses[0].size-1);
                    shotIndex = 0;
                    loopMax = (byte)(npc3Sprite.poses[4].size-1);
                    loopIndex = 0;
                    break;
                case 6:
                    if (loopIndex < loopMax) {
                        loopIndex++;
                    } else if (shotIndex < shotMax) {
                        shotIndex++;                        
                    } else{
                        introStep++;
                        stepFrameMax = (byte)(coverCg.poses[introStep].size - 1);
                        stepFrame = 0;
                    	loopMax = 0;
                    	loopIndex = 0;
                    	shotMax = 0;
                    	shotIndex = 0;
                    }
                    break;
                case 7:
                    releaseSprites();
                    loadMenuImages();
                    break;

            }
        }
    }

    byte introStep;
    byte stepFrameMax;
    byte stepFrame;
    byte loopMax;
    byte loopIndex;
    byte waitCounter;
    byte shotMax;
    byte shotIndex;
    byte shotsLeft;

    int fxOffsetX;
    int fxOffsetY;
    boolean introDone;
    int introX;
    int introY;
    public static int frameDelay = 80;
    public static int statScale = 125;

    ActionFile coverCg;
    ActionFile playerSprite;
    ActionFile skillSprite;
    ActionFile npcSprite;
    ActionFile npc3Sprite;
    ActionFile[] skillSprites;    

    private void initSprites() {
        String[] coverCgParts = new String[5];
        coverCgParts[0] = "cg_2";
        coverCgParts[1] = "face_ags";
        coverCgParts[2] = "face_as";
        coverCgParts[3] = "face_axn";
        coverCgParts[4] = "face_bld";
		coverCg = GameUtils.loadActionFile("cg_2", coverCgParts, true);
		String[] playerParts = new String[9];
        playerParts[0] = "p_as";
        playerParts[1] = "ps_yanchen";
        playerParts[2] = "avatar_s_01";
        playerParts[3] = "avatar2_gun1";
        playerParts[4] = "skill_gun1";
        playerParts[5] = "skill_gun2";
        playerParts[6] = "skill_jian1";
        playerParts[7] = "skill_11";
        playerParts[8] = "skill_dao";
        playerSprite = GameUtils.loadActionFile("p_as", playerParts, true);
        String[] skillParts = new String[5];
        skillParts[0] = "p_axn";
        skillParts[1] = "avatar1_book1";
        skillParts[2] = "avatar1_book2";
        skillParts[3] = "skill_axn";
        skillParts[4] = "skill_gun1";
        skillSprite = GameUtils.loadActionFile("p_axn", skillParts, true);
		String[] npcParts = new String[5];
        npcParts[0] = "npc_0";
        npcParts[1] = "skill_gun2";
        npcParts[2] = "avatar_s_02";
        npcParts[3] = "skill_yinying";
        npcParts[4] = "skill_11";
		npcSprite = GameUtils.loadActionFile("npc_0", npcParts, true);
		String[] npc3Parts = new String[2];
        npc3Parts[0] = "npc_3";
        npc3Parts[1] = "skill_yinying";
		npc3Sprite = GameUtils.loadActionFile("npc_3", npc3Parts, true);


        skillSprites = new ActionFile[2];
        String[] firstSkillParts = new String[2];
        firstSkillParts[0] = "skill_03";
        firstSkillParts[1] = "skill_04";
        skillSprites[0] = GameUtils.loadActionFile("skill_03", firstSkillParts, true);
        state = -1;
        String[] secondSkillParts = new String[1];
        secondSkillParts[0] = "skill_17";
        skillSprites[1] = GameUtils.loadActionFile("skill_17", secondSkillParts, true);
        
        shotMax = 0;
        shotIndex = 0;
        stepFrameMax = (byte)(coverCg.poses[0].size - 1);
        stepFrame = 0;
        loopMax = (byte)(playerSprite.poses[32].size-1);
		loopIndex = 0;

        introStep = 0;
		state = -1;
    }
	
	void drawIntro(Graphics g) {
        coverCg.drawPose(g, introStep, stepFrame, 120, 160);
        if (introStep == 0) {
            if (stepFrame == stepFrameMax) {
                playerSprite.drawPose(g, 32, loopIndex, 173, 168);
            }
        } else if (introStep == 2) {
            if (stepFrame == stepFrameMax) {
                int x = 55;
                int y = 168;
                skillSprite.drawPose(g, 13, GraphicsUtil.tickCount, x, y);
                skillSprite.drawPose(g, 15, GraphicsUtil.tickCount, x - 16, y - 36);
                if (waitCounter > 0) {
                    skillSprite.drawPose(g, 22, skillSprite.poses[22].size - 1 - waitCounter, x + 24, y - 10);
                } else if (shotsLeft > 0) {
                    skillSprite.drawPose(g, 21, GraphicsUtil.tickCount, x + fxOffsetX, y + fxOffsetY);
                    skillSprite.drawPose(g, 17, shotIndex, x + 24, y - 10);
                }
            }
        } else if (introStep == 4) {
            if (stepFrame == stepFrameMax) {
                npcSprite.drawPose(g, 4, loopIndex, 173, 168);
                if (loopIndex == loopMax) {
                    skillSprites[0].drawPose(g, 0, shotIndex, 0, 0);
                }
            }
        } else if (introStep == 6) {
            if (stepFrame == stepFrameMax) {
                if (loopIndex == loopMax) {
                    skillSprites[1].drawPose(g, 1, shotIndex, 173, 168);
                }
                npc3Sprite.drawPose(g, 4, loopIndex, 173, 168);
                if (loopIndex == loopMax) {
                    skillSprites[1].drawPose(g, 0, shotIndex, 173, 168);
                }
            }
        }
        g.setClip(0, 295, 240, 25);
        GraphicsUtil.drawDefaultString(g, "跳过", 236-(charWidth<<1), 315+1-fontHeight, 0, -1);
        
    }

    private void releaseSprites() {
        coverCg.images = null;
        coverCg = null;
        playerSprite.images = null;
        playerSprite = null;
        skillSprite.images = null;
        skillSprite = null;
        npcSprite.images = null;
        npcSprite = null;
        npc3Sprite.images = null;
        npc3Sprite = null;
        skillSprites[0].images = null;
        skillSprites[1].images = null;
        skillSprites = null;
		GameUtils.imageCache.clear();
    }

	boolean noEnemyInView;
    private static final int[] directionBits = {8, 4, 2, 1};
    public static final int[][][][] moveOffsets = new int[][][][]{
               {{{0,-1},{-1,-1},{0,-2},{-1,-2}},{{0, 1},{-1, 1},{0, 2},{-1, 2}}},
        {{{0,-1},{ 1,-1},{0,-2},{ 1,-2}},{{0, 1},{ 1, 1},{0, 2},{ 1, 2}}},
        {{{-1,0},{-1,-1},{-2,0},{-2,-1}},{{ 1,0},{ 1,-1},{ 2,0},{ 2,-1}}},
        {{{-1,0},{-1, 1},{-2,0},{-2, 1}},{{ 1,0},{ 1, 1},{ 2,0},{ 2, 1}}}
    };


    boolean teamSkillOn;
    ActionFile cgSprite;
    int cgFrame;
    int cgFrameCount;
    int[] comboTimers;
    int[] comboCounters;
    int[][] spawnPoints = new int[8][2];
    int inputKey = -1;
    String[] slotChoices;
    public static String toastText = null;
    byte actionStep;
    boolean[] enabledSlots;
    boolean wrongKeyPressed;
    byte optionMode;
    byte lastSelected;
    Vector awaitedKeys = new Vector(4);
    Image fadeImage;
    int clipY;
    int panelX;
    boolean pageTurning;
    byte pageDelay;
    int resultStep;
    byte rankLevel;
    boolean facingLeft;
    boolean exitPending;
    ActionFile uiSprite;
    Image[] numImages;
    Image shouzhiImage;

    byte rewardIndex;
    byte mode;

    String message;
    Ball buttonPanel;
    String serverId = "10086";
    String serverKey = "APP_ID";
    String userName = "";
    boolean hasTalked;
    byte saveStep;
    

    private byte nextState;
    int evenStripesX = 0;
    public MapView currentScene;
    private int savedCameraX;
    private int elapsed;
    private byte dialogType;
    private Ball currentEvent;
    private Vector dialogQueue = new Vector();
    private Vector dialogTypes = new Vector();
    private Vector delayQueue = new Vector();
    private final int lineHeight = font.getHeight() + 10;
    private Ball[] ballSlots = new Ball[3];
    String[] lines;
    int charOffset = 0;
    int lineIndex = 0;
    int linesPerPage = 0;
    int pageIndex = 0;
    private Vector effectList = new Vector(5);
    private Image nameBarImage; //name bar
    private int quakeAmplitude;
    private int bufferX;
    private int bufferY;
    private int cursorY;
    private int cursorStep;
    private byte cursorCol;
    private byte cursorRow;
    private Image[] arrowImages;
    private boolean active;
    private boolean choicesOpen;
    private boolean actionPending;
    Image itemSprites;
    private Image caromImage;
    private Image[] digitImages;
    static Image numberSigns;
    private Image hpBarImage;
    private Image energyBarImage;
    private Image comboBarImage;
    private Image expImage;
    private Image barImage;
    private Image signImage;
    private Image plusImage;
    private byte achievementIndex;
    private Image fulfillImage;
    public Image boxImage;
    public Image markerImage;
    private Image bagIcon;
    private Image bottomButtonImage;
    private ActionFile equipMenuSprite;
    Image goldIcon;
    private String currentLabel;
    private Ball tooltip;
    ActionFile hud;
    private boolean dialogOpen;
    private Vector overMidSprites = new Vector(5, 2);
    private Vector overFrontSprites = new Vector(5, 2);
    public Vector enemies = new Vector(10, 5);
    public Vector drops2 = new Vector(20, 5);
    public Vector effectsQueue = new Vector(10, 2);
    boolean upHeld;
    boolean downHeld;
    boolean leftHeld;
    boolean rightHeld;
    boolean walking;
    public boolean exitRequested;
    public static ActionFile iconSprite;
    public static ActionFile emoteSprite;
    private ActionFile effectSprite;
    public boolean linkOpened;
    int pointerX;
    int pointerY;

    private void loadLogoImages() {
        if (autoBuy) {
            logoImages = new Image[1];
            logoImages[0] = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("logo.p").toString());
        } else {
            logoImages = new Image[8];
            for (int i = 0; i < logoImages.length; i++) {
                logoImages[i] = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("logo").append(i).append(".p").toString());
            }
            openingImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("bg.p").toString());
        }
        animTick = 0;
        state = 0;
    }

    private void releaseLogoImages() {
        for (int i = 0; i < logoImages.length; i++) {
            logoImages[i] = null;
        }
        logoImages = null;
    }

    protected void hideNotify() {
        if (state == 12) {
            walking = false;
            hero.setAction((byte) 0);
        }
        if (state != 16) {
            if (musicVolume != 0 && bgm != null) {
                bgm.close();
                bgm = null;
            }
            if (exitRequested == true) {
                exitRequested = false;
                exitPending = true;
            }
            if (!linkOpened) {
                nextState = state;
                state = 16;
            }
        }
    }

    protected void keyPressed(int key) {
        if (exitRequested == true) {
            return;
        }
        GameUtils.pressKey(key);
    }

    protected void keyReleased(int key) {
        GameUtils.pressAltKey(key);
        GameUtils.clearCurrentKey();
        if (GameUtils.isAltUp()) {
            upHeld = false;
        }
        if (GameUtils.isAltDown()) {
            downHeld = false;
        }
        if (GameUtils.isAltLeft()) {
            leftHeld = false;
        }
        if (GameUtils.isAltRight()) {
            rightHeld = false;
        }
    }

    protected void pointerPressed(int x, int y) {
        if (exitRequested) {
            return;
        }
        pointerX = x;
        pointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        pointerX = -1;
        pointerY = -1;
    }

    void handleClick(int x, int y) {
        if (pointerX < 0 && pointerY < 0) {
            return;
        }
        switch (state) {
            case 1:
            case 2:
                //close
                if (GraphicsUtil.pointInRect(x, y, 212, 294, 26, 24)) {
                    activeDialog = null;
                    restoreState();
                    break;
                }
                break;
            case 3:
                // settings: music volume and the second value
                //点击加数字
                if (GraphicsUtil.pointInRect(x, y, 165, 115, 18, 22)) {
                    if (settingsRow == 1) {
                        settingsRow = 0;
                        optionBoxes[settingsRow].offset = 0;
                    }
                    if (musicVolume < volumeSteps.length - 1) {
                        musicVolume++;
                        if (musicVolume == 1) {
                            playBgm();
                        } else {
                            bgm.stop();
                            bgm.setVolume(volumeSteps[musicVolume]);
                            bgm.play();
                        }
                    }
                }
                //点击减数字
                if (GraphicsUtil.pointInRect(x, y, 54, 115, 18, 22)) {
                    if (settingsRow == 1) {
                        settingsRow = 0;
                        optionBoxes[settingsRow].offset = 0;
                    }
                    if (musicVolume > 0) {
                        musicVolume--;
                        if (musicVolume == 0) {
                            bgm.close();
                            bgm = null;
                        } else {
                            bgm.stop();
                            bgm.setVolume(volumeSteps[musicVolume]);
                            bgm.play();
                        }
                    }
                }
                //点击减数字
                if (GraphicsUtil.pointInRect(x, y, 78, 225, 18, 22)) {
                    if (settingsRow == 0) {
                        settingsRow = 1;
                        optionBoxes[settingsRow].offset = 0;
                    }
                    if (potionThreshold > 10) {
                        potionThreshold -= 10;
                    }
                }
                //点击加数字
                if (GraphicsUtil.pointInRect(x, y, 142, 225, 18, 22)) {
                    if (settingsRow == 0) {
                        settingsRow = 1;
                        optionBoxes[settingsRow].offset = 0;
                    }
                    if (potionThreshold <= 40) {
                        potionThreshold += 10;
                    }
                    break;
                }
                //close
                if (GraphicsUtil.pointInRect(x, y, 212, 294, 26, 24)) {
                    for (int i = 0; i < optionBoxes.length; i++) {
                        optionBoxes[i] = null;
                    }
                    restoreState();
                }
                break;
            case 4:
                // music off
                if (GraphicsUtil.pointInRect(x, y, (240 + bannerImage.getWidth() >> 1) - 23, 270, 22, 22)) {
                    musicVolume = 0;
                    releaseCoverImages();
                    if (autoBuy) {
                        initSprites();
                    } else {
                        loadLogoImages();
                    }
                    break;
                }
                // music on
                if (GraphicsUtil.pointInRect(x, y, (240 - bannerImage.getWidth() >> 1) + 1, 270, 22, 22)) {
                    if (musicVolume == 0) {
                        musicVolume = 2;
                    }
                    releaseCoverImages();
                    if (autoBuy) {
                        initSprites();
                    } else {
                        loadLogoImages();
                    }
                }
                break;
            case 5:
                // main menu
                if (!menuAnimating) {
                    //last
                    if (GraphicsUtil.pointInRect(x, y, arrowLeftX - 3, arrowY - 5, 20, 24)) {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = 0x4;
                        }
                        menuAnimating = true;
                        animFrame = 0;
                        pendingSelection = menuIndex;
                        //next
                    } else if (GraphicsUtil.pointInRect(x, y, arrowRightX - 8, arrowY - 5, 20, 24)) {
                        menuIndex++;
                        if (menuIndex > 4) {
                            menuIndex = 0;
                        }
                        menuAnimating = true;
                        animFrame = 0;
                        pendingSelection = menuIndex;
                    }
                    //position touch
                    if (GraphicsUtil.pointInRect(x, y, buttonX, buttonY + (buttonHeight >> 1) - 16, buttonWidth, 32)) {
                        //select
                        switch (menuIndex) {
                            case 0://New game
                            case 1://continue game
                                if (menuIndex == 0) {
                                    newGameChosen = true;
                                } else {
                                    newGameChosen = false;
                                }
                                loadSlotNames("ResistTheGod_recordTitle");
                                saveState((byte) 7);
                                menuCursor = 0;
                                break;
                            case 0x2:
                                settingsRow = 0;
                                saveState((byte) 3);
                                break;
                            case 0x3:
                                activeDialog = new Ball(helpText, panelWidth - 20, panelHeight - 40, font.getHeight() / 10, font.getHeight(), font);
                                saveState((byte) 1);
                                break;
                            case 0x4:
                                state = 25;
                                break;
                        }
                    }
                }
                break;
            case 7:
                // save slots
                boolean slotTouched = false;
                //select first position
                if (GraphicsUtil.pointInRect(x, y, baseX + 32, baseY + 15, 140, 54)) {
                    menuCursor = 0;
                    slotTouched = true;
                }
                //select second
                if (GraphicsUtil.pointInRect(x, y, baseX + 32, baseY + 79, 140, 54)) {
                    menuCursor = 1;
                    slotTouched = true;
                }
                if (slotTouched && recordTitles[menuCursor].length() > 1) {
                    loadGameData();
                    loadGame(new StringBuffer().append("ResistTheGod").append(recordKeys[menuCursor]).toString());
                    stageId = DataRegistry.getVariable(eventKeys[1]).getValue();
                    if (stageId == 0) {
                        openScreen("start.s", false);
                    } else {
                        openScreen(new StringBuffer().append(stageId).append(".s").toString(), false);
                    }
                }
                //close
                if (GraphicsUtil.pointInRect(x, y, 212, 294, 26, 24)) {
                    if (prevState == 18) {
                        active = true;
                    }
                    restoreState();
                }
                break;
            case 12:
                if (battleState == 0 && hero.type == 0) {
                    int startX = 63;
                    int startY = 292;
                    int spacing = 20;

                    for (int index = 0; index < hero.skillSlots.length; index++) {
                        if (hero.skillSlots[index] != null && GraphicsUtil.pointInRect(x, y, startX + index * spacing, startY, hero.iconWidth, hero.iconHeight)) {
                            useShortcut(index);
                        }
                    }
                }
                if (GraphicsUtil.pointInRect(x, y, 4, 316 - fontHeight, font.stringWidth("菜单"), fontHeight)) {
                    enterTrainMenu();
                }
                break;
            case 15:
                if (GraphicsUtil.pointInRect(x, y, 212, 294, 26, 24)) {
                    dialogOpen = false;
                    choicesOpen = false;
                    tooltip = null;
                    state = 12;
                }
                break;
            case 16:
                // paused after hideNotify
                if (GraphicsUtil.pointInRect(x, y, 212, 294, 26, 24)) {
                    if (exitPending) {
                        exitRequested = true;
                        exitPending = false;
                    }
                    state = nextState;
                    if ((state != 4) && (state != 0)) {
                        playBgm();
                    }
                }
                break;
            case 17:
                // queued dialogs
                if (currentEvent != null) {
                    if (startTime > 0) {
                        return;
                    }
                    currentEvent = null;
                    if (dialogQueue.isEmpty()) {
                        restoreState();
                        setKind((byte) 3);
                        break;
                    }
                    //重置数据
                    currentEvent = (Ball) dialogQueue.firstElement();
                    dialogQueue.removeElementAt(0);
                    dialogType = ((Byte) dialogTypes.firstElement()).byteValue();
                    dialogTypes.removeElementAt(0);
                    startTime = ((Integer) delayQueue.firstElement()).intValue();
                    delayQueue.removeElementAt(0);
                    break;
                }
                break;
            case 18:
                if (GraphicsUtil.pointInRect(x, y, 212, 294, 26, 24)) {
                    resumePlay();
                }
                break;
            case 22:
                if (GraphicsUtil.pointInRect(x, y, 212, 294, 26, 24)) {
                    releaseUiImages();
                    loadMenuImages();
                }
                break;
            case 24:
                // paged text
                if (lineIndex < lines.length) {
                    if (pageTurning == false) {
                        if (linesPerPage > 0 && lineIndex % linesPerPage == linesPerPage - 1 || lineIndex == lines.length - 1) {
                            pageDelay = 0;
                            pageTurning = true;
                            charOffset = font.stringWidth(lines[lineIndex]);
                            break;
                        }
                        lineIndex++;
                        if (linesPerPage > 0) {
                            pageIndex = lineIndex / linesPerPage;
                        }
                        charOffset = 0;
                        break;
                    }
                    pageTurning = false;
                }
                break;
            case 25:
                // quit confirmation
                if (GraphicsUtil.pointInRect(x, y, 3, 317 - fontHeight, 20, 24)) {
                    stopGame();
                }
                if (GraphicsUtil.pointInRect(x, y, 237 - font.stringWidth("确认"), 317 - fontHeight, 20, 24)) {
                    menuIndex = 0;
                    state = 5;
                }
                break;
            case 26:
                // link to the download page
                if (GraphicsUtil.pointInRect(x, y, 3, 317 - fontHeight, 38, 24)) {
                    linkOpened = true;
                    if (autoBuy) {
                        GameMidlet.gotoURL("http://wap.tom.com");
                    } else {
                        GameMidlet.gotoURL("http://wap.store.example/gamecms/go/jpgd?cpId=CP_ID&contentId=CONTENT_ID");
                    }
                    stopGame();
                }
                if (GraphicsUtil.pointInRect(x, y, 237 - font.stringWidth("确认"), 317 - fontHeight, 38, 24)) {
                }
                break;
        }
        pointerX = -1;
        pointerY = -1;
    }

    protected void paint(Graphics graphics) {
        graphics.setFont(font);
        drawScreen(graphics);
        drawFreeMemory(graphics);
    }

    public static void drawFreeMemory(Graphics graphics) {
        graphics.drawString(new StringBuffer().append("可用内存：").append(Runtime.getRuntime().freeMemory()).toString(), 0, -50, 0);
    }

    private void loadMenuImages() {
        backImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("cover.p").toString());
        titleArt = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("title.p").toString());
        Image[] images = new Image[2];
        images[0] = GraphicsUtil.loadPngImage(new StringBuffer().append(actionPath).append("text_menu.p").toString());
        images[1] = GraphicsUtil.loadPngImage(new StringBuffer().append(actionPath).append("ui_menutext.p").toString());
        menuSprite = ActionFile.loadFromResource(new StringBuffer().append(actionPath).append("ui_menutext.n").toString(), images);
        Image[] musicImages = new Image[2];
        musicImages[0] = GraphicsUtil.loadPngImage(new StringBuffer().append(actionPath).append("ui_menu2.p").toString());
        musicImages[1] = GraphicsUtil.loadPngImage(new StringBuffer().append(actionPath).append("ui_music.p").toString());
        menuPanelSprite = ActionFile.loadFromResource(new StringBuffer().append(actionPath).append("ui_menu1.n").toString(), musicImages);
        if (boxImage == null) {
            boxImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_frame.p").toString());
        }
        if (markerImage == null) {
            markerImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_tip.p").toString());
        }
        if (volumeIcon == null) {
            volumeIcon = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_music.p").toString());
        }
        if (arrowImages == null) {
            arrowImages = new Image[2];
            arrowImages[0] = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("arrow.p").toString());
            arrowImages[1] = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("arrow_0.p").toString());
        }
        loadingImage = GraphicsUtil.loadPngImage(new StringBuffer().append(actionPath).append("loading1.p").toString());
        Image[] loadingImages = new Image[1];
        loadingImages[0] = GraphicsUtil.loadPngImage(new StringBuffer().append(actionPath).append("loading0.p").toString());
        loadingSpinner = ActionFile.loadFromResource(new StringBuffer().append(actionPath).append("loading.n").toString(), loadingImages);
        borderImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("last.p").toString());
        layoutButtons();
        linkOpened = false;
        menuIndex = 0;
        menuAnimating = true;
        state = 5;
    }

    private void releaseMenuImages() {
        backImage = null;
        titleArt = null;
        pendingSelection = 0;
        animFrame = 0;
        if (menuSprite != null) {
            menuSprite.images = null;
            menuSprite = null;
        }
        menuAnimating = false;
    }

    void layoutButtons() {
        buttonWidth = 72;
        buttonHeight = 20;
        buttonX = 240 - buttonWidth >> 1;
        buttonY = 320 - buttonHeight - 20;
        arrowLeftX = buttonX - arrowImages[0].getWidth() - 20;
        arrowRightX = buttonX + buttonWidth + 20;
        arrowY = buttonY - 19;
    }

    private void loadUiImages() {
        if (digitImages == null) {
            digitImages = new Image[3];
            for (int i = 0; i < digitImages.length; i++) {
                digitImages[i] = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_num").append(i).append(".p").toString());
            }
        }
        if (signImage == null) {
            signImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("sign.p").toString());
        }
        if (plusImage == null) {
            plusImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_plus.p").toString());
        }
        if (numberSigns == null) {
            numberSigns = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_sign.p").toString());
        }
        if (itemSprites == null) {
            itemSprites = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("icon_zb.p").toString());
        }
        bagIcon = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_gdt.p").toString());
        nameBarImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("speaker_bg.p").toString());
        goldIcon = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("gold.p").toString());
        for (int i = 0; i < 3; i++) {
            ballSlots[i] = new Ball("", 240, 1, font, font.getHeight() + 2);
        }
        if (hpBarImage == null) {
            hpBarImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_hp.p").toString());
        }
        if (energyBarImage == null) {
            energyBarImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_mp.p").toString());
        }
        if (comboBarImage == null) {
            comboBarImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_sp.p").toString());
        }
        if (hud == null) {
            String[] names = new String[4];
            names[0] = "ui_unit0";
            names[1] = "ui_unit1";
            names[2] = "rolehead";
            names[3] = "frame";
            hud = GameUtils.loadActionFile("ui_unit", names, false);
        }
        if (emoteSprite == null) {
            String[] names = new String[1];
            names[0] = "biaoqing";
            emoteSprite = GameUtils.loadActionFile("biaoqing", names, false);
        }
        String[] names = new String[1];
        names[0] = "jiantou";
        iconSprite = GameUtils.loadActionFile("jiantou", names, false);
        bottomButtonImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("menutip.p").toString());
    }

    private void releaseUiImages() {
        hpBarImage = null;
        energyBarImage = null;
        comboBarImage = null;
        itemSprites = null;
        bagIcon = null;
        nameBarImage = null;
        digitImages = null;
        numberSigns = null;
        currentScene.release();
        currentScene = null;
        dpImage = null;
        numberImage = null;
        critNumberImage = null;
        caromImage = null;
        goldIcon = null;
        if (hurtEffect != null) {
            hurtEffect.images = null;
            hurtEffect = null;
        }
        if (deathEffect != null) {
            deathEffect.images = null;
            deathEffect = null;
        }
        if (ultimateEffect != null) {
            ultimateEffect.images = null;
            ultimateEffect = null;
        }
        if (iconSprite != null) {
            iconSprite.images = null;
            iconSprite = null;
        }
        if (emoteSprite != null) {
            emoteSprite.images = null;
            emoteSprite = null;
        }
        if (effectSprite != null) {
            effectSprite.images = null;
            effectSprite = null;
        }
        bottomButtonImage = null;
        hero.releaseResources();
        for (int i = 0; i < actors.size(); i++) {
            Sprite sprite = (Sprite) actors.elementAt(i);
            if (sprite != null) {
                sprite.release();
            }
        }
        effectList.removeAllElements();
        actorSprites.removeAllElements();
        overMidSprites.removeAllElements();
        overFrontSprites.removeAllElements();
        underBackSprites.removeAllElements();
        enemies.removeAllElements();
        drops2.removeAllElements();
        effectsQueue.removeAllElements();
        actors.removeAllElements();
        GameUtils.imageCache.clear();
    }

    void loadExpImages() {
        if (expImage == null) {
            expImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_exp.p").toString());
        }
        if (fulfillImage == null) {
            fulfillImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("icon_fulfill.p").toString());
        }
        if (barImage == null) {
            barImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_select.p").toString());
        }
        loadEquipImages();
    }

    void releaseExpImages() {
        expImage = null;
        barImage = null;
        fulfillImage = null;
        releaseEquipImages();
    }

    void loadEquipImages() {
        if (equipMenuSprite == null) {
            String[] names = new String[3];
            names[0] = "ui_menu";
            names[1] = "rolehead";
            names[2] = "ui_zhuangbei";
            equipMenuSprite = GameUtils.loadActionFile("ui_menu", names, false);
        }
    }

    void releaseEquipImages() {
        if (equipMenuSprite != null) {
            equipMenuSprite.images = null;
            equipMenuSprite = null;
        }
    }

    void resumePlay() {
        releaseExpImages();
        state = 12;
        achievementIndex = 0;
        cursorRow = 0;
        active = false;
        choicesOpen = false;
        actionPending = false;
        tooltip = null;
        currentLabel = null;
        resumeTimer();
    }

    void enterTrainMenu() {
        loadExpImages();
        state = 18;
        cursorCol = 0;
        pauseTimer();
    }

    void playBgm() {
        if (musicVolume > 0) {
            if (bgm != null) {
                bgm.close();
                bgm = null;
            }
            bgm = new MusicPlayer(coverMusicPath, -1);
            bgm.setVolume(volumeSteps[musicVolume]);
            bgm.play();
        }
    }

    private void startGame() {
        state = 9;
        counter = 0;
        new RepaintThread(this).start();
        if (hero != null && !hero.removed) {
            hero.removed = true;
        }
    }

    private void newGame() {
        startGame();
        loadGameData();
        createHero(0, (short) 1);
        openScreen("start.s", false);
    }

    private void loadGameData() {
        try {
            loadRoleDefs("/role.tbd");
            loadMonsterDefs("/famulus.tbd");
            loadSpriteDefs("/sprite.tbd");
            loadEnemyDefs("/enemy.tbd");
            loadEquipDefs("/equip.tbd");
            loadItemTypes("/item.tbd");
            resetState();
            releaseMenuImages();
            loadUiImages();
            loadSlotNames("ResistTheGod_recordTitle");
        } catch (Exception exception) {
            exception.printStackTrace();
            GraphicsUtil.printError(exception);
        }
    }

    private byte subState;
    private ActionFile titleSprite;
    private byte menuItem;
    int menuWidth;
    int menuHeight;
    private Image logoImage;
    private Image coverImage;
    private Image titleImage;
    static byte volumeLevel;
    private String inputText = "";
    private byte saveSlot;
    int tickCount = 0;
    boolean gameOver;
    public int cameraX;
    public int cameraY;
    DataRegistry scriptEngine;
    private String pendingScript;
    private String currentScript;
    private byte scriptState;
    private int pageCount;
    public String bossName;
    public int bossMaxHp;
    public int bossHp;
    public int gaugeValue;
    long elapsedTime;
    private byte noticePhase;
    private int noticeBarWidth;
    private int noticeScroll;
    private String noticeText;
    private Vector noticeQueue = new Vector(10);
    private int[][] cooldowns = new int[2][3];
    private int lastTileX;
    private int lastTileY;
    Ball dialogBox;
    TextList barGauge;
    int selection;
    private int barWidth;
    private int barHeight;
    private Equipment cursor;
    private ItemStack enhanceStone;
    boolean[][] skillLearnable = new boolean[3][];
    boolean[][] skillLearned = new boolean[3][];
    private Vector openQuestTitles;
    private Vector openQuestTexts;
    private Vector doneQuestTitles;
    private Vector doneQuestTexts;
    private int equipIndex;
    private Vector shopGoods;
    private int bagIndex;
    private int bagScroll;
    static TileData[] monsterDefs;
    private Vector sortedSprites = new Vector(5);
    public Vector projectiles = new Vector(20, 5);
    public Vector pickups = new Vector(2);
    public Vector visibleSprites = new Vector(10, 2);
    private byte pendingMode;
    public Monster companion;
    public boolean hasWeapon;
    private boolean attackHeld;
    int attackIdleTicks;
    public boolean playerLocked;
    private boolean nameCardShown;
    private boolean allowInput;
    Vector activeEffects;
    byte reviveCount;
    Vector hitAreas;
   
    public void run() {
        while (GameMidlet.midletInstance.bRunning) {
            long old = System.currentTimeMillis();
            
            if(isShown()==false){
                Thread.yield(); // a call in the wait: without one the host's compiled loop never sees the canvas shown
                continue;
            }
           if (this.scriptState == 4)
              {
                 setKind((byte)0);
              }
               if (this.scriptState == 0 && this.pendingScript != null)
              {
                 if (this.scriptEngine == null)
                 {
                    this.scriptEngine = new DataRegistry(this);
                 }
                 this.currentScript = this.pendingScript;
                 this.pendingScript = null;
                 this.scriptEngine.loadScript(new StringBuffer().append("/script/").append(this.currentScript).toString());
                 continue;
              }  else if (this.scriptState == 3){
                 this.scriptEngine.resume();
              }
              
            try {             
                old = System.currentTimeMillis();
                handleInput();             
                handleClick( pointerX,  pointerY) ;
                handleRelease();
                GraphicsUtil.tick();

                updateState();
                repaint();
                serviceRepaints();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                long time = System.currentTimeMillis() - old;                
                if (time < frameDelay) {
                    try {

                        Thread.sleep(frameDelay - time);
                    } catch (Exception e) {
                    }
                }
            }
        }
        GameMidlet.midletInstance.exit();
    }

    public void startThread(){
        if(gameThread==null){            
            gameThread=new Thread(this);            
            gameThread.start();
        }
    }
    public void stopGame() {

        
        GameMidlet.midletInstance.bRunning = false;
        if (bgm != null) {
            bgm.stop();
            bgm = null;
        }
        
        
    }

    void resetState(){
        for (int i = 0; i < 3; i++) {
            cooldowns[0][i] = 0;
            cooldowns[1][i] = 0;
        }
       skillLearnable[0] = new boolean[8];
          skillLearnable[1] = new boolean[6];
          skillLearnable[2] = new boolean[2];
          skillLearned[0] = new boolean[8];
          skillLearned[1] = new boolean[6];
          skillLearned[2] = new boolean[2];

          this.mapPlace = 0;
          this.hasWeapon = false;
          this.playerLocked = false;
          this.bossBarShown = false;
          this.inBattle = true;
          this.activeEffects = new Vector();
          this.shopGoods = new Vector(20);
          this.openQuestTitles = new Vector();
          this.openQuestTexts = new Vector();
          this.doneQuestTitles = new Vector();
          this.doneQuestTexts = new Vector();
          this.hitAreas = new Vector(5);
          this.companion = null;
          this.cursor = null;
          this.enhanceStone = null;
          this.actionStep = 0;
    }
    public void restoreState(){
        state = prevState;
    }

     public void saveState(byte newState)
    {
        this.prevState = this.state;
        this.state = newState;
    }

    private void createHero(int role,short level){
        hero=new Hero(role, level);
        hero.applyLevel();
         addActor(hero);
    }

    private void createCompanion()
    {
        this.companion = new Monster(monsterDefs[0], hero);
        companion.setEnabled(true);        addActor(companion);
    }


    void queueNotice(String text)
    {
        if (this.noticeText == null)
        {
            showNotice(text);
        }
        else if (!this.noticeText.equals(text))
        {
            this.noticeQueue.addElement(text);
        }
    }



    private   void showNotice(String text)
    {
        this.noticePhase= 1;
        this.noticeBarWidth = 0;
        this.noticeScroll = 0;
        this.noticeText = new String(text);
     
    }

    public void setKind(byte kind)
    {
        this.scriptState = kind;
    }
    public byte getKind()
    {
        return this.scriptState;
    }
    public void updateState() {  
      switch ( this.state ) {
         case 0:
            if ( this.autoBuy )
            {
               if (animTick >= 25 )
               {
                  releaseLogoImages();
                  loadCoverImages();
               }
               else
               {
                  ++this.animTick;
               }
            }
            else if (animTick >= 55 )
            {
               releaseLogoImages();
               initSprites();
            }
            else
            {
               ++this.animTick;
            }
            break;
         case 1:
         case 2:
            if ( this.activeDialog != null )
            {
               this.activeDialog.update();
            }
            break;
            case -1:
              updateIntro();
            break;
         case 4:
            if (animTick < 20 )
            {
               ++this.animTick;
            }
            break;
         case 5:
            if ( this.menuAnimating )
            {
               if (animFrame >= menuSprite.poses[1].size - 1 )
                  this.menuAnimating = false;
               else
                  ++this.animFrame;
            }
            break;
         case 9:
            updateSprites();
            if ( this.counter >= 40 && this.pendingReset )
            {
               if ( this.resumeScriptAfterLoad )
                  setKind((byte)3);
               else
                  this.state = 10;
            }
            break;
         case 10:
            centerCamera();
            sortSprites();
            updateStripes();
            break;
         case 11:
            if ( this.dialogBox != null )
            {
               dialogBox.update();
            }
            this.barGauge.tickSelected();
            break;
         case 12:
            if (!nameCardShown )
            {
               updateGame();
            }
            else
            {
               sortSprites();
            }
            break;
         case 13:
            updateCamera();
            break;
         case 15:
         case 27:
            if ( this.tooltip != null )
            {
               tooltip.update();
            }
            break;
         case 17:
            updateEvent();
            break;
         case 18:
            updateOverlay();
            break;
         case 19:
            updateTimer();
            break;
         case 20:
            updateMovers();
            break;
         case 22:
            if (gameOver && this.gameoverX == 0 )
            {
               if (gameoverY < this.gameoverFrame )
               {
                  this.gameoverY = this.gameoverY + 1;
               }
               else
               {
                  this.gameoverX = 1;
                  this.gameoverY = 0;
               }
            }
            break;
         case 24:
            updateText();
            break;
         case 29:
            updateResult();
            break;
      }
      updateQuake();
      updateTextBox();
      updateCounters();
      updateCooldowns();
    }
    void updateCooldowns()
    {
        for (int j = 0; j < 3; ++j)
        {
            if (this.cooldowns[0][j] < -7)
            {
               this.cooldowns[0][j] += 10;
            }
            else
            {
               this.cooldowns[0][j] = 3;
                if (this.cooldowns[1][j] > 0)
                {
                   this.cooldowns[1][j]--;
                }
            }
        }
    }

    void updateCounters()
    {
        if (this.bufferY < 20)
        {
            ++this.bufferY;
        }
        else
        {
            this.cursorStep += 2;
            if (this.cursorStep > 2)
            {
               cursorStep = 2;
            }
        }
        if (this.walking)
        {
            this.cursorY = 0;
        }
        else
        {
            ++this.cursorY;
            if (this.cursorY > 10)
            {
               this.cursorY = 10;
                this.cursorStep -= 10;
                if (this.cursorStep < -this.bufferX - 3)
                {
                   cursorStep = -this.bufferX - 3;
                }
            }
        }
    }

    void updateGame()
    {
        if (this.bossBarShown)
        {
           this.gaugeValue -= 4;
            if (this.gaugeValue <= 0)
            {
                this.gaugeValue = 0;
            }
        }
        if (this.stageId == 750 && DataRegistry.getVariable(eventKeys[0]).getValue() != 100 && reviveCount < 40)
        {

        }

        refreshSprites();
        updatePlayer();
        updateEnemies();
        updateSprites();
        updateBuffs();
        if (this.teamSkillOn)
        {
            updateCombo();
        }
    }

    void refreshSprites()
    {

        if (!this.hero.skillActive[6] && !this.teamSkillOn)
        {
            this.actorSprites.removeAllElements();
            this.overMidSprites.removeAllElements();
            this.overFrontSprites.removeAllElements();
            this.underBackSprites.removeAllElements();
            this.enemies.removeAllElements();
            this.projectiles.removeAllElements();
            this.effectsQueue.removeAllElements();
            this.pickups.removeAllElements();
            this.sortedSprites.removeAllElements();
           noEnemyInView = true;
            int i = 0;
            for (; i < this.actors.size(); )
            {
                Sprite sprite = (Sprite)this.actors.elementAt(i);
                if (sprite == null || sprite.removed)
                {
                    this.actors.removeElementAt(i);
                }
                else
                {
                    if (sprite.type != 0 && sprite.type != 14)
                    {
                        sprite.update();
                    }
                    if (sprite.isOnScreen(cameraX, this.cameraY, 240, 320))
                    {
                        sprite.visible = true;
                        if (sprite.layer == 0)
                        {
                            this.underBackSprites.addElement(sprite);
                        }
                        else if (sprite.layer == 1)
                        {
                            this.actorSprites.addElement(sprite);
                        }
                        else if (sprite.layer == 2)
                        {
                            this.overMidSprites.addElement(sprite);
                        }
                        else if (sprite.layer == 3)
                        {
                            this.overFrontSprites.addElement(sprite);
                        }
                        switch (sprite.type)
                        {
                            case 5:
                                this.sortedSprites.addElement(sprite);
                                break;
                            case 9:
                               ((Unit)sprite).stopped = true;
                               noEnemyInView = false;
                                this.enemies.addElement(sprite);
                                break;
                            case 10:
                                this.bossHp = ((Unit)sprite).hp;
                                if (this.bossHp > 0)
                                {
                                    this.bossMaxHp = ((Unit)sprite).maxHp;
                                    this.bossName = ((Unit)sprite).template.name;
                                   bossBarShown = true;
                                   gaugeValue = 56;
                                }
                               noEnemyInView = false;
                                this.enemies.addElement(sprite);
                                break;
                            case 11:
                                this.projectiles.addElement(sprite);
                                break;
                            case 15:
                                this.effectsQueue.addElement(sprite);
                                break;
                            case 16:
                                this.pickups.addElement(sprite);
                                break;
                            default:
                        }
                    }
                    else
                    {
                        sprite.visible = false;
                        switch (sprite.type)
                        {
                            case 5:
                                this.sortedSprites.addElement(sprite);
                                break;
                            case 9:
                            case 10:
                               bossBarShown = false;
                                if (((Unit)sprite).stopped)
                                {
                                    this.enemies.addElement(sprite);
                                }
                               noEnemyInView = false;
                                break;
                            case 11:
                                sprite.removed = true;
                                break;
                            case 12:
                               ((Npc)sprite).visible = false;
                                break;
                            case 14:
                                if (this.companion != null)
                                {
                                   companion.hide();
                                }
                                break;
                            default:
                        }
                    }
                    ++i;
                }
            }
            if (noEnemyInView)
            {
                for (int k = 0; k < this.sortedSprites.size(); ++k)
                {
                   ((Sprite)sortedSprites.elementAt(k)).frozen = false;
                }
            }
        }
        else
        {
            this.visibleSprites.removeAllElements();
            int i = 0;
            for (; i < this.actors.size(); )
            {
                Sprite sprite = (Sprite)this.actors.elementAt(i);
                if (sprite == null || sprite.removed)
                {
                    this.actors.removeElementAt(i);
                }
                else
                {
                    if (sprite.isOnScreen(cameraX, this.cameraY, 240, 320))
                    {
                        sprite.update();
                        if (sprite.type == 0 || sprite.type == 14 || sprite.type == 9 || sprite.type == 10 || sprite.type == 11)
                        {
                            this.visibleSprites.addElement(sprite);
                            if (sprite.type == 10 && !((Unit)sprite).isDead())
                            {
                                this.bossHp = ((Unit)sprite).hp;
                                if (this.bossHp > 0)
                                {
                                    this.bossMaxHp = ((Unit)sprite).maxHp;
                                    this.bossName = ((Unit)sprite).template.name;
                                   bossBarShown = true;
                                   gaugeValue = 56;
                                }
                            }
                        }
                    }
                    ++i;
                }
            }
        }
    }

    void updateCombo()
    {
        if (this.cgFrameCount > 0)
        {
            if (this.cgFrame < this.cgFrameCount)
            {
                ++this.cgFrame;
            }
            else
            {
               this.cgFrame = 0;
               this.cgFrameCount = 0;
            }
        }
        else
        {
            for (int i = 0; i < this.comboTimers.length; ++i)
            {
                if (this.comboTimers[i] > 0)
                {
                    if (this.comboCounters[i] < this.comboTimers[i])
                    {
                       comboCounters[i] += 1;
                        if (this.comboCounters[i] == 5)
                        {
                            for (int j = 0; j < this.enemies.size(); ++j)
                            {
                                Unit unit = (Unit)this.enemies.elementAt(j);
                                if (!unit.isDead())
                                {
                                   unit.setAction((byte)2);
                                   unit.takeDamage(this.hero.attackPower / this.comboTimers.length);
                                   unit.startEffect();
                                }
                            }
                            if (i + 1 < this.comboTimers.length)
                            {
                               comboTimers[i + 1] = this.hero.skills[5].poses[this.hero.direction].size - 1;
                            }
                        }
                    }
                    else
                    {
                       this.comboCounters[i] = 0;
                       this.comboTimers[i] = 0;
                        if (i == this.comboTimers.length - 1)
                        {
                            endTeamSkill();
                        }
                    }
                }
            }
        }
    }

    private void sortSprites()
    {
        this.underBackSprites.removeAllElements();
        this.actorSprites.removeAllElements();
        this.overMidSprites.removeAllElements();
        this.overFrontSprites.removeAllElements();
        int i = 0;
        for (; i < this.actors.size(); )
        {
            Sprite sprite = (Sprite)this.actors.elementAt(i);
            if (sprite == null || sprite.removed)
            {
                this.actors.removeElementAt(i);
            }
            else
            {
               sprite.update();
                if (sprite.frozen)
                {
                   ++i;
                }
                else if (sprite.isOnScreen(cameraX, cameraY, 240, 320))
                {
                    if (sprite.layer == 0)
                    {
                        this.underBackSprites.addElement(sprite);
                    }
                    else if (sprite.layer == 1)
                    {
                        this.actorSprites.addElement(sprite);
                    }
                    else if (sprite.layer == 2)
                    {
                        this.overMidSprites.addElement(sprite);
                    }
                    else if (sprite.layer == 3)
                    {
                        this.overFrontSprites.addElement(sprite);
                    }
                    ++i;
                }
                else
                {
                   ++i;
                }
            }
        }
    }

    private void handleContacts(Unit unit)
    {
        this.hero.handleContact(unit);
        if (!unit.passive && unit.type != 16)
        {
            unit.handleContact(this.hero);
            if (this.companion != null)
            {
               unit.handleContact(this.companion);
            }
        }
    }

    private boolean tryHit(Projectile projectile)
    {
        if (projectile.owner.type == 0 || projectile.owner.type == 14)
        {
            for (int i = 0; i < this.enemies.size(); ++i)
            {
                Unit unit = (Unit)this.enemies.elementAt(i);
                if (projectile.isInAttackRange(unit))
                {
                    projectile.attack(unit);
                    if (!projectile.solid)
                    {
                       projectile.removed = true;
                    }
                    return true;
                }
            }
        }
        else if (projectile.isInAttackRange(this.hero))
        {
            projectile.attack(this.hero);
            if (!projectile.solid)
            {
               projectile.removed = true;
            }
            return true;
        }
        return false;
    }

    void handleDeath(Unit unit)
    {
        this.hero.checkBonusUnlock((byte)2);
        if (unit.type == 10)
        {
            this.bossBarShown = false;
        }
        dropRewards(unit);
        this.hero.addExp(unit.rollReward());
        if (unit.deathScript != null)
        {
            if (this.companion != null)
            {
               companion.clearTarget();
            }
          exitRequested = false;
            openScreen(unit.deathScript, false);
        }
        else if (unit.type != 16)
        {
           unit.setAction((byte)4);
        }
        else
        {
            unit.onDeath();
        }
        countKill(unit);
    }

    void countKill(Unit unit)
    {
        for (int i = 0; i < this.hitAreas.size(); ++i)
        {
            HitArea hitArea = (HitArea)this.hitAreas.elementAt(i);
            boolean allKilled = true;
            for (int j = 0; j < hitArea.ids.length; ++j)
            {
                if (unit.sortId == hitArea.ids[j] && hitArea.counts[j] > 0)
                {
                    hitArea.counts[j]--;
                }
                if (hitArea.counts[j] > 0)
                {
                    allKilled = false;
                }
            }
            if (allKilled)
            {
                this.hitAreas.removeElementAt(i);
                openScreen(hitArea.script, hitArea.enabled);
                break;
            }
        }
    }

    private void updatePlayer() {
        if (hero.frozen){
              return;
            }
            hero.update();
        if (this.walking && !this.hero.isDead())
        {
            if (this.upHeld)
            {
               hero.velocityX = 0;
               hero.velocityY = -hero.moveSpeed;
                this.hero.setDirection((byte)2);
            }
            if (this.downHeld)
            {
               this.hero.velocityX = 0;
               this.hero.velocityY = this.hero.moveSpeed;
                this.hero.setDirection((byte)3);
            }
            if (this.leftHeld)
            {
                this.hero.setDirection((byte)0);
            }
            if (this.rightHeld)
            {
                this.hero.setDirection((byte)1);
            }
            this.hero.setAction((byte) 1);
        }

       moveStepwise(this.hero, 10, 5);
        removePressedKey();
       centerCamera();
        this.attackIdleTicks++;
        if ( this.attackIdleTicks>=10)
        {
            hero.attackStep = 0;
        }
        if (this.attackHeld) {
            hero.advanceAttack();
        }
        if (this.scriptState == 0 && this.hero!=null){
            allowInput = false;
        }
    }

    void updateOverlay()
    {
        if (this.active && this.tooltip != null)
        {
            this.tooltip.update();
        }
    }

    void updateEvent() {
        if (this.currentEvent != null) {
            this.currentEvent.update();
        }
        if (this.startTime > 0)
        {
            this.elapsedTime += frameDelay;
            if (this.elapsedTime >= this.startTime)
            {
                this.currentEvent = null;
               this.elapsedTime = 0;
                if (this.dialogQueue.isEmpty())
                {
                   startTime = 0;
                    restoreState();
                    setKind((byte)3);
                }
                else
                {
                    this.currentEvent = (Ball)this.dialogQueue.firstElement();
                   dialogQueue.removeElementAt(0);
                   dialogType = ((Byte)this.dialogTypes.firstElement()).byteValue();
                   dialogTypes.removeElementAt(0);
                   startTime = ((Integer)this.delayQueue.firstElement()).intValue();
                   delayQueue.removeElementAt(0);
                }
            }
        }
    }

    private void checkTileTrigger()
    {
        if (this.scriptState == 0)
        {
            int tileX = (this.hero.posX + (this.hero.width >> 1)) / this.currentScene.tileWidth;
            int tileY = (this.hero.posY + (this.hero.height >> 1)) / this.currentScene.tileHeight;
            if (tileX != this.lastTileX || tileY != this.lastTileY)
            {
                this.lastTileX = tileX;
                this.lastTileY = tileY;
                String scriptName = getFloatingText(tileX, tileY);
                if (scriptName != null)
                {
                    openScreen(scriptName, false);
                }
            }
        }
    }

    private void updateEnemies()
    {
        if (this.companion != null)
        {
            this.companion.target = null;
            this.companion.update();
        }
        int size = this.enemies.size();
        for (int i = 0; i < size; ++i)
        {
            Unit unit = (Unit)this.enemies.elementAt(i);
            if (!unit.isDead())
            {
                if (!this.hero.frozen)
                {
                    handleContacts(unit);
                    unit.target = unit.pickTarget(this.hero, this.companion);
                    if (!unit.passive && unit.target != null)
                    {
                        unit.seekTarget();
                    }
                }
                if (this.companion != null && !this.companion.isDead() && unit.visible)
                {
                    this.companion.target = this.companion.pickTarget(this.companion.target, unit);
                }
            }
        }
        if (this.companion != null && !this.companion.passive)
        {
        if (this.companion.target == null) {
        this.companion.moveTowards(this.hero.posX + (this.hero.width >> 1), this.hero.posY + (this.hero.height >> 1), 35, 20, 20, false);
        } else {
        this.companion.seekTarget();
        this.companion.handleContact(this.companion.target);
        }
        }
        int pickupCount = this.pickups.size();
        for (int i = 0; i < pickupCount; ++i)
        {
            Unit unit = (Unit)this.pickups.elementAt(i);
            if (!unit.isDead())
            {
               unit.checkSpecialFrame();
                handleContacts(unit);
            }
        }
        int projectileCount = this.projectiles.size();
        for (int i = 0; i < projectileCount; ++i)
        {
            Projectile projectile = (Projectile)this.projectiles.elementAt(i);
            if (!tryHit(projectile))
            {
                if (projectile.mode == 1)
                {
                    if (!moveStepwise(projectile, 12, 6))
                    {
                       projectile.removed = true;
                    }
                }
                else
                {
                    projectile.applyVelocity();
                }
            }
        }
    }

    private byte cameraMode;
    private int savedCameraY;
    private Sprite[] movers;
    private int[] moveDirections;
    private int[] moveSteps;
    private int[] moveDistances;
    private int[] moveProgress;
    private boolean followPlayer;
    private int ballSpeed = 35;
    private Sprite effect;
    boolean quakeOn;
    private byte quakeAxis;
    public int quakeTicks;
    private int cameraShiftX;
    private int cameraShiftY;
    private byte actionIndex;
    private byte equipView;
    private int listOffset;
    private String[] actionChoices;
    byte selectedItem;

    void updateMovers() {
        sortSprites();
        int allIdle = 1;

        for (int i = 0; i < movers.length; i++) {
            if (movers[i] != null) {
                if (moveSteps[i] != 0) {
                    if (moveProgress[i] < moveDistances[i] - moveSteps[i])
                        moveProgress[i] += moveSteps[i];
                    else
                        moveProgress[i] = moveDistances[i];

                    if (moveProgress[i] >= moveDistances[i]) {
                        movers[i].setAction((byte) 0);
                    } else {
                        movers[i].setAction((byte) 1);

                        switch (moveDirections[i]) {
                            case 0: movers[i].translate(-moveSteps[i], 0); break;
                            case 1: movers[i].translate(moveSteps[i], 0); break;
                            case 2: movers[i].translate(0, -moveSteps[i]); break;
                            case 3: movers[i].translate(0, moveSteps[i]); break;
                        }

                        if (movers[i] == hero) {
                            if (followPlayer) {
                                centerCamera();
                            } else {
                                savedCameraX = hero.posX - 120;
                                if (savedCameraX < 0) {
                                    savedCameraX = 0;
                                } else if (savedCameraX > currentScene.mapWidth - 240) {
                                    savedCameraX = currentScene.mapWidth - 240;
                                }

                                savedCameraY = hero.posY - 160;
                                if (savedCameraY < 0) {
                                    savedCameraY = 0;
                                } else if (savedCameraY > currentScene.mapHeight - 320) {
                                    savedCameraY = currentScene.mapHeight - 320;
                                }
                            }
                        }

                        allIdle = 0;
                    }
                } else if (moveProgress[i] > 0) {
                    moveProgress[i]--;
                    movers[i].setAction((byte) 1);
                    allIdle = 0;
                } else {
                    movers[i].setAction((byte) 0);
                }
            }
        }

        if (allIdle != 0) {
            movers = null;
            moveDirections = null;
            moveSteps = null;
            moveDistances = null;
            moveProgress = null;
            state = 12;
            setKind((byte) 3);
            GameUtils.clearKeys();
        }

    }

    void updateQuake() {
        if (quakeOn && quakeTicks > 0) {
            cameraShiftX = (quakeAxis & 1) == 1 ? (-1 + ((quakeTicks & 1) << 1)) * quakeAmplitude : 0;
            cameraShiftY = (quakeAxis & 1) == 0 ? (-1 + ((quakeTicks & 1) << 1)) * quakeAmplitude : 0;
            --quakeTicks;
            if (quakeTicks == 0) {
                cameraShiftX = 0;
                cameraShiftY = 0;
                resetMapOffset();
            }
        }

    }

    public void handleRelease() {
        if (state == 12) {
            if (!upHeld && !downHeld && !leftHeld && !rightHeld) {
                walking = false;
                if (hero.action == 1)
                    hero.setAction((byte) 0);

            }

            if (GameUtils.isAltFire(true)) {
                if (hero.action == 5)
                    hero.comboQueued = false;

                attackHeld = false;
            }
        }

    }


    public void handleInput() {
        if (GameUtils.isKeyDown())
            switch (state) {
                case -1:
                    if (GameUtils.isPressed(10, true)) {
                        releaseSprites();
                        loadMenuImages();
                    }
                    break;
                case 1:
                case 2:
                    if (GameUtils.isPressed(10, true)) {
                        activeDialog = null;
                        restoreState();
                    }
                    break;
                case 3:
                    if (GameUtils.isLeft()) {
                        switch (settingsRow) {
                            case 0:
                                if (musicVolume > 0) {
                                    --musicVolume;
                                    if (musicVolume == 0) {
                                        bgm.close();
                                        bgm = null;
                                    } else {
                                        bgm.stop();
                                        bgm.setVolume(volumeSteps[musicVolume]);
                                        bgm.play();
                                    }
                                }
                                break;
                            case 1:
                                if (potionThreshold > 10)
                                    potionThreshold = (byte) (potionThreshold - 10);
                                break;
                        }
                    } else if (GameUtils.isRight()) {
                        switch (settingsRow) {
                            case 0:
                                if (musicVolume < volumeSteps.length - 1) {
                                    ++musicVolume;
                                    if (musicVolume == 1) {
                                        playBgm();
                                    } else {
                                        bgm.stop();
                                        bgm.setVolume(volumeSteps[musicVolume]);
                                        bgm.play();
                                    }
                                }
                                break;
                            case 1:
                                if (potionThreshold <= 40)
                                    potionThreshold = (byte) (potionThreshold + 10);
                                break;
                        }
                    } else if (GameUtils.isPressed(10, true)) {
                        restoreState();
                    }
                    break;
                case 4:
                    if (GameUtils.isPressed(10, true)) {
                        musicVolume = 0;
                        releaseCoverImages();
                        if (autoBuy) {
                            initSprites();
                        } else {
                            loadLogoImages();
                        }
                    } else if (GameUtils.isFire(true) || GameUtils.isPressed(9, true)) {
                        if (musicVolume == 0)
                            musicVolume = 2;

                        releaseCoverImages();
                        if (autoBuy) {
                            initSprites();
                        } else {
                            loadLogoImages();
                        }
                    }
                    break;
                case 5:
                    handleMenuInput();
                    break;
                case 7:
                    if (!GameUtils.isUp() && !GameUtils.isDown()) {
                        if (!GameUtils.isPressed(9, true) && !GameUtils.isFire(true)) {
                            if (GameUtils.isPressed(10, true)) {
                                if (choicesOpen) {
                                    choicesOpen = false;
                                } else {
                                    if (prevState == 18)
                                        active = true;

                                    restoreState();
                                }
                            }
                        } else if (newGameChosen) {
                            if (recordTitles[menuCursor].length() > 1) {
                                if (!choicesOpen) {
                                    choicesOpen = true;
                                    slotChoices = new String[2];
                                    slotChoices[0] = "读取";
                                    slotChoices[1] = "删除";
                                    listOffset = font.stringWidth(slotChoices[0]) + 10;
                                    actionIndex = 0;
                                } else {
                                    choicesOpen = false;
                                    slotChoices = null;
                                    if (actionIndex == 0) {
                                        startGame();
                                        loadGameData();
                                        loadGame("ResistTheGod" + recordKeys[menuCursor]);
                                        stageId = DataRegistry.getVariable(eventKeys[1]).getValue();
                                        if (stageId == 0) {
                                            openScreen("start.s", false);
                                        } else {
                                            openScreen(stageId + ".s", false);
                                        }
                                    } else {
                                        recordTitles[menuCursor] = "";
                                        saveSlotNames("ResistTheGod_recordTitle");
                                        deleteSave("ResistTheGod" + recordKeys[menuCursor]);
                                    }
                                }
                            } else {
                                newGame();
                            }
                        } else if (recordTitles[menuCursor].length() > 1) {
                            startGame();
                            loadGameData();
                            loadGame("ResistTheGod" + recordKeys[menuCursor]);
                            stageId = DataRegistry.getVariable(eventKeys[1]).getValue();
                            if (stageId == 0) {
                                openScreen("start.s", false);
                            } else {
                                openScreen(stageId + ".s", false);
                            }
                        }
                    } else if (!choicesOpen) {
                        menuCursor = (byte) (menuCursor == 0 ? 1 : 0);
                    } else {
                        actionIndex = (byte) (actionIndex == 0 ? 1 : 0);
                    }
                    break;
                case 11:
                    pollInput();
                    break;
                case 12:
                    handleMainInput();
                    break;
                case 15:
                    updateShop();
                    break;
                case 16:
                    handleSplashInput();
                    break;
                case 17:
                    advanceDialogQueue();
                    break;
                case 18:
                    handleStatusInput();
                    break;
                case 22:
                    reloadMenuImages();
                    break;
                case 24:
                    skipText();
                    break;
                case 25:
                    if (GameUtils.isPressed(9, true)) {
                        stopGame();
                        buttonPanel = new Ball("更多劲爆免费游戏应用请确定进入", 220, 260, fontHeight / 5, 0, font);
                    }
                    if (GameUtils.isPressed(10, true)) {
                        restoreState();
                    }
                    break;
                case 26:
                    if (GameUtils.isPressed(9, true)) {
                        linkOpened = true;
                        if (autoBuy) {
                            GameMidlet.gotoURL("http://wap.tom.com");
                        } else {
                            GameMidlet.gotoURL("http://wap.ttsy.org/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentId=YOUR_CONTENT_ID");
                        }
                        stopGame();
                    }
                    if (GameUtils.isPressed(10, true)) {
                        stopGame();
                    }
                    break;
                case 27:
                    updateEnhance();
                    break;
                case 28:
                    handleProgressInput();
                    break;
                case 29:
                    pickReward();
                    break;
                case 31:
                    handleMenuInput2();
                    break;
                case 32:
                case 35:
                    handlePurchaseInput();
                    break;
                case 36:
                    if (GameUtils.isPressed(9, true)) {
                        active = false;
                        cursorCol = 0;
                        releaseUiImages();
                        loadMenuImages();
                    }
                    if (GameUtils.isPressed(10, true)) {
                        restoreState();
                    }
            }
    }

    private void handleSplashInput() {
        if (GameUtils.isPressed(10, true)) {
            if (exitPending) {
                exitRequested = true;
                exitPending = false;
            }

            state = nextState;
            if (state != 4 && state != 0)
                playBgm();
        }

    }

    // 按剧情进度选择可跳转的关卡
    private void handleProgressInput() {
        if (GameUtils.isUp()) {
            switch (mapPlace) {
                case 0: break;
                case 1:
                    if (eventId < 129) {
                        mapPlace = 0;
                    }
                    break;
                case 4:
                    if (eventId >= 124) {
                        mapPlace = 3;
                    } else {
                        mapPlace = 2;
                    }
                    break;
                default: --mapPlace; break;
            }
        } else if (GameUtils.isDown()) {
            switch (mapPlace) {
                case 0:
                    if (eventId >= 103) {
                        mapPlace = 1;
                    }
                    break;
                case 1:
                    if (eventId >= 109) {
                        mapPlace = 2;
                    }
                    break;
                case 2:
                    if (eventId >= 124) {
                        mapPlace = 3;
                    } else if (eventId >= 115) {
                        mapPlace = 4;
                    }
                    break;
                case 3: mapPlace = 4; break;
                case 4:
                    if (eventId >= 129) {
                        mapPlace = 5;
                    }
                    break;
                case 5:
                    if (eventId >= 131) {
                        mapPlace = 6;
                    }
                    break;
                case 6:
                    if (eventId >= 132) {
                        mapPlace = 7;
                    }
                    break;
                case 7:
                    if (eventId >= 136) {
                        mapPlace = 8;
                    }
                    break;
                case 8:
                    if (eventId >= 137) {
                        mapPlace = 9;
                    }
                    break;
                case 9:
                    if (eventId >= 142) {
                        mapPlace = 10;
                    }
                    break;
                case 10:
                    if (eventId >= 144) {
                        mapPlace = 11;
                    }
                    break;
                case 11:
                    if (eventId >= 147) {
                        mapPlace = 12;
                    }
                    break;
            }
        } else {
            if (GameUtils.isFire(true) || GameUtils.isPressed(9, true)) {
                overlay.images = null;
                overlay = null;
                worldMapImage = null;

                switch (mapPlace) {
                    case 0: openScreen("100.s", true); break;
                    case 1:
                        if (eventId >= 103)
                            openScreen("150.s", true);
                        break;
                    case 2:
                        if (eventId >= 109)
                            openScreen("200.s", true);
                        break;
                    case 3:
                        if (eventId >= 124)
                            openScreen("250.s", true);
                        break;
                    case 4:
                        if (eventId >= 115)
                            openScreen("300.s", true);
                        break;
                    case 5:
                        if (eventId >= 129)
                            openScreen("350.s", true);
                        break;
                    case 6:
                        if (eventId >= 131)
                            openScreen("400.s", true);
                        break;
                    case 7:
                        if (eventId >= 132)
                            openScreen("450.s", true);
                        break;
                    case 8:
                        if (eventId >= 136)
                            openScreen("500.s", true);
                        break;
                    case 9:
                        if (eventId >= 137)
                            openScreen("550.s", true);
                        break;
                    case 10:
                        if (eventId >= 142)
                            openScreen("600.s", true);
                        break;
                    case 11:
                        if (eventId >= 144)
                            openScreen("650.s", true);
                        break;
                    case 12:
                        if (eventId >= 147)
                            openScreen("700.s", true);
                        break;
                }
            } else if (GameUtils.isPressed(10, true)) {
                overlay.images = null;
                overlay = null;
                worldMapImage = null;
                state = 12;
            }
        }

    }

    private void handleMainInput() {
        if (nameCardShown)
            updateMessageBox();
        else if (!playerLocked && !hero.frozen)
            if (actionStep == 2) {
                readInputKey();
                wrongKeyPressed = true;
                if (lastSelected == inputKey) {
                    if (inputKey == 5) {
                        enterTrainMenu();
                    }

                    wrongKeyPressed = false;
                }

                actionStep = 0;
                setKind((byte) 3);
            } else {
                walking = false;
                upHeld = false;
                downHeld = false;
                leftHeld = false;
                rightHeld = false;
                if (hero.phase == 0) {
                    if (GameUtils.isUp()) {
                        inputKey = 0;
                        upHeld = true;
                        walking = true;
                    } else if (GameUtils.isDown()) {
                        inputKey = 1;
                        downHeld = true;
                        walking = true;
                    } else if (GameUtils.isLeft()) {
                        inputKey = 2;
                        leftHeld = true;
                        walking = true;
                    } else if (GameUtils.isRight()) {
                        inputKey = 3;
                        rightHeld = true;
                        walking = true;
                    }

                    if (GameUtils.isPressed(12, true)) {
                        useShortcut(0);
                    } else if (GameUtils.isPressed(14, true)) {
                        useShortcut(1);
                    } else if (GameUtils.isPressed(18, true)) {
                        useShortcut(2);
                    } else if (GameUtils.isPressed(20, true)) {
                        useShortcut(3);
                    } else if (GameUtils.isPressed(22, true)) {
                        useShortcut(4);
                    } else if (GameUtils.isPressed(21, true)) {
                        useShortcut(5);
                    } else if (GameUtils.isPressed(11, true) && hero.comboMeter == 100 && companion != null) {
                        startTeamSkill();
                    }
                }

                if (GameUtils.isFire(true)) {
                    inputKey = 4;
                    int handled = 0;
                    if (hero.phase == 0) {
                        effect = findActiveEvent();
                        if (effect != null && effect.scriptName != null) {
                            GameUtils.clearKeys();
                            switch (hero.direction) {
                                case 0:
                                    effect.setDirection((byte) 1);
                                    break;
                                case 1:
                                    effect.setDirection((byte) 0);
                            }

                            if (effect.cooldown > 0) {
                                effect.setAction((byte) 0);
                            }

                            handled = 1;
                            openScreen(effect.scriptName, false);
                        }
                    }

                    if (handled == 0)
                        if (hasWeapon) {
                            attackHeld = true;
                            attackIdleTicks = 0;
                        } else {
                            showDialog("未装备武器", 0, (byte) 1);
                        }
                }

                if (actionStep > 0)
                    return;

                if (GameUtils.isPressed(9, true)) {
                    enterTrainMenu();
                } else if (GameUtils.isPressed(10, true) && autoBuy) {
                    openShop();
                }
            }
    }

    void openShop() {
        selectedItem = 0;
        actionChoices = new String[4];
        actionChoices[0] = "购买金钱";
        actionChoices[1] = "购买等级";
        actionChoices[2] = "购买技能点";
        actionChoices[3] = "宝石大礼包";
        listOffset = font.stringWidth(actionChoices[3]) + 10;
        state = 31;
    }

    void removePressedKey() {
        if (actionStep == 1) {

            int idx = 0;
            while (idx < awaitedKeys.size()) {
                if (inputKey != ((IntValue) awaitedKeys.elementAt(idx)).getValue()) {
                    ++idx;
                    continue;
                }

                awaitedKeys.removeElementAt(idx);
                if (optionMode == 0 && inputKey < 4) {
                    enabledSlots[inputKey] = false;
                }

                inputKey = -1;
                break;
            }

            if (awaitedKeys.size() < 1) {
                hero.resetState();
                actionStep = 0;
                setKind((byte) 3);
            }

        }
    }

    public void startTeamSkill() {
        teamSkillOn = true;
        int size = enemies.size();

        int i;
        for (i = 0; i < size; ++i) {
            Unit unit = (Unit) instance.enemies.elementAt(i);
            if (!unit.isDead()) {
                unit.visible = false;
            }
        }
        cgFrameCount = cgSprite.poses[0].size - 1;
        cgFrame = 0;
        comboTimers = new int[8];
        comboCounters = new int[8];
        Vector cells = new Vector(9);

        for (i = 0; i < 9; ++i) {
            cells.addElement(new Integer(i));
        }

        for (i = 0; i < spawnPoints.length; ++i) {
            int slot = GraphicsUtil.randomRange(0, cells.size());
            int cell = (Integer) cells.elementAt(slot);
            spawnPoints[i][0] = (cell % 3 * 240 / 3) + GraphicsUtil.randomRange(35, 45);
            spawnPoints[i][1] = (cell / 3 * 320 / 3) + GraphicsUtil.randomRange(43, 63);
            cells.removeElementAt(slot);
        }

        companion.posX = cameraX + (240 - companion.width >> 1) + 55;
        companion.posY = cameraY + (320 - companion.height >> 1) + 35;
        companion.visible = true;
        companion.refresh();
        configureActor(-2, 12, true, false, -1);
        if (hero.posX - cameraX < 240 - hero.width >> 1) {
            hero.setDirection((byte) 0);
        } else {
            hero.setDirection((byte) 1);
        }

        comboTimers[0] = hero.skills[5].poses[hero.direction].size - 1;
        hero.setAction((byte) 17);
    }

    void endTeamSkill() {
        teamSkillOn = false;
        hero.comboMeter = 0;
        int size = instance.enemies.size();

        for (int i = 0; i < size; ++i) {
            Unit unit = (Unit) instance.enemies.elementAt(i);
            if (!unit.isDead()) {
                unit.visible = true;
            }
        }

        companion.visible = false;
        companion.frozen = false;
        companion.stop();
        hero.resetState();
    }

    void handleMenuInput() {
        if (!menuAnimating) {
            if (GameUtils.isLeft()) {
                --menuIndex;
                if (menuIndex < 0) {
                    menuIndex = 5;
                }

                menuAnimating = true;
                animFrame = 0;
                pendingSelection = menuIndex;
            } else if (GameUtils.isRight()) {
                ++menuIndex;
                if (menuIndex > 5) {
                    menuIndex = 0;
                }

                menuAnimating = true;
                animFrame = 0;
                pendingSelection = menuIndex;
            }

            if (GameUtils.isFire(true) || GameUtils.isPressed(9, true)) {
                switch (menuIndex) {
                    case 0:
                    case 1:
                        if (menuIndex == 0) {
                            newGameChosen = true;
                        } else {
                            newGameChosen = false;
                        }
                        loadSlotNames("ResistTheGod_recordTitle");
                        saveState((byte) 7);
                        menuCursor = 0;
                        break;
                    case 2:
                        linkOpened = true;
                        if (autoBuy) {
                            GameMidlet.gotoURL("http://wap.tom.com");
                        } else {
                            GameMidlet.gotoURL("http://gamepie.ttsy.org/gamecms/go/jpgd");
                        }
                        stopGame();
                        stopGame();
                        break;
                    case 3:
                        for (int i = 0; i < optionBoxes.length; i++) {
                            optionBoxes[i] = new Ball(optionNames[i], panelWidth - 20, panelHeight >> 2, 2, font.getHeight(), font);
                        }
                        settingsRow = 0;
                        saveState((byte) 3);
                        break;
                    case 4:
                        activeDialog = new Ball(helpText, panelWidth - 20, panelHeight - 40, font.getHeight() / 10, font.getHeight(), font);
                        saveState((byte) 1);
                        break;
                    case 5:
                        saveState((byte) 25);
                        break;
                }
            }
        }

    }

    void updateLearnableSkills() {

        for (int skillType = 0; skillType < Hero.skillTables.length; ++skillType) {
            for (int skillId = 0; skillId < Hero.skillTables[skillType].length; ++skillId) {
                StatusText status = hero.findLearnedSkill(skillType, skillId);
                if (status != null) {
                    if (hero.displayLevel > 0) {
                        if (status.level < status.source.maxLevel) {
                            skillLearnable[skillType][skillId] = true;
                        } else {
                            skillLearned[skillType][skillId] = true;
                            skillLearnable[skillType][skillId] = false;
                        }
                    } else {
                        skillLearned[skillType][skillId] = true;
                        skillLearnable[skillType][skillId] = false;
                    }
                } else if (hero.displayLevel > 0) {
                    if (skillType == 2) {
                        skillLearnable[skillType][skillId] = true;
                    } else if (!hero.isSkillLocked(skillType, skillId)) {
                        skillLearnable[skillType][skillId] = true;
                    }
                } else {
                    skillLearnable[skillType][skillId] = false;
                }
            }
        }

    }

    void readInputKey() {
        inputKey = -1;
        if (GameUtils.isUp()) {
            inputKey = 0;
        } else if (GameUtils.isDown()) {
            inputKey = 1;
        } else if (GameUtils.isLeft()) {
            inputKey = 2;
        } else if (GameUtils.isRight()) {
            inputKey = 3;
        } else if (GameUtils.isFire(true)) {
            inputKey = 4;
        } else if (GameUtils.isPressed(9, true)) {
            inputKey = 5;
        } else if (GameUtils.isPressed(10, true)) {
            inputKey = 6;
        } else if (GameUtils.isKeyDown()) {
            inputKey = 7;
        }

    }

    boolean checkActionPending() {
        wrongKeyPressed = false;
        if (actionStep == 2) {
            actionStep = 0;
            setKind((byte) 3);
            if (lastSelected != inputKey) {
                wrongKeyPressed = true;
            }
        }

        return wrongKeyPressed;
    }


	private byte[] columnValues = new byte[3];

	int selectedIndex;

	boolean socketViewOpen;
	byte choiceIndex;

	byte socketIndex;
	private byte shortcutSlot;

	private byte itemIndex;
	private byte activeRow;
	private byte subTab;
	private byte listIndex;

	private short bagCursor;

	private int moveDx;
	private String recordText;
	private Vector equipCandidates;
	private Equipment socketGear;

	int bagPageStart;
	int bagPageCount;

	void handleStatusInput() {
		if (nameCardShown) {
			updateMessageBox();
			return;
		}
		readInputKey();
		if (checkActionPending()) return;
		// main menu tab navigation
		if (!active) {
			if (inputKey == 2) {
				cursorRow--;
				if (cursorRow < 0) {
					cursorRow = 5;
				}
				switch (cursorRow) {
					case 1:
						bagPageCount = hero.inventory.items.size() / 8;
						if (hero.inventory.items.size() % 8 != 0) {
							bagPageCount++;
						}
						bagPageStart = bagCursor / 8;
						currentLabel = null;
						tooltip = null;
						break;
					case 2:
						updateLearnableSkills();
						currentLabel = null;
						tooltip = null;
						break;
					case 3:
						subTab = 0;
						if (openQuestTexts.size() > 0) {
							listIndex = (byte) (openQuestTexts.size() - 1);
							showMessageTip();
						} else {
							currentLabel = null;
							tooltip = null;
						}
						break;
					default:
						currentLabel = null;
						tooltip = null;
						break;
				}
			} else if (inputKey == 3) {
				cursorRow++;
				if (cursorRow > 5) {
					cursorRow = 0;
				}
				switch (cursorRow) {
					case 1:
						bagPageCount = hero.inventory.items.size() / 8;
						if (hero.inventory.items.size() % 8 != 0) {
							bagPageCount++;
						}
						bagPageStart = bagCursor / 8;
						currentLabel = null;
						tooltip = null;
						break;
					case 2:
						updateLearnableSkills();
						currentLabel = null;
						tooltip = null;
						break;
					case 3:
						subTab = 0;
						if (openQuestTexts.size() > 0) {
							listIndex = (byte) (openQuestTexts.size() - 1);
							showMessageTip();
						} else {
							currentLabel = null;
							tooltip = null;
						}
						break;
					default:
						currentLabel = null;
						tooltip = null;
						break;
				}
			} else if (inputKey == 5 || inputKey == 4 || inputKey == 1) {
				switch (cursorRow) {
					case 1:
						active = true;
						equipView = 0;
						itemIndex = 0;
						showSlotTip();
						break;
					case 2:
						active = true;
						activeRow = 0;
						columnValues[activeRow] = 0;
						showSkillTip();
						break;
					case 3:
						active = true;
						subTab = 0;
						if (openQuestTexts.size() > 0) {
							listIndex = (byte) (openQuestTexts.size() - 1);
							showMessageTip();
						} else {
							currentLabel = null;
							tooltip = null;
						}
						break;
					case 4:
						active = true;
						showAchievement();
						break;
					case 5:
						active = true;
						break;
				}
			} else if (inputKey == 6) {
				resumePlay();
			}
		}
		// submenu navigation
		else {
			if (inputKey == 2) {
				switch (cursorRow) {
					case 1:
						if (socketViewOpen) {
							socketIndex = (byte) (socketIndex == 0 ? 1 : 0);
							showGearTip();
						} else if (!choicesOpen) {
							switch (equipView) {
								case 0:
									if (itemIndex > 0) {
										itemIndex--;
										showSlotTip();
									} else {
										itemIndex = (byte) (hero.equipment.length - 1);
										showSlotTip();
									}
									break;
								case 1:
									if (bagCursor > 0) {
										bagCursor--;
										showListTip(equipCandidates);
									}
									break;
								case 2:
									if (actionPending) {
										choiceIndex--;
										if (choiceIndex < 0) {
											choiceIndex = 5;
										}
									} else if (bagCursor > 0) {
										bagCursor--;
										showListTip(hero.inventory.items);
									} else {
										equipView = 0;
										showSlotTip();
									}
									break;
								case 3:
									if (bagCursor > 0) {
										bagCursor--;
										showListTip(bagItems);
									}
									break;
							}
						}
						break;
					case 2:
						if (!choicesOpen) {
							if (actionPending) {
								choiceIndex--;
								if (choiceIndex < 0) {
									choiceIndex = 5;
								}
							} else {
								// === handle movement in a matrix-like structure ===
								switch (activeRow) {
									case 0:
										switch (columnValues[activeRow]) {
											case 1:
											case 2:
											case 4:
											case 6:
												columnValues[activeRow]--;
												showSkillTip();
												break;
										}
										break;
									case 1:
										switch (columnValues[activeRow]) {
											case 0:
												activeRow = 0;
												columnValues[activeRow] = 2;
												showSkillTip();
												break;
											case 1:
											case 2:
											case 4:
												columnValues[activeRow]--;
												showSkillTip();
												break;
											case 3:
												activeRow = 0;
												columnValues[activeRow] = 4;
												showSkillTip();
												break;
											case 5:
												activeRow = 0;
												columnValues[activeRow] = 6;
												showSkillTip();
												break;
										}
										break;
									case 2:
										switch (columnValues[activeRow]) {
											case 0:
												activeRow = 0;
												columnValues[activeRow] = 7;
												showSkillTip();
												break;
											case 1:
												columnValues[activeRow] = 0;
												showSkillTip();
												break;
										}
										break;
								}
							}
						}
						break;
					case 3:
						byte next;
						if (subTab == 1) {
							subTab = next = (byte) (subTab - 1);
						} else {
							next = 1;
						}
						subTab = next;
						if (subTab == 0) {
							if (openQuestTexts.size() > 0) {
								listIndex = (byte) (openQuestTexts.size() - 1);
								showMessageTip();
							} else {
								listIndex = 0;
								currentLabel = null;
								tooltip = null;
							}
						} else if (doneQuestTexts.size() > 0) {
							listIndex = (byte) (doneQuestTexts.size() - 1);
							showMessageTip();
						} else {
							listIndex = 0;
							currentLabel = null;
							tooltip = null;
						}
						break;
					case 4:
						if (achievementIndex > 0) {
							achievementIndex--;
							showAchievement();
						}
						break;
				}
			} else if (inputKey == 3) {
				switch (cursorRow) {
					case 1:
						if (socketViewOpen) {
							socketIndex = (byte) (socketIndex == 0 ? 1 : 0);
							showGearTip();
						} else if (!choicesOpen) {
							switch (equipView) {
								case 0:
									if (itemIndex < hero.equipment.length - 1) {
										itemIndex++;
										showSlotTip();
									} else {
										itemIndex = 0;
										showSlotTip();
									}
									break;
								case 1:
									if (bagCursor < equipCandidates.size() - 1) {
										bagCursor++;
										showListTip(equipCandidates);
									}
									break;
								case 2:
									if (actionPending) {
										choiceIndex++;
										if (choiceIndex > 5) {
											choiceIndex = 0;
										}
									} else if (bagCursor < hero.inventory.items.size() - 1) {
										bagCursor++;
										showListTip(hero.inventory.items);
									}
									break;
								case 3:
									if (bagCursor < bagItems.size() - 1) {
										bagCursor++;
										showListTip(bagItems);
									}
									break;
							}
						}
						break;
					case 2:
						if (!choicesOpen) {
							if (actionPending) {
								choiceIndex++;
								if (choiceIndex > 5) {
									choiceIndex = 0;
								}
							} else {
								// === handle movement in a matrix-like structure ===
								switch (activeRow) {
									case 0:
										switch (columnValues[activeRow]) {
											case 0:
											case 1:
											case 3:
											case 5:
												columnValues[activeRow]++;
												showSkillTip();
												break;
											case 2:
												activeRow = 1;
												columnValues[activeRow] = 0;
												showSkillTip();
												break;
											case 4:
												activeRow = 1;
												columnValues[activeRow] = 3;
												showSkillTip();
												break;
											case 6:
												activeRow = 1;
												columnValues[activeRow] = 5;
												showSkillTip();
												break;
											case 7:
												activeRow = 2;
												columnValues[activeRow] = 0;
												showSkillTip();
												break;
										}
										break;
									case 1:
										switch (columnValues[activeRow]) {
											case 0:
											case 1:
											case 3:
												columnValues[activeRow]++;
												showSkillTip();
												break;
										}
										break;
									case 2:
										switch (columnValues[activeRow]) {
											case 0:
												columnValues[activeRow] = 1;
												showSkillTip();
												break;
										}
										break;
								}
							}
						}
						break;
					case 3:
						byte next;
						if (subTab == 1) {
							subTab = next = (byte) (subTab - 1);
						} else {
							next = 1;
						}
						subTab = next;
						if (subTab == 0) {
							if (openQuestTexts.size() > 0) {
								listIndex = (byte) (openQuestTexts.size() - 1);
								showMessageTip();
							} else {
								listIndex = 0;
								currentLabel = null;
								tooltip = null;
							}
						} else if (doneQuestTexts.size() > 0) {
							listIndex = (byte) (doneQuestTexts.size() - 1);
							showMessageTip();
						} else {
							listIndex = 0;
							currentLabel = null;
							tooltip = null;
						}
						break;
					case 4:
						if (achievementIndex < 7) {
							achievementIndex++;
							showAchievement();
						}
						break;
				}
			} else if (inputKey == 0) {
				switch (cursorRow) {
					case 1:
						if (choicesOpen) {
							actionIndex--;
							if (actionIndex < 0) {
								actionIndex = (byte) (actionChoices.length - 1);
							}
						} else if (!socketViewOpen) {
							switch (equipView) {
								case 0:
									switch (itemIndex) {
										case 0:
										case 1:
										case 2:
										case 3:
											tooltip = null;
											active = false;
											break;
										case 4:
											itemIndex = 1;
											showSlotTip();
											break;
										case 5:
											itemIndex = 2;
											showSlotTip();
											break;
										case 6:
											itemIndex = 3;
											showSlotTip();
											break;
									}
									break;
								case 1:
									if (bagCursor >= 8) {
										bagCursor -= 8;
										showListTip(equipCandidates);
									}
									break;
								case 2:
									if (!actionPending) {
										if (bagCursor >= 8) {
											bagCursor -= 8;
											showListTip(hero.inventory.items);
										} else {
											equipView = 0;
											showSlotTip();
										}
									}
									break;
								case 3:
									if (bagCursor >= 8) {
										bagCursor -= 8;
										showListTip(bagItems);
									}
									break;
							}
						}
						break;
					case 2:
						if (choicesOpen) {
							actionIndex--;
							if (actionIndex < 0) {
								actionIndex = (byte) (actionChoices.length - 1);
							}
						} else if (!actionPending) {
							switch (activeRow) {
								case 0:
									switch (columnValues[activeRow]) {
										case 0:
										case 1:
										case 2:
											tooltip = null;
											active = false;
											break;
										case 3:
											columnValues[activeRow] = 0;
											showSkillTip();
											break;
										case 4:
											columnValues[activeRow] = 2;
											showSkillTip();
											break;
										case 5:
											columnValues[activeRow] = 3;
											showSkillTip();
											break;
										case 6:
											columnValues[activeRow] = 1;
											showSkillTip();
											break;
										case 7:
											columnValues[activeRow] = 6;
											showSkillTip();
											break;
									}
									break;
								case 1:
									switch (columnValues[activeRow]) {
										case 0:
										case 1:
										case 2:
											tooltip = null;
											active = false;
											break;
										case 3:
											columnValues[activeRow] = 0;
											showSkillTip();
											break;
										case 4:
											columnValues[activeRow] = 2;
											showSkillTip();
											break;
										case 5:
											columnValues[activeRow] = 1;
											showSkillTip();
											break;
									}
									break;
								case 2:
									switch (columnValues[activeRow]) {
										case 0:
										case 1:
											activeRow = 1;
											columnValues[activeRow] = 5;
											showSkillTip();
											break;
									}
									break;
							}
						}
						break;
					case 3:
						if (subTab == 0) {
							if (openQuestTexts.size() > 0) {
								if (listIndex > 0) {
									listIndex--;
									showMessageTip();
								} else {
									active = false;
								}
							} else {
								currentLabel = null;
								tooltip = null;
							}
						} else if (doneQuestTexts.size() > 0) {
							if (listIndex > 0) {
								listIndex--;
								showMessageTip();
							} else {
								active = false;
							}
						} else {
							currentLabel = null;
							tooltip = null;
						}
						break;
					case 4:
						if (achievementIndex > 3) {
							achievementIndex -= 4;
							showAchievement();
						} else {
							active = false;
						}
						break;
					case 5:
						if (actionIndex > 0) {
							actionIndex--;
						} else {
							active = false;
						}
						break;
				}
			} else if (inputKey == 1) {
				switch (cursorRow) {
					case 1:
						if (choicesOpen) {
							actionIndex++;
							if (actionIndex > actionChoices.length - 1) {
								actionIndex = 0;
							}
						} else if (!socketViewOpen) {
							switch (equipView) {
								case 0:
									switch (itemIndex) {
										case 0:
										case 4:
										case 5:
										case 6:
											if (hero.inventory.items.size() > 0) {
												equipView = 2;
												bagCursor = 0;
												showListTip(hero.inventory.items);
											} else {
												showDialog("暂无物品！", 0, (byte) 1);
											}
											break;
										case 1:
											itemIndex = 4;
											showSlotTip();
											break;
										case 2:
											itemIndex = 5;
											showSlotTip();
											break;
										case 3:
											itemIndex = 6;
											showSlotTip();
											break;
									}
									break;
								case 1:
									if (bagCursor < equipCandidates.size() - 8) {
										bagCursor += 8;
										showListTip(equipCandidates);
									} else if (bagCursor / 8 < (equipCandidates.size() - 1) / 8) {
										bagCursor = (short) (equipCandidates.size() - 1);
										showListTip(equipCandidates);
									}
									break;
								case 2:
									if (!actionPending) {
										if (bagCursor < hero.inventory.items.size() - 8) {
											bagCursor += 8;
											showListTip(hero.inventory.items);
										} else if (bagCursor / 8 < (hero.inventory.items.size() - 1) / 8) {
											bagCursor = (short) (hero.inventory.items.size() - 1);
											showListTip(hero.inventory.items);
										}
									}
									break;
								case 3:
									if (bagCursor < bagItems.size() - 8) {
										bagCursor += 8;
										showListTip(bagItems);
									} else if (bagCursor / 8 < (bagItems.size() - 1) / 8) {
										bagCursor = (short) (bagItems.size() - 1);
										showListTip(bagItems);
									}
									break;
							}
						}
						break;
					case 2:
						if (choicesOpen) {
							actionIndex++;
							if (actionIndex > actionChoices.length - 1) {
								actionIndex = 0;
							}
						} else if (!actionPending) {
							switch (activeRow) {
								case 0:
									switch (columnValues[activeRow]) {
										case 0:
											columnValues[activeRow] = 3;
											showSkillTip();
											break;
										case 1:
											columnValues[activeRow] = 6;
											showSkillTip();
											break;
										case 2:
											columnValues[activeRow] = 4;
											showSkillTip();
											break;
										case 3:
											columnValues[activeRow] = 5;
											showSkillTip();
											break;
										case 6:
											columnValues[activeRow] = 7;
											showSkillTip();
											break;
									}
									break;
								case 1:
									switch (columnValues[activeRow]) {
										case 0:
											columnValues[activeRow] = 3;
											showSkillTip();
											break;
										case 1:
											columnValues[activeRow] = 5;
											showSkillTip();
											break;
										case 2:
											columnValues[activeRow] = 4;
											showSkillTip();
											break;
										case 3:
										case 5:
											activeRow = 2;
											columnValues[activeRow] = 0;
											showSkillTip();
											break;
										case 4:
											activeRow = 2;
											columnValues[activeRow] = 1;
											showSkillTip();
											break;
									}
									break;
							}
						}
						break;
					case 3:
						if (subTab == 0) {
							if (openQuestTexts.size() > 0) {
								if (listIndex < openQuestTexts.size() - 1) {
									listIndex++;
								} else {
									listIndex = 0;
								}
								showMessageTip();
							} else {
								currentLabel = null;
								tooltip = null;
							}
						} else if (doneQuestTexts.size() > 0) {
							if (listIndex < doneQuestTexts.size() - 1) {
								listIndex++;
							} else {
								listIndex = 0;
							}
							showMessageTip();
						} else {
							currentLabel = null;
							tooltip = null;
						}
						break;
					case 4:
						if (achievementIndex < 4) {
							achievementIndex += 4;
							showAchievement();
						}
						break;
					case 5:
						if (actionIndex < 4) {
							actionIndex++;
						} else {
							actionIndex = 0;
						}
						break;
				}
			} else if (inputKey == 4 || inputKey == 5) {
				switch (cursorRow) {
					case 1:
						if (socketViewOpen) {
							openGemList();
						} else {
							switch (equipView) {
								case 0:
									if (choicesOpen) {
										if (actionIndex == 0) {
											openReplaceList();
										} else if (actionIndex == 1 && hero.equipment[itemIndex] != null) {
											socketGear = hero.equipment[itemIndex];
											socketViewOpen = true;
											showGearTip();
										} else if (actionIndex == 2) {
											hero.equipItem(itemIndex, null);
											showSlotTip();
										}
										choicesOpen = false;
									} else {
										openListMenu(null);
									}
									break;
								case 1:
									Equipment equip = (Equipment) equipCandidates.elementAt(bagCursor);
									hero.equipItem(equip.template.category, equip);
									showSlotTip();
									equipView = 0;
									break;
								case 2:
									if (choicesOpen) {
										onListClick(hero.inventory.items);
									} else if (actionPending) {
										actionPending = false;
										ItemStack item = (ItemStack) hero.inventory.items.elementAt(bagCursor);
										for (int i = 0; i < hero.skillSlots.length; i++) {
											if (hero.skillSlots[i] != null && !hero.slotHoldsSkill[i]) {
												if (hero.skillSlots[i][0] == item.type.id) {
													clearShortcut(i);
												}
											}
										}
										clearShortcut(choiceIndex);
										hero.skillSlots[choiceIndex] = new int[2];
										hero.skillSlots[choiceIndex][0] = item.type.id;
										refreshSlotCount(item, bagCursor);
										hero.slotHoldsSkill[choiceIndex] = false;
										hero.buildPropSlot(choiceIndex, item.type.id);
										hero.startCooldown(choiceIndex);
									} else {
										openListMenu(hero.inventory.items);
									}
									break;
								case 3:
									ItemStack item = (ItemStack) bagItems.elementAt(bagCursor);
									if (viewBeforeGems == 0) {
										hero.equipItem(itemIndex, null);
									}
									hero.inventory.consumeItems(item.type.id, 1);
									if (socketGear.slots[socketIndex] != null) {
										hero.inventory.addItem(socketGear.slots[socketIndex].type, 1);
									}
									socketGear.setSlot(socketIndex, item);
									socketGear.recalcStats();
									if (viewBeforeGems == 0) {
										hero.equipItem(itemIndex, socketGear);
									}
									socketViewOpen = true;
									equipView = viewBeforeGems;
									bagCursor = 0;
									showGearTip();
									break;
							}
						}
						break;
					case 2:
						StatusText skill = hero.findLearnedSkill(activeRow, columnValues[activeRow]);
						if (actionPending) {
							for (int i = 0; i < hero.skillSlots.length; i++) {
								if (hero.skillSlots[i] != null && hero.slotHoldsSkill[i]) {
									if (hero.skillSlots[i][0] == activeRow && hero.skillSlots[i][1] == columnValues[activeRow]) {
										clearShortcut(i);
									}
								}
							}
							clearShortcut(choiceIndex);
							hero.skillSlots[choiceIndex] = new int[3];
							hero.skillSlots[choiceIndex][0] = activeRow;
							hero.skillSlots[choiceIndex][1] = columnValues[activeRow];
							hero.skillSlots[choiceIndex][2] = skill.level;
							hero.slotHoldsSkill[choiceIndex] = true;
							hero.buildSkillSlot(choiceIndex);
							hero.startCooldown(choiceIndex);
							actionPending = false;
						} else if (choicesOpen) {
							onSkillClick(skill);
						} else {
							openSkillMenu(skill);
						}
						break;
					case 5:
						switch (actionIndex) {
							case 0:
								if (stageId != 100 && stageId != 350 && stageId != 351) {
									showTimedText("战斗场景无法保存！", 0);
									break;
								}
								active = false;
								recordTitles[menuCursor] = recordText;
								saveSlotNames("ResistTheGod_recordTitle");
								saveGame("ResistTheGod" + recordKeys[menuCursor]);
								state = 12;
								showText("保存成功");
								break;
							case 1:
								active = false;
								newGameChosen = false;
								actionIndex = 0;
								loadSlotNames("ResistTheGod_recordTitle");
								saveState((byte) 7);
								break;
							case 2:
								for (int i = 0; i < optionBoxes.length; i++) {
									optionBoxes[i] = new Ball(optionNames[i], panelWidth - 20, panelHeight >> 2, 2, font.getHeight(), font);
								}
								settingsRow = 0;
								saveState((byte) 3);
								break;
							case 3:
								buttonPanel = new Ball("是否确认返回游戏主菜单", 200, 60, fontHeight / 5, 0, font);
								buttonPanel.rewind();
								saveState((byte) 36);
								break;
							case 4:
								saveState((byte) 25);
								break;
						}
						break;
				}
			} else if (inputKey == 6) {
				switch (cursorRow) {
					case 1:
						if (socketViewOpen) {
							socketViewOpen = false;
							if (equipView == 2) {
								showListTip(hero.inventory.items);
							} else {
								showSlotTip();
							}
						} else {
							switch (equipView) {
								case 1:
									equipView = 0;
									showSlotTip();
									break;
								case 3:
									socketViewOpen = true;
									equipView = 2;
									showGearTip();
									break;
								default:
									if (choicesOpen) {
										choicesOpen = false;
									} else if (actionPending) {
										actionPending = false;
									} else {
										tooltip = null;
										active = false;
									}
									break;
							}
						}
						break;
					case 2:
						if (choicesOpen) {
							choicesOpen = false;
							actionChoices = null;
						} else if (actionPending) {
							actionPending = false;
							choiceIndex = 0;
						} else {
							tooltip = null;
							active = false;
						}
						break;
					case 3:
						active = false;
						break;
					case 4:
						tooltip = null;
						active = false;
						break;
					case 5:
						actionIndex = 0;
						active = false;
						break;
				}
			}
		}
	}

    int offsetX;
    int offsetY;
    int frameCount;
    private Image panelImage;
    int stepTimer;
    private byte tabIndex;
    private short shopCursor;
    private boolean inList;
    int tooltipX;
    int tooltipY;
    private byte menuMode;
    byte shopPickKind;
    private ItemStack shopStack;
    private int amount;
    private int totalPrice;
    public boolean billingEnabled = false;

    private void updateShop()
    {
        if (!choicesOpen)
        {
            // browsing the shop list, or the bag when selling
            if (GameUtils.isLeft())
            {
                if (shopCursor > 0)
                {
                    shopCursor--;
                    if (!dialogOpen)
                    {
                        showListTip(shopGoods);
                    } else
                    {
                        showListTip(hero.inventory.items);
                    }
                } else if (dialogOpen)
                {
                    dialogOpen = false;
                    shopCursor = 0;
                    showListTip(shopGoods);
                }
            } else if (GameUtils.isRight())
            {
                if (!dialogOpen)
                {
                    if (shopCursor < shopGoods.size() - 1)
                    {
                        shopCursor++;
                        showListTip(shopGoods);
                    } else if (hero.inventory.items.size() > 0)
                    {
                        dialogOpen = true;
                        shopCursor = 0;
                        showListTip(hero.inventory.items);
                    } else
                    {
                        showTimedText("\u80cc\u5305\u5185\u6ca1\u6709\u7269\u54c1\u6216\u88c5\u5907", 0);
                    }
                } else if (shopCursor < hero.inventory.items.size() - 1)
                {
                    shopCursor++;
                    showListTip(hero.inventory.items);
                }
            } else if (GameUtils.isUp())
            {
                if (shopCursor >= 8)
                {
                    shopCursor -= 8;
                    if (!dialogOpen)
                    {
                        showListTip(shopGoods);
                    } else
                    {
                        showListTip(hero.inventory.items);
                    }
                } else if (dialogOpen)
                {
                    dialogOpen = false;
                    shopCursor = 0;
                    showListTip(shopGoods);
                }
            } else if (GameUtils.isDown())
            {
                if (!dialogOpen)
                {
                    if (shopCursor < shopGoods.size() - 8)
                    {
                        shopCursor += 8;
                        showListTip(shopGoods);
                    } else if (shopCursor / 8 < (shopGoods.size() - 1) / 8)
                    {
                        shopCursor = (short) (shopGoods.size() - 1);
                        showListTip(shopGoods);
                    } else if (hero.inventory.items.size() > 0)
                    {
                        dialogOpen = true;
                        shopCursor = 0;
                        showListTip(hero.inventory.items);
                    } else
                    {
                        showTimedText("\u80cc\u5305\u5185\u6ca1\u6709\u7269\u54c1\u6216\u88c5\u5907", 0);
                    }
                } else if (shopCursor < hero.inventory.items.size() - 8)
                {
                    shopCursor += 8;
                    showListTip(hero.inventory.items);
                } else if (shopCursor / 8 < (hero.inventory.items.size() - 1) / 8)
                {
                    shopCursor = (short) (hero.inventory.items.size() - 1);
                    showListTip(hero.inventory.items);
                }
            } else if (!GameUtils.isPressed(9, true) && !GameUtils.isFire(true))
            {
                if (GameUtils.isPressed(10, true))
                {
                    dialogOpen = false;
                    choicesOpen = false;
                    releaseEquipImages();
                    tooltip = null;
                    state = 12;
                }
            } else if (dialogOpen)
            {
                openListMenu(hero.inventory.items);
            } else
            {
                openListMenu(shopGoods);
            }
        } else if (GameUtils.isUp())
        {
            actionIndex--;
            if (actionIndex < 0)
            {
                actionIndex = (byte) (actionChoices.length - 1);
            }
        } else if (GameUtils.isDown())
        {
            actionIndex++;
            if (actionIndex > actionChoices.length - 1)
            {
                actionIndex = 0;
            }
        } else if (GameUtils.isLeft())
        {
            if (shopPickKind == 0)
            {
                if (amount > 1)
                {
                    amount--;
                }
                if (dialogOpen)
                {
                    totalPrice = amount * shopStack.type.sellPrice;
                } else
                {
                    totalPrice = amount * shopStack.type.basePrice;
                }
            }
        } else if (GameUtils.isRight())
        {
            if (shopPickKind == 0)
            {
                if (dialogOpen)
                {
                    if (amount < shopStack.count)
                    {
                        amount++;
                        totalPrice = amount * shopStack.type.sellPrice;
                    }
                } else if (amount < 20)
                {
                    amount++;
                    totalPrice = amount * shopStack.type.basePrice;
                }
            }
        } else if (!GameUtils.isPressed(9, true) && !GameUtils.isFire(true))
        {
            if (GameUtils.isPressed(10, true))
            {
                choicesOpen = false;
            }
        } else
        {
            if (dialogOpen)
            {
                Object selected = hero.inventory.items.elementAt(shopCursor);
                if (actionIndex == 0)
                {
                    if (hero.inventory.gold < 99999999)
                    {
                        hero.inventory.gold += totalPrice;
                        hero.checkBonusUnlock((byte) 0);
                    }
                    if (selected instanceof Equipment)
                    {
                        hero.inventory.removeAt(shopCursor);
                    } else
                    {
                        hero.inventory.reduceStack((ItemStack) selected, amount);
                        adjustSlotCount(((ItemStack) selected).type, amount, false);
                    }
                    if (hero.inventory.items.size() > 0)
                    {
                        if (shopCursor > hero.inventory.items.size() - 1)
                        {
                            shopCursor--;
                        }
                    } else
                    {
                        shopCursor = 0;
                    }
                    showListTip(hero.inventory.items);
                }
            } else if (actionIndex == 0)
            {
                if (hero.inventory.gold >= totalPrice)
                {
                    hero.inventory.gold -= totalPrice;
                    Object selected = shopGoods.elementAt(shopCursor);
                    if (selected instanceof ItemStack)
                    {
                        hero.inventory.addItem(((ItemStack) selected).type, amount);
                        adjustSlotCount(((ItemStack) selected).type, amount, true);
                    } else if (selected instanceof Equipment)
                    {
                        hero.inventory.addEntry((Equipment) selected);
                    }
                    if (shopGoods.size() > 0)
                    {
                        if (shopCursor > shopGoods.size() - 1)
                        {
                            shopCursor--;
                        }
                    } else
                    {
                        shopCursor = 0;
                    }
                    showListTip(shopGoods);
                } else if (!billingEnabled)
                {
                    showDialog("\u91d1\u94b1\u4e0d\u8db3\uff01", 0, (byte) 1);
                } else
                {
                    showOption(0);
                }
            }
            choicesOpen = false;
        }
    }

    private void updateEnhance()
    {
        if (nameCardShown)
        {
            updateMessageBox();
            return;
        }
        readInputKey();
        if (checkActionPending())
        {
            return;
        }
        if (!inList)
        {
            if (inputKey != 2 && inputKey != 3)
            {
                if (inputKey == 0)
                {
                    if (subState == 2)
                    {
                        subState = 0;
                        showEquipUpgrade();
                    }
                } else if (inputKey == 1)
                {
                    if (subState < 2)
                    {
                        subState = 2;
                        showEquipUpgrade();
                    }
                } else if (inputKey != 4 && inputKey != 5)
                {
                    if (inputKey == 6)
                    {
                        releaseEquipImages();
                        tooltip = null;
                        cursor = null;
                        enhanceStone = null;
                        state = 12;
                    }
                } else if (subState < 2)
                {
                    openUpgradeList();
                } else if (cursor == null)
                {
                    showTimedText("\u8bf7\u9009\u62e9\u88c5\u5907\u3002", 0);
                } else if (enhanceStone == null)
                {
                    showTimedText("\u8bf7\u9009\u62e9\u5f3a\u5316\u77f3\u3002", 0);
                } else if (hero.inventory.gold >= cursor.price)
                {
                    hero.inventory.gold -= cursor.price;
                    cursor.enhance();
                    if (cursor.stalled)
                    {
                        if (billingEnabled)
                        {
                            showOption(7);
                        } else
                        {
                            cursor.enhanceLevel = 0;
                            cursor.revert();
                            showTimedText("\u5f3a\u5316\u5931\u8d25\uff0c\u5f3a\u5316\u7b49\u7ea7\u964d\u4e3a0\u7ea7\uff01", 0);
                        }
                    } else if (cursor.failed)
                    {
                        if (billingEnabled)
                        {
                            showOption(7);
                        } else
                        {
                            cursor.enhanceLevel--;
                            cursor.revert();
                            showTimedText("\u5f3a\u5316\u5931\u8d25\uff0c\u5f3a\u5316\u7b49\u7ea7\u4e0b\u964d\uff01", 0);
                        }
                    } else if (cursor.finished)
                    {
                        if (billingEnabled)
                        {
                            showOption(7);
                        } else
                        {
                            hero.inventory.removeEntry(cursor);
                            cursor = null;
                            showTimedText("\u5f3a\u5316\u5931\u8d25\uff0c\u88c5\u5907\u635f\u574f\u4e86\uff01", 0);
                        }
                    } else
                    {
                        showTimedText("\u5f3a\u5316\u6210\u529f\uff01", 0);
                    }
                    hero.inventory.reduceStack(enhanceStone, 1);
                    tooltip = null;
                    subState = 0;
                    enhanceStone = null;
                } else if (!billingEnabled)
                {
                    showDialog("\u91d1\u94b1\u4e0d\u8db3\uff01", 0, (byte) 1);
                } else
                {
                    showOption(0);
                }
            } else
            {
                subState = (byte) (subState == 0 ? 1 : 0);
                showEquipUpgrade();
            }
        } else if (inputKey == 2)
        {
            // picking an equipment or a stone from the list
            if (bagCursor > 0)
            {
                bagCursor--;
                showListTip(listItems);
            }
        } else if (inputKey == 3)
        {
            if (bagCursor < listItems.size() - 1)
            {
                bagCursor++;
                showListTip(listItems);
            }
        } else if (inputKey == 0)
        {
            if (bagCursor >= 8)
            {
                bagCursor -= 8;
                showListTip(listItems);
            }
        } else if (inputKey == 1)
        {
            if (bagCursor < listItems.size() - 8)
            {
                bagCursor += 8;
                showListTip(listItems);
            } else if (bagCursor / 8 < (listItems.size() - 1) / 8)
            {
                bagCursor = (short) (listItems.size() - 1);
                showListTip(listItems);
            }
        } else if (inputKey == 4)
        {
            if (subState == 0)
            {
                cursor = (Equipment) listItems.elementAt(bagCursor);
                inList = false;
            } else if (subState == 1)
            {
                enhanceStone = (ItemStack) listItems.elementAt(bagCursor);
                inList = false;
            }
            if (cursor != null && enhanceStone != null)
            {
                cursor.previewEnhance(enhanceStone.type.category);
                showEquipUpgrade();
            }
        } else if (inputKey == 6)
        {
            inList = false;
        }
    }

    void showSlotTip()
    {
        if (hero.equipment[itemIndex] != null)
        {
            tooltipX = baseX + 12;
            tooltipY = baseY + 112;
            boxWidth = 96;
            boxHeight = 60;
            tooltip = new Ball(hero.equipment[itemIndex].getColoredName() + "\n" +
                    hero.equipment[itemIndex].description,
                    boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
        } else
        {
            switch (itemIndex)
            {
            case 0:
            case 1:
            case 4:
                tooltipX = baseX + itemSlotPositions[itemIndex][0] + 20;
                break;
            case 2:
            case 3:
            case 5:
            case 6:
                tooltipX = baseX + itemSlotPositions[itemIndex][0] - 50;
                break;
            default:
                break;
            }
            tooltipY = baseY + itemSlotPositions[itemIndex][1] + 12;
            boxWidth = 0;
            boxHeight = 0;
            tooltip = null;
        }
    }

    void showListTip(Vector list)
    {
        if (list.size() > 0)
        {
            Object selectedObj;
            if (list == shopGoods)
            {
                boxWidth = 96;
                boxHeight = 80;
                bagPageStart = shopCursor / 8;
                bagPageCount = list.size() / 8;
                if (list.size() % 8 != 0)
                    bagPageCount++;

                tooltipX = baseX + 20;
                tooltipY = baseY + 120;
                selectedObj = list.elementAt(shopCursor);
            } else if (state == 15)
            {
                boxWidth = 96;
                boxHeight = 80;
                bagPageStart = shopCursor / 8;
                bagPageCount = list.size() / 8;
                if (list.size() % 8 != 0)
                    bagPageCount++;

                tooltipX = baseX + 35;
                tooltipY = baseY + 20;
                selectedObj = list.elementAt(shopCursor);
            } else if (state == 27)
            {
                boxWidth = 70;
                boxHeight = 42;
                bagPageStart = bagCursor / 8;
                bagPageCount = list.size() / 8;
                if (list.size() % 8 != 0)
                    bagPageCount++;

                tooltipX = baseX + 35;
                tooltipY = baseY + 20;
                selectedObj = list.elementAt(bagCursor);
            } else
            {
                boxWidth = 90;
                boxHeight = 70;
                bagPageStart = bagCursor / 8;
                bagPageCount = list.size() / 8;
                if (list.size() % 8 != 0)
                    bagPageCount++;

                // the first five slots of a page sit in one row, the rest in the next
                if (bagCursor % 8 < 5)
                {
                    tooltipX = baseX + 35 + 19 * (bagCursor % 8);
                } else
                {
                    tooltipX = baseX + 12 + 19 * (bagCursor % 8 - 5);
                }
                tooltipY = baseY + 115;
                selectedObj = list.elementAt(bagCursor);
            }
            String itemDesc = "";
            if (selectedObj instanceof ItemStack)
            {
                currentLabel = ((ItemStack) selectedObj).getDisplayText();
                if (dialogOpen)
                {
                    itemDesc = "<c=" + colorCodes[5] + ",0,-1>回收价</c>:" +
                            ((ItemStack) selectedObj).type.sellPrice + "\n" +
                            ((ItemStack) selectedObj).type.description + "。";
                } else if (list == shopGoods)
                {
                    itemDesc = "<c=" + colorCodes[5] + ",0,-1>售价</c>:" +
                            ((ItemStack) selectedObj).type.basePrice + "\n" +
                            ((ItemStack) selectedObj).type.description + "。";
                } else
                {
                    itemDesc = ((ItemStack) selectedObj).type.description;
                }
            } else if (selectedObj instanceof Equipment)
            {
                currentLabel = ((Equipment) selectedObj).getColoredName();
                if (dialogOpen)
                {
                    itemDesc = "<c=" + colorCodes[5] + ",0,-1>回收价</c>:" +
                            ((Equipment) selectedObj).template.sellPrice + "\n" +
                            ((Equipment) selectedObj).description + "。";
                } else if (list == shopGoods)
                {
                    itemDesc = "<c=" + colorCodes[5] + ",0,-1>售价</c>:" +
                            ((Equipment) selectedObj).template.price + "\n" +
                            ((Equipment) selectedObj).description + "。";
                } else
                {
                    itemDesc = ((Equipment) selectedObj).description;
                }
            }
            tooltip = new Ball(currentLabel + "\n" + itemDesc, boxWidth, boxHeight,
                    font.getHeight() / 10, font.getHeight(), font);
        } else
        {
            tooltip = null;
        }
    }

    void showGearTip()
    {
        tooltipX = baseX + 37;
        tooltipY = baseY + 104;
        boxWidth = 102;
        boxHeight = 43;
        if (socketGear.slots[socketIndex] != null)
        {
            currentLabel = socketGear.slots[socketIndex].type.name;
            String itemDesc = socketGear.slots[socketIndex].type.description;
            tooltip = new Ball(currentLabel + "\n" + itemDesc, boxWidth, boxHeight,
                    font.getHeight() / 10, font.getHeight(), font);
        } else
        {
            tooltip = null;
        }
    }

    void showSkillTip()
    {
        tooltipY = baseY + 72;
        boxWidth = 80;
        boxHeight = 90;
        switch (activeRow)
        {
        case 0:
            tooltipX = baseX + 90;
            break;
        case 1:
            tooltipX = baseX + 10;
            break;
        case 2:
            tooltipX = baseX + 10;
            break;
        default:
            break;
        }
        StatusText skill = hero.findLearnedSkill(activeRow, columnValues[activeRow]);
        String levelLine = "";
        String name;
        String description;
        if (skill != null)
        {
            name = skill.name;
            description = skill.getText();
            levelLine = "<c=FFff00,0,1>\u7b49\u7ea7\uff1a" + skill.level + "</c>\n";
        } else
        {
            // not learned yet: describe the template
            name = Hero.skillTables[activeRow][columnValues[activeRow]].name;
            description = Hero.skillTables[activeRow][columnValues[activeRow]].prefix;
        }
        if (description != null)
        {
            tooltip = new Ball("<c=00ff00,0,1>" + name + "</c>\n" + levelLine + description,
                    boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
        } else
        {
            tooltip = null;
        }
    }

    void showMessageTip()
    {
        tooltipX = baseX + 16;
        tooltipY = baseY + 115;
        boxWidth = 140;
        boxHeight = 50;
        String text = null;
        if (subTab == 0)
        {
            if (openQuestTexts.size() > 0)
            {
                text = (String) openQuestTexts.elementAt(listIndex);
            }
        } else if (doneQuestTexts.size() > 0)
        {
            text = (String) doneQuestTexts.elementAt(listIndex);
        }
        if (text != null)
        {
            tooltip = new Ball(text, boxWidth, boxHeight, font.getHeight() / 10,
                    font.getHeight(), font);
        } else
        {
            tooltip = null;
        }
    }

    boolean choiceCancelable;
    Ball messageBox;
    private Image faceImage;
    private byte subSlot;

    void showAchievement() {
        final String[] bonusNames = {
                "世界首富", "等级达人", "斗神", "强化达人", "强力党",
                "宝石专家", "神装狂热者", "守护者"
        };
        String bonusDescription;

        tooltipX = baseX + 16;
        tooltipY = baseY + 115;
        boxWidth = 140;
        boxHeight = 50;
        StringBuffer buf = new StringBuffer();
        buf.append(hero.bonusUnlocked[achievementIndex] ? "<c=ff0000,0,0>(已达成)</c>\n<c=0,-1,0>" : "\n<c=0,-1,0>");
        switch (achievementIndex) {
            case 0:
                currentLabel = bonusNames[0];
                bonusDescription = new StringBuffer()
                        .append("你已经成为世界上最富有的人。\n<c=ff0000,0,0>达成条件</c>：玩家身上金钱超过1000000。\n<c=")
                        .append(colorCodes[2]).append(",0,0>效果</c>：基础血值+10%")
                        .toString();
                buf.append(bonusDescription);
                break;
            case 1:
                currentLabel = bonusNames[1];
                bonusDescription = new StringBuffer()
                        .append("练级至尊！  \n<c=ff0000,0,0>达成条件</c>：等级达到60级。  \n<c=")
                        .append(colorCodes[2]).append(",0,0> 效果</c>：基础防御力+10%")
                        .toString();
                buf.append(bonusDescription);
                break;
            case 2:
                currentLabel = bonusNames[2];
                bonusDescription = new StringBuffer()
                        .append("敌人对你来说都是小菜一碟！\n<c=ff0000,0,0>达成条件</c>：杀死敌人1000.  \n<c=")
                        .append(colorCodes[2]).append(",0,0>效果</c>：基础攻击+10%")
                        .toString();
                buf.append(bonusDescription);
                break;
            case 3:
                currentLabel = bonusNames[3];
                bonusDescription = new StringBuffer()
                        .append("神器的创造者。\n<c=ff0000,0,0>达成条件</c>：主角全身穿满装备且身上每件装备的强化等级都大于11级。\n <c=")
                        .append(colorCodes[2])
                        .append(",0,0>效果</c>： 基础攻击力+10%， 基础防御力+10%， 敌人掉落的金钱+10%")
                        .toString();
                buf.append(bonusDescription);
                break;
            case 4:
                currentLabel = bonusNames[4];
                bonusDescription = new StringBuffer()
                        .append("史诗中的人物！\n<c=ff0000,0,0>达成条件</c>：主角全身穿满装备且身上每件装备的品质都不低于史诗级别。\n<c=")
                        .append(colorCodes[2])
                        .append(",0,0>效果</c>：基础攻击力+10% ，基础防御力+10% ，获得的经验值+10%")
                        .toString();
                buf.append(bonusDescription);
                break;
            case 5:
                currentLabel = bonusNames[5];
                bonusDescription = new StringBuffer()
                        .append("一闪一闪亮晶晶。\n<c=ff0000,0,0>达成条件</c>：主角全身穿满装备且身上每件装备的每个插槽都镶嵌了不低于完美品质的宝石。\n<c=")
                        .append(colorCodes[2]).append(",0,0>效果</c>：暴击率增加5%")
                        .toString();
                buf.append(bonusDescription);
                break;
            case 6:
                currentLabel = bonusNames[6];
                bonusDescription = new StringBuffer()
                        .append("神器传说的缔造者。\n<c=ff0000,0,0>达成条件</c>：完成强化达人、强力党和宝石专家成就。\n<c=")
                        .append(colorCodes[2])
                        .append(",0,0>效果</c>：基础生命值+20%，基础魔法值+20%，基础攻击力+10% ，基础防御力+10% ")
                        .toString();
                buf.append(bonusDescription);
                break;
            case 7:
                currentLabel = bonusNames[7];
                bonusDescription = new StringBuffer()
                        .append("阿希娜的守护者。\n<c=ff0000,0,0>达成条件</c>：第一次见到阿希娜后。 \n<c=")
                        .append(colorCodes[2]).append(",0,0>效果</c>：基础魔法值+10%")
                        .toString();
                buf.append(bonusDescription);
                break;
            default:
                break;
        }
        tooltip = new Ball(new StringBuffer().append("<c=").append(colorCodes[1]).append(",0,0>").append(currentLabel).append("</c>")
                .append(buf.toString()).toString(), boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
    }

    void showEquipUpgrade() {
        tooltipX = 122;
        tooltipY = 120;
        boxWidth = 70;
        boxHeight = 42;
        if (cursor == null) {
            tooltip = new Ball("请选择装备", boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
        } else if (enhanceStone == null) {
            if (subState == 0) {
                tooltip = new Ball(new StringBuffer().append(cursor.getColoredName()).append("\n").append(cursor.description).toString(),
                        boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
            } else {
                tooltip = new Ball("请选择强化石", boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
            }
        } else {
            StringBuffer buf = new StringBuffer("强化成功率为");
            buf.append(cursor.chance);
            buf.append("%,");
            buf.append("需要花费");
            buf.append(cursor.price);
            buf.append("枚金币\n");
            buf.append("强化成功后,");
            if (cursor.gainAttack > 0) {
                buf.append("攻击力由<c=00ff00,0,1>");
                buf.append(cursor.attack);
                buf.append("</c>提升至<c=00ff00,0,1>");
                buf.append(cursor.totalAttack);
                buf.append("</c>");
            } else if (cursor.gainDefense > 0) {
                buf.append("防御力由<c=00ff00,0,1>");
                buf.append(cursor.defense);
                buf.append("</c>提升至<c=00ff00,0,1>");
                buf.append(cursor.totalDefense);
                buf.append("</c>");
            } else {
                if (cursor.gainHp > 0) {
                    buf.append("生命值由<c=00ff00,0,1>");
                    buf.append(cursor.hp);
                    buf.append("</c>提升至<c=00ff00,0,1>");
                    buf.append(cursor.totalHp);
                    buf.append("</c>");
                }
                if (cursor.gainMp > 0) {
                    if (cursor.gainHp > 0) {
                        buf.append(",");
                    }
                    buf.append("魔法值由<c=00ff00,0,1>");
                    buf.append(cursor.mp);
                    buf.append("</c>提升至<c=00ff00,0,1>");
                    buf.append(cursor.totalMp);
                    buf.append("</c>");
                }
            }
            tooltip = new Ball(buf.toString(), boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
        }
    }

    void openListMenu(Vector items) {
        if (items != null && items.size() < 1) {
            return;
        }
        choicesOpen = true;
        actionChoices = null;
        actionIndex = 0;
        if (items == hero.inventory.items) {
            if (dialogOpen) {
                Object selected = items.elementAt(shopCursor);
                if (selected instanceof ItemStack) {
                    amount = 1;
                    shopStack = (ItemStack) selected;
                    totalPrice = shopStack.type.sellPrice;
                    shopPickKind = 0;
                } else if (selected instanceof Equipment) {
                    shopPickKind = 1;
                    totalPrice = ((Equipment) selected).template.sellPrice;
                }
                actionChoices = new String[2];
                actionChoices[0] = "出售";
                actionChoices[1] = "取消";
            } else {
                Object bagItem = items.elementAt(bagCursor);
                if (bagItem instanceof Equipment) {
                    if (((Equipment) bagItem).template.requiredLevel <= hero.level) {
                        actionChoices = new String[4];
                        actionChoices[0] = "装备";
                        actionChoices[1] = "镶嵌";
                        actionChoices[2] = "丢弃";
                        actionChoices[3] = "取消";
                    } else {
                        actionChoices = new String[3];
                        actionChoices[0] = "镶嵌";
                        actionChoices[1] = "丢弃";
                        actionChoices[2] = "取消";
                    }
                } else if (bagItem instanceof ItemStack) {
                    if (((ItemStack) bagItem).type.category < 2 || ((ItemStack) bagItem).type.category == 8) {
                        actionChoices = new String[4];
                        actionChoices[0] = "食用";
                        actionChoices[1] = "丢弃";
                        actionChoices[2] = "快键";
                        actionChoices[3] = "取消";
                    } else {
                        actionChoices = new String[2];
                        actionChoices[0] = "丢弃";
                        actionChoices[1] = "取消";
                    }
                }
            }
        } else if (items == shopGoods) {
            Object selected = items.elementAt(shopCursor);
            if (selected instanceof ItemStack) {
                shopStack = (ItemStack) selected;
                shopPickKind = 0;
                amount = 1;
                totalPrice = shopStack.type.basePrice;
            } else if (selected instanceof Equipment) {
                shopPickKind = 1;
                amount = 1;
                totalPrice = ((Equipment) selected).template.price;
            }
            actionChoices = new String[2];
            actionChoices[0] = "购买";
            actionChoices[1] = "取消";
        } else if (items == null) {
            if (hero.equipment[itemIndex] == null) {
                actionChoices = new String[2];
                actionChoices[0] = "装备";
                actionChoices[1] = "取消";
            } else {
                actionChoices = new String[4];
                actionChoices[0] = "换装";
                actionChoices[1] = "镶嵌";
                actionChoices[2] = "取下";
                actionChoices[3] = "取消";
            }
        }

        listOffset = font.stringWidth(actionChoices[0]) + 6;
    }

    void openSkillMenu(StatusText skill) {
        if (skillLearnable[activeRow][columnValues[activeRow]]) {
            choicesOpen = true;
            actionIndex = 0;
            if (skill == null) {
                actionChoices = new String[2];
                actionChoices[0] = "学习技能";
                actionChoices[1] = "取消";
                listOffset = font.stringWidth(actionChoices[0]) + 6;
            } else if (skill.group == 1) {
                actionChoices = new String[2];
                actionChoices[0] = "升级技能";
                actionChoices[1] = "取消";
                listOffset = font.stringWidth(actionChoices[0]) + 6;
            } else {
                actionChoices = new String[3];
                actionChoices[0] = "升级技能";
                actionChoices[1] = "设置快捷键";
                actionChoices[2] = "取消";
                listOffset = font.stringWidth(actionChoices[1]) + 6;
            }
        } else if (autoBuy && hero.displayLevel == 0) {
            if (skill == null) {
                showOption(4);
            } else {
                if (skill.level < skill.source.maxLevel && skill.group != 1) {
                    choicesOpen = true;
                    actionIndex = 0;
                    actionChoices = new String[3];
                    actionChoices[0] = "购买技能点";
                    actionChoices[1] = "设置快捷键";
                    actionChoices[2] = "取消";
                    listOffset = font.stringWidth(actionChoices[0]) + 6;
                }
            }
        } else if (skill != null) {
            if (skill.group != 1) {
                choicesOpen = true;
                actionIndex = 0;
                actionChoices = new String[2];
                actionChoices[0] = "设置快捷键";
                actionChoices[1] = "取消";
                listOffset = font.stringWidth(actionChoices[0]) + 6;
            }
        }
    }

    private void onSkillClick(StatusText skill) {
        choicesOpen = false;
        actionChoices = null;
        if (actionIndex == 0) {
            if (skill == null) {
                hero.learnSkill(skill, activeRow, columnValues[activeRow]);
                updateLearnableSkills();
            } else if (skill.level < skill.source.maxLevel) {
                if (hero.displayLevel == 0) {
                    if (autoBuy) {
                        showOption(4);
                    } else {
                        actionPending = true;
                    }
                } else {
                    hero.learnSkill(skill, activeRow, columnValues[activeRow]);
                    updateLearnableSkills();
                }
            } else if (skill.group != 1) {
                actionPending = true;
            }
        } else if (actionIndex == 1) {
            if (skill != null) {
                if (skill.level < skill.source.maxLevel) {
                    if (hero.displayLevel > 0) {
                        if (skill.group != 1) {
                            actionPending = true;
                        }
                    } else {
                        if (autoBuy) {
                            actionPending = true;
                        }
                    }
                }
            }
        }
        showSkillTip();
    }

    void openReplaceList() {
        equipCandidates = new Vector(10);
        for (int i = 0; i < hero.inventory.items.size(); ++i) {
            if (hero.inventory.items.elementAt(i) instanceof Equipment) {
                Equipment equip = (Equipment) hero.inventory.items.elementAt(i);
                if (equip.template.category == itemIndex) {
                    if (equip.template.requiredLevel <= hero.level) {
                        equipCandidates.addElement(equip);
                    }
                }
            }
        }
        if (equipCandidates.size() <= 0) {
            showDialog("无可换装备", 0, (byte) 1);
        } else {
            equipView = 1;
            bagCursor = 0;
            showListTip(equipCandidates);
        }
    }

    void openGemList() {
        bagItems = new Vector(10);
        for (int i = 0; i < hero.inventory.items.size(); ++i) {
            if (hero.inventory.items.elementAt(i) instanceof ItemStack) {
                ItemStack itemStack = (ItemStack) hero.inventory.items.elementAt(i);
                if (itemStack.type.category > 1 && itemStack.type.category <6) {
                    bagItems.addElement(itemStack);
                }
            }
        }
        if (bagItems.size() <= 0) {
            showDialog("无宝石！", 0, (byte) 1);
        } else {
            viewBeforeGems = equipView;
            equipView = 3;
            bagCursor = 0;
            socketViewOpen = false;
            showListTip(bagItems);
        }
    }

    void openUpgradeList() {
        listItems = new Vector(10, 5);
        for (int i = 0; i < hero.inventory.items.size(); ++i) {
            if (subState == 0) {
                if (hero.inventory.items.elementAt(i) instanceof Equipment) {
                    Equipment equip = (Equipment) hero.inventory.items.elementAt(i);
                    if (equip.enhanceLevel < 20) {
                        listItems.addElement(equip);
                    }
                }
            } else {
                if (hero.inventory.items.elementAt(i) instanceof ItemStack) {
                    ItemStack stone = (ItemStack) hero.inventory.items.elementAt(i);
                    if (stone.type.category > 5 && stone.type.category < 8) { // the stones: not the revive potion (8)
                        listItems.addElement(stone);
                    }
                }
            }
        }
        if (listItems.size() <= 0) {
            if (subState == 0) {
                showDialog("无可强化装备", 0, (byte) 1);
            } else {
                showDialog("无强化石", 0, (byte) 1);
            }
        } else {
            inList = true;
            bagCursor = 0;
            showListTip(listItems);
        }
    }

    private void onListClick(Vector items) {
        final Object item = items.elementAt(bagCursor);
        choicesOpen = false;
        actionChoices = null;
        if (item instanceof Equipment) {
            Equipment equip = (Equipment) item;
            if (equip.template.requiredLevel <= hero.level) {
                if (actionIndex == 0) {
                    hero.equipItem(equip.template.category, equip);
                    itemIndex = equip.template.category;
                    equipView = 0;
                    showSlotTip();
                } else if (actionIndex == 1) {
                    socketGear = equip;
                    socketViewOpen = true;
                    showGearTip();
                } else if (actionIndex == 2) {
                    hero.inventory.removeEntry(equip);
                }
            } else if (actionIndex == 0) {
                socketGear = equip;
                socketViewOpen = true;
                showGearTip();
            } else if (actionIndex == 1) {
                hero.inventory.removeEntry(equip);
            }
        } else if (item instanceof ItemStack) {
            ItemStack bagItem = (ItemStack) item;
            if (bagItem.type.category < 2 || bagItem.type.category == 8) {
                if (actionIndex == 0) {
                    useItem(bagItem);
                    hero.inventory.reduceStack(bagItem, 1);
                    adjustSlotCount(bagItem.type, 1, false);
                } else if (actionIndex == 1) {
                    hero.inventory.removeStack(bagItem);
                    adjustSlotCount(bagItem.type, bagItem.count, false);
                } else if (actionIndex == 2) {
                    actionPending = true;
                    choiceIndex = 0;
                }
            }else {
                if (actionIndex == 0) {
                    hero.inventory.removeStack(bagItem);
                    adjustSlotCount(bagItem.type, bagItem.count, false);
                }
            }
        } else {
            if (actionIndex == 0) {
                hero.inventory.removeAt(bagCursor);
            }
        }
        // 装备/镶嵌后已切换界面，不再刷新列表
        if (item instanceof Equipment && (actionIndex == 0 || actionIndex == 1)) {
            return;
        }
        if (bagCursor >= items.size()) {
            --bagCursor;
            if (bagCursor < 0) {
                bagCursor = 0;
            }
        }
        showListTip(items);
    }

    void updateMessageBox() {
        if (messageBox != null) {
            messageBox.update();
            if (messageBox.done) {
                messageBox = null;
                faceImage = null;
                if (effect != null) {
                    effect = null;
                }
                nameCardShown = false;
                setKind((byte) 3);
                GameUtils.clearKeys();
            }
        }
    }

    void advanceDialogQueue() {
        if (currentEvent != null) {
            if (startTime > 0L) {
                return;
            }
            if (((startTime == -1L) && GameUtils.isPressed(10, true)) || ((startTime == 0L) && GameUtils.isFire(true))) {
                GameUtils.clearKeys();
                currentEvent = null;
                if (dialogQueue.isEmpty()) {
                    state = prevState;
                    setKind((byte) 3);
                } else {
                    currentEvent = (Ball) dialogQueue.firstElement();
                    dialogQueue.removeElementAt(0);
                    dialogType = ((Byte) dialogTypes.firstElement()).byteValue();
                    dialogTypes.removeElementAt(0);
                    startTime = ((Integer) (delayQueue.firstElement())).intValue();
                    delayQueue.removeElementAt(0);
                }
            }
        }
    }

    /**
     * 确认或取消选择后关闭选择框
     */
    public void pollInput() {
        if (barGauge != null) {
            barGauge.handleInput();
        }
        boolean accepted = false;
        if (GameUtils.isFire(true) || GameUtils.isPressed(9, true)) {
            selectedIndex = barGauge.getSelectedIndex();
            accepted = true;
        } else if (choiceCancelable && GameUtils.isPressed(10, true)) {
            selectedIndex = -1;
            accepted = true;
        }
        if (accepted) {
            dialogBox = null;
            barGauge = null;
            state = 12;
            setKind((byte) 3);
        }
    }
    

    private int iconX;
    // Sprite bins drawn by drawLayer, one per layer index 0..3.
    public Vector activeSprites = new Vector(10, 2);
    private byte hudOffsetY;

    private void drawLayer(Graphics graphics, int layer) {
        if (layer == 0) {
            for (int i = 0, n = underBackSprites.size(); i < n; i++) {
                Sprite sprite = (Sprite) underBackSprites.elementAt(i);
                if (sprite != null && sprite.visible) {
                    sprite.draw(graphics, cameraX, cameraY,
                            cameraShiftX, cameraShiftY);
                }
            }
        } else if (layer == 2) {
            for (int i = 0; i < overMidSprites.size(); i++) {
                Sprite sprite = (Sprite) overMidSprites.elementAt(i);
                if (sprite != null && sprite.visible) {
                    sprite.draw(graphics, cameraX, cameraY,
                            cameraShiftX, cameraShiftY);
                }
            }
        } else if (layer == 1) {
            int n = actorSprites.size();
            for (int i = 0; i < n; i++) {
                Sprite sprite = (Sprite) actorSprites.elementAt(i);
                if (sprite != null) {
                    if (sprite.visible) {
                        if (sprite.type == 4 || sprite.type == 5) {
                            sprite.draw(graphics,
                                    cameraX, cameraY, cameraShiftX, cameraShiftY);
                        }
                    }
                }
            }
            // Selection sort by bottom edge so that lower sprites are drawn last.
            for (int i = 0; i < n; i++) {
                Sprite sprite = (Sprite) actorSprites.elementAt(i);
                if (sprite != null && sprite.visible && sprite.type != 4 && sprite.type != 5) {
                    int lowest = sprite.posY + sprite.height;
                    int lowestIdx = i;
                    if (i < n - 1) {
                        for (int j = i + 1; j < n; j++) {
                            Sprite other = (Sprite) actorSprites.elementAt(j);
                            if (other != null && other.visible &&
                                    other.type != 3 &&
                                    other.type != 12 &&
                                    other.type != 4 &&
                                    other.type != 5) {
                                int y = other.posY + other.height;
                                if (y < lowest) {
                                    lowest = y;
                                    lowestIdx = j;
                                }
                            }
                        }
                        if (lowestIdx != i) {
                            Object tmp = actorSprites.elementAt(lowestIdx);
                            actorSprites.setElementAt(tmp, i);
                            actorSprites.setElementAt(sprite, lowestIdx);
                        }
                    }
                    sprite = (Sprite) actorSprites.elementAt(i);
                    if (sprite.type == 13) {
                        if (((Npc) sprite).lifetime >= 60 || GraphicsUtil.frameIndex % 4 < 2) {
                            sprite.draw(graphics, cameraX, cameraY, cameraShiftX,
                                    cameraShiftY);
                        }
                    } else if (sprite.type == 10 || sprite.type == 9) {
                        sprite.draw(graphics, cameraX, cameraY, cameraShiftX,
                                cameraShiftY);
                        drawSkillEffect(graphics, (Unit) sprite);
                    } else {
                        sprite.draw(graphics, cameraX, cameraY, cameraShiftX,
                                cameraShiftY);
                    }
                }
            }
        } else if (layer == 3) {
            for (int i = 0; i < overFrontSprites.size(); i++) {
                Sprite sprite = (Sprite) overFrontSprites.elementAt(i);
                if (sprite != null && sprite.visible) {
                    sprite.draw(graphics, cameraX, cameraY,
                            cameraShiftX, cameraShiftY);
                }
            }
        }
    }

    private void drawFloatingSprites(Graphics graphics) {
        for (int i = 0, n = activeSprites.size(); i < n; i++) {
            Sprite sprite = (Sprite) activeSprites.elementAt(i);
            if (sprite != null && sprite.visible) {
                int lowest = sprite.posY + sprite.height;
                int lowestIdx = i;
                if (i < n - 1) {
                    for (int j = i + 1; j < n; j++) {
                        Sprite other = (Sprite) activeSprites.elementAt(j);
                        if (other != null && other.visible) {
                            int y = other.posY + other.height;
                            if (y < lowest) {
                                lowest = y;
                                lowestIdx = j;
                            }
                        }
                    }
                    if (lowestIdx != i) {
                        Object tmp = activeSprites.elementAt(lowestIdx);
                        activeSprites.setElementAt(tmp, i);
                        activeSprites.setElementAt(sprite, lowestIdx);
                    }
                }
                Sprite toDraw = (Sprite) activeSprites.elementAt(i);
                toDraw.draw(graphics, cameraX, cameraY, 0, 0);
            }
        }
    }

    void drawSkillEffect(Graphics graphics, Unit unit) {
        if (hero.skillActive[1] &&
                hero.castDuration[1][0] > 0 &&
                !unit.isDead()) {
            hero.skills[1].drawPose(graphics, 0, hero.castElapsed[1][0],
                    unit.posX - cameraX,
                    unit.posY - cameraY);
        }
    }

    public static void drawImagePart(Graphics graphics, Image image, int x, int y, int dx, int dy, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - dx, y - dy, 20);
    }

    static int drawNumber(Graphics graphics, Image image, long number, int x, int y, int digits,
                          int style, int margin) {
        int adjustedX = 0;
        if (number < 0L) number = 0L;
        int glyphWidth = image.getWidth() / 10;
        int imageHeight = image.getHeight();
        int neededDigits = 1;
        long[] numberParts = new long[2];
        numberParts[0] = number;
        numberParts[1] = 1L;
        while (numberParts[0] > 9L) {
            neededDigits = neededDigits + 1;
            numberParts[0] = numberParts[0] / 10L;
            numberParts[1] = numberParts[1] * 10L;
        }
        if (neededDigits > digits) {
            for (int i = 0; i < 3; i++) {
                drawImageFrame(graphics, numberSigns,
                        x + i * glyphWidth, y + 4, 4, 2, style);
            }
        } else {
            for (int j = 0; j < neededDigits; j++) {
                if (j == 0) {
                    if (style == 0) adjustedX = x;
                    else if (style == 1)
                        adjustedX = x - (glyphWidth + margin) * neededDigits;
                    else if (style == 2)
                        adjustedX = x - ((glyphWidth + margin) * neededDigits >> 1);
                    drawImagePart(graphics, image, adjustedX, y, (int) (numberParts[0] * glyphWidth), 0, glyphWidth, imageHeight);
                } else {
                    numberParts[1] = numberParts[1] / 10L;
                    if (style == 0) adjustedX = x + (glyphWidth + margin) * j;
                    else if (style == 1)
                        adjustedX = x + (glyphWidth + margin) * (j - neededDigits);
                    else if (style == 2)
                        adjustedX = x - ((glyphWidth + margin) * neededDigits >> 1)
                                + (glyphWidth + margin) * j;
                    drawImagePart(graphics, image, adjustedX, y, (int) (number / numberParts[1] % 10L * glyphWidth), 0, glyphWidth, imageHeight);
                }
            }
        }
        return neededDigits * (glyphWidth + 1);
    }

    static int drawImageFrame(Graphics graphics, Image image, int x, int y, int columns, int frame, int style) {
        int frameWidth = image.getWidth() / columns;
        int frameHeight = image.getHeight();
        int adjustedX = 0;
        if (style == 0) adjustedX = x;
        else if (style == 1) adjustedX = x - frameWidth;
        else if (style == 2) adjustedX = x - (frameWidth >> 1);
        drawImagePart(graphics, image, adjustedX, y, frame * frameWidth, 0, frameWidth, frameHeight);
        return frameWidth;
    }

    void drawLabeledValue(Graphics graphics, Image image, Image frameImage, int value, int maxValue,
                          int x, int y, int digits, int style, int margin) {
        if (style == 0) {
            int numberWidth = drawNumber(graphics, image, value, x, y, digits,
                    style, margin);
            int labelWidth = drawImageFrame(graphics, frameImage, x + numberWidth - 4,
                    y, 4, 1, style);
            drawNumber(graphics, image, maxValue, x + numberWidth + labelWidth - 5, y,
                    digits, style, margin);
        } else if (style == 1) {
            int numberWidth = drawNumber(graphics, image, maxValue, x, y, digits,
                    style, margin);
            int labelWidth = drawImageFrame(graphics, frameImage, x - numberWidth + 4,
                    y, 4, 1, style);
            drawNumber(graphics, image, value, x - numberWidth - labelWidth + 5, y,
                    digits, style, margin);
        } else {
            int labelWidth = drawImageFrame(graphics, frameImage, x, y, 4, 1,
                    style);
            drawNumber(graphics, image, value, x - (labelWidth >> 1), y, digits, 1,
                    margin);
            drawNumber(graphics, image, maxValue, x + (labelWidth >> 1), y, digits, 0,
                    margin);
        }
    }

    void drawRatio(Graphics graphics, Image image, long value, long maxValue, int x, int y, int digits,
                   int style, int margin) {
        String[] parts = formatRatio(value, maxValue, digits);
        int integerWidth = drawNumber(graphics, image, Integer.parseInt(parts[0]),
                x, y, 3, style, margin);
        int gap = -1;
        int pointWidth = parts.length == 1 ? 0 : drawImageFrame(graphics, numberSigns,
                x + integerWidth + gap, y, 4, 3, style);
        int fractionWidth = parts.length == 1 ? 0 : drawNumber(graphics, image,
                Integer.parseInt(parts[1]),
                x + integerWidth + pointWidth + (gap << 1), y,
                digits, style, margin);
        drawImageFrame(graphics, numberSigns, x + integerWidth + pointWidth
                        + fractionWidth + (gap << 1),
                y, 4, 0, style);
    }

    String[] formatRatio(long value, long max, int decimals) {
        long scaled = value * 100L;
        int scale = 1;
        int remaining = decimals;
        while (remaining > 0) {
            remaining--;
            scale *= 10;
        }
        long integer = max == 0L ? 0L : scaled / max;
        long fraction = max == 0L ? 0L : scaled % max * scale / max;
        String[] parts;
        if (fraction > 0L) {
            parts = new String[2];
            parts[0] = Long.toString(integer);
            parts[1] = fraction < 10L ? ("0" + Long.toString(fraction)) : Long.toString(fraction);
        } else {
            parts = new String[1];
            parts[0] = Long.toString(integer);
        }
        return parts;
    }

    public void drawTiledBar(Graphics graphics, Image image, int value, int maxValue, int length, int srcX, int srcY, int destX, int destY) {
        if (maxValue >= value && maxValue > 0) {
            int width = image.getWidth() / 3;
            int height = image.getHeight();
            int fullTiles = (value * length / (maxValue * width));
            int j;
            for (j = 0; j < fullTiles; j++) {
                GraphicsUtil.drawImageRegion(graphics, image, srcX, srcY, width, height, 0, (j * width) + destX, destY);
            }
            GraphicsUtil.drawImageRegion(graphics, image, srcX, srcY, (value * length / maxValue) - (j * width), height, 0, (j * width) + destX, destY);
        }
    }

    public void drawHud(Graphics graphics, int x) {
        hud.drawSequence(graphics, 0, 0, 0);
        drawNumber(graphics, digitImages[0], hero.hp, 98, 18, 5, 0, 0);
        drawImagePart(graphics, hpBarImage, 41, 20, 0, 0,
                hpBarImage.getWidth() * hero.hp / hero.totalMaxHp,
                hpBarImage.getHeight());
        drawNumber(graphics, digitImages[0], hero.mp, 98, 27, 5, 0, 0);
        drawImagePart(graphics, energyBarImage, 41, 29, 0, 0,
                energyBarImage.getWidth() * hero.mp / hero.maxMp,
                energyBarImage.getHeight());
        drawNumber(graphics, digitImages[0], hero.comboMeter, 98, 36, 5, 0, 0);
        drawImagePart(graphics, comboBarImage, 41, 38, 0, 0, comboBarImage.getWidth()
                        * hero.comboMeter / 100,
                comboBarImage.getHeight());
        graphics.setColor(456977);
        graphics.setClip(7, 46, 120, 1);
        graphics.fillRect(7, 46, (120 * hero.exp) / hero.expNeeded, 1);
        if (companion != null) {
            hud.drawSequence(graphics, 2, 0, 0);
            drawLabeledValue(graphics, digitImages[0], numberSigns, companion.hp,
                    companion.maxHp, 72, 60, 5, 2, 0);
            drawImagePart(graphics, hpBarImage, 41, 70, 0, 0, hpBarImage.getWidth()
                    * companion.hp / companion.maxHp,
                    hpBarImage.getHeight());
        }
    }

    public void drawQuickSlots(Graphics graphics, int yOffset) {
        int centerX = 120;
        int baseY = yOffset + hudOffsetY;
        hud.drawSequence(graphics, 1, 120, baseY);
        int slotY = baseY - 24;
        int spacing = 26;
        for (int i = 0; i < hero.skillSlots.length; i++) {
            int slotX;
            if (i < 3) slotX = centerX - 95 + i * spacing;
            else slotX = centerX + 27 + (i - 3) * spacing;

            if (hero.skillSlots[i] != null) {
                GraphicsUtil.drawPixels(graphics, hero.skillIconFrames[i],
                        slotX, slotY, hero.iconWidth, hero.iconHeight, 0, true);
                if (!hero.slotHoldsSkill[i])
                    drawNumber(graphics, digitImages[2], hero.skillSlots[i][1],
                            slotX + 14, slotY + 10, 3, 2, 0);
            }

            drawImageFrame(graphics, signImage, slotX - 5, slotY - 6, 7, i, 0);
        }

        drawImageFrame(graphics, signImage, centerX - 13, slotY - 12, 7, 6, 0);
        if (hero.comboMeter == 100 && companion != null) {
            hud.drawPose(graphics, 3, GraphicsUtil.tickCount, 120, baseY);
        }
    }

    public void drawFramedPanel(Graphics graphics, Image image, int x, int y, int w, int h, int width, int height) {
        int cols = (width - (w << 1)) / w;
        int rows = (height - (h << 1)) / h;
        int partialCol = 0;
        int partialRow = 0;
        if (width < w << 1) {
            cols = 0;
        } else if (cols * w < width - (w << 1)) {
            partialCol = 1;
        }

        if (height < h << 1) {
            rows = 0;
        } else if (rows * h < height - (h << 1)) {
            partialRow = 1;
        }

        for (int col = 0; col < cols; ++col) {
            for (int row = 0; row < rows; ++row) {
                GraphicsUtil.drawImageRegion(graphics, image, w * 3, 0, w,
                        h, 0, (x + (col + 1) * w), (y + (row + 1) * h));
            }
        }

        if (partialCol != 0) {
            for (int row = 0; row < rows; ++row) {
                GraphicsUtil.drawImageRegion(graphics, image, w * 3, 0,
                        width - (w << 1) - cols * w, h, 0, (x + (cols + 1) * w), (y + (row + 1) * h));
            }
            GraphicsUtil.drawImageRegion(graphics, image, w, 0,
                    width - (w << 1) - cols * w, (height >> 1) > h ? h : height >> 1, 0, (x + (cols + 1) * w), y);
            GraphicsUtil.drawImageRegion(graphics, image, w, 0, width
                    - (w << 1) - cols * w, (height >> 1 > h) ? h : height >> 1, 1,
                    (x + (cols + 1) * w), (height >> 1 > h ? (y + height - h) : (y + (height >> 1))));
        }
        if (partialRow != 0) {
            for (int col = 0; col < cols; ++col) {
                GraphicsUtil.drawImageRegion(graphics, image, w * 3, 0, w, height - (h << 1) - rows * h, 0, (x + (col + 1) * w), (y + (rows + 1) * h));
            }

            GraphicsUtil.drawImageRegion(graphics, image, w << 1, 0, (width >> 1) > w ?
                    w : width >> 1, height - (h << 1) - rows * h, 0, x, (y + (rows + 1) * h));

            GraphicsUtil.drawImageRegion(graphics, image, w << 1, 0, (width >> 1 > w) ?
                    w : width >> 1, (height - (h << 1) - rows * h), 2, (width >> 1 > w) ? (x + width - w) : (x + (width >> 1)), (y + (rows + 1) * h));

            if (partialCol != 0) {
                GraphicsUtil.drawImageRegion(graphics, image, w * 3, 0,
                        width - (w << 1) - cols * w, height - (h << 1) - rows * h,
                        0, (x + (cols + 1) * w), (y + (rows + 1) * h));
            }
        }
        for (int col = 0; col < cols; ++col) {
            GraphicsUtil.drawImageRegion(graphics, image, w, 0, w, (height >> 1 > h ?
                    h : height >> 1), 0, (x + (col + 1) * w), y);
            GraphicsUtil.drawImageRegion(graphics, image, w, 0, w, (height >> 1 > h ?
                    h : height >> 1), 1, (x + (col + 1) * w), (height >> 1 > h ?
                    (y + height - h) : (y + (height >> 1))));
        }
        for (int row = 0; row < rows; ++row) {
            GraphicsUtil.drawImageRegion(graphics, image, w << 1, 0, (width >> 1 > w)
                    ? w : width >> 1, h, 0, x, (y + (row + 1) * h));
            GraphicsUtil.drawImageRegion(graphics, image, w << 1, 0, (width >> 1 > w)
                    ? w : width >> 1, h, 2, (width >> 1 > w) ? (x + width - w)
                    : (x + (width >> 1)), (y + (row + 1) * h));
        }
        GraphicsUtil.drawImageRegion(graphics, image, 0, 0, (width >> 1 > w) ? w
                : width >> 1, (height >> 1 > h ? h : height >> 1), 0, x, y);
        GraphicsUtil.drawImageRegion(graphics, image, 0, 0, (width >> 1 > w) ? w
                        : width >> 1, (height >> 1 > h ? h : height >> 1), 2,
                (width >> 1 > w) ? (x + width - w) : (x + (width >> 1))
                , y);
        GraphicsUtil.drawImageRegion(graphics, image, 0, 0, (width >> 1 > w) ? w
                : width >> 1, (height >> 1 > h ? h : height >> 1), 1, x, (height >> 1 > h)
                ? (y + height - h) : (y + (height >> 1)));
        GraphicsUtil.drawImageRegion(graphics, image, 0, 0, (width >> 1 > w) ? w
                : width >> 1, (height >> 1 > h ? h : height >> 1), 3, (width >> 1 > w) ?
                (x + width - w) : (x + (width >> 1)),
                (height >> 1 > h) ? (y + height - h) : (y + (height >> 1)));
    }


    private ActionFile cardManager;

    private int slotOffset;
    int selectedItemIndex;
    private byte scrollTop;

    public void paintStatus(Graphics graphics) {
        if (equipMenuSprite == null) {
            return;
        }

        if (!active) {
            equipMenuSprite.drawPose(graphics, cursorRow, GraphicsUtil.frameIndex, 120, 160);
        } else {
            equipMenuSprite.drawSequence(graphics, cursorRow << 1, 120, 160);//0-5 0 2 4 6 8 10
        }

        switch(cursorRow) {
            case 0:
                drawLabeledValue(graphics, digitImages[1], numberSigns, hero.hp, hero.totalMaxHp, baseX + 130, baseY + 53, 5, 2, 0);//生命
                drawClippedImage(graphics, hpBarImage, baseX + 101, baseY + 63, 0, 0, hpBarImage.getWidth() * hero.hp / hero.totalMaxHp, hpBarImage.getHeight());
                drawLabeledValue(graphics, digitImages[1], numberSigns, hero.mp, hero.maxMp, baseX + 130, baseY + 70, 4, 2, 0);//气力
                drawClippedImage(graphics, energyBarImage, baseX + 101, baseY + 80, 0, 0, energyBarImage.getWidth() * hero.mp / hero.maxMp, energyBarImage.getHeight());
                drawLabeledValue(graphics, digitImages[1], numberSigns, hero.comboMeter, 100, baseX + 130, baseY + 86, 4, 2, 0);
                drawClippedImage(graphics, comboBarImage, baseX + 101, baseY + 96, 0, 0, comboBarImage.getWidth() * hero.comboMeter / 100, comboBarImage.getHeight());
                drawNumber(graphics, digitImages[1], hero.level, baseX + 45, baseY + 116, 3, 2, 0);//等级
                drawRatio(graphics, expImage, hero.exp, hero.expNeeded, 102, 0, 0, baseX + 59, baseY + 120);
                drawNumber(graphics, digitImages[0], hero.attackPower, baseX + 49, baseY + 133, 5, 0, 0);
                drawNumber(graphics, digitImages[0], hero.defense, baseX + 49, baseY + 147, 5, 0, 0);
                drawRatio(graphics, digitImages[0], hero.dodgeRate, 10000L, baseX + 49, baseY + 161, 1, 0, 0);
                drawRatio(graphics, digitImages[0], hero.hitRate, 10000L, baseX + 127, baseY + 133, 1, 0, 0);//百分比
                drawRatio(graphics, digitImages[0], hero.critRate, 10000L, baseX + 127, baseY + 147, 1, 0, 0);
                break;
            case 1:
                for(int slot = 0; slot < hero.equipment.length; ++slot) {
                    if (hero.equipment[slot] != null) {
                        drawClippedImage(graphics, itemSprites, baseX + itemSlotPositions[slot][0], baseY + itemSlotPositions[slot][1], hero.equipment[slot].template.kind % 10 * 16, hero.equipment[slot].template.kind / 10 * 16, 16, 16);
                    }

                    if (itemIndex == slot && active && equipView ==0) {
                        equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount, baseX + itemSlotPositions[slot][0] + 8, baseY + itemSlotPositions[slot][1] + 17);
                    }
                }

                hero.actionFile.drawPose(graphics, 1, GraphicsUtil.frameIndex, baseX + 80, baseY + 95);
                if(equipView ==1) {//根据模式选择列表
                    drawItemGrid(graphics, baseX + 10, baseY + 115, 8, 3, 19, 19, bagPageStart, equipCandidates);
                }else if(equipView ==3){
                    drawItemGrid(graphics, baseX + 10, baseY + 115, 8, 3, 19, 19, bagPageStart, bagItems);
                }else{
                    drawItemGrid(graphics, baseX + 10, baseY + 115, 8, 3, 19, 19, bagPageStart, hero.inventory.items);
                }
                drawNumber(graphics, digitImages[1], hero.inventory.gold, baseX + 102, baseY + 176, 9, 0, 1);
                drawScrollBar(graphics, bagIcon, baseX + 162, baseY + 118, 48, bagPageStart, bagPageCount);
                if (active) {
                    switch(equipView) {
                        case 0:
                            if (hero.equipment[itemIndex] != null) {
                                drawFramedPanel(graphics, boxImage, tooltipX - 5, tooltipY - 5,boxImage.getHeight(),boxImage.getHeight(), boxWidth + 10, boxHeight + 10);
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                            if (!socketViewOpen) {
                                if (GraphicsUtil.frameIndex % 8 < 5) {
                                    if(bagPageStart>=3){
                                        equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.frameIndex,baseX+18+bagCursor%8*19,baseY + 132+38);
                                    }else{
                                        equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.frameIndex,baseX+18+bagCursor%8*19,baseY + 132+bagPageStart*19);
                                    }
                                }
                                drawFramedPanel(graphics, boxImage, tooltipX - 5, tooltipY - 5,boxImage.getHeight(),boxImage.getHeight(), boxWidth + 8, boxHeight + 10);
                            }
                            break;
                        default:
                            break;
                    }

                    if (choicesOpen) {
                        int textX;
                        if(equipView ==2){
                            if(bagCursor%8 >1 && bagCursor%8<5){
                                textX=tooltipX-6-listOffset;
                            }else{
                                textX=tooltipX+boxWidth+6;
                            }
                        }else{
                            textX=tooltipX+boxWidth+6;
                        }
                        drawTextListAt(graphics, actionChoices, listOffset, 4 + fontHeight, textX, tooltipY + (boxHeight - (4 + fontHeight) * actionChoices.length >> 1), actionIndex, 16739328, -1, 0);
                    }
                    if (socketViewOpen) {
                        int nameColor;
                        int outlineColor;
                        switch(socketGear.quality) {
                            case 1:
                                nameColor = 11007;
                                outlineColor = -1;
                                break;
                            case 2:
                                nameColor = 16711908;
                                outlineColor = 0;
                                break;
                            case 3:
                                nameColor = 16766976;
                                outlineColor = 0;
                                break;
                            default:
                                nameColor = 0;
                                outlineColor = -1;
                                break;
                        }

                        equipMenuSprite.drawSequence(graphics, 20, 120, 160);
                        graphics.setClip(baseX + 41 + (94 - font.stringWidth(socketGear.template.label) >> 1), baseY + 35 + (25 - fontHeight >> 1), 94, 25);
                        GraphicsUtil.drawDefaultString(graphics, socketGear.template.label, baseX + 41 + (94 - font.stringWidth(socketGear.template.label) >> 1), baseY + 35 + (25 - fontHeight >> 1), nameColor, outlineColor);
                        if (socketGear.slots[0] != null) {
                            drawClippedImage(graphics, hero.propIcon, baseX + 49, baseY + 68, socketGear.slots[0].type.iconIndex % 6 * hero.iconWidth, socketGear.slots[0].type.iconIndex / 6 * hero.iconHeight, hero.iconWidth, hero.iconHeight);
                        }

                        if (socketGear.slots[1] != null) {
                            drawClippedImage(graphics, hero.propIcon, baseX + 112, baseY + 68, socketGear.slots[1].type.iconIndex % 6 * hero.iconWidth, socketGear.slots[1].type.iconIndex / 6 * hero.iconHeight, hero.iconWidth, hero.iconHeight);
                        }

                        equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount, baseX + 57 + socketIndex * 63, baseY + 86);
                    }

                    if (tooltip != null) {
                        tooltip.draw(graphics, tooltipX, tooltipY);
                    }
                }
                break;
            case 2:
                for(int row = 0; row < Hero.skillTables.length; ++row) {
                    for(int col = 0; col < Hero.skillTables[row].length; ++col) {
                        StatusText learned = hero.findLearnedSkill(row,col);
                        if(learned!=null) {
                            drawClippedImage(graphics, hero.skillIcons[row], baseX + gridSlotPositions[row][col][0], baseY + gridSlotPositions[row][col][1], Hero.skillTables[row][col].kindCode*16, 0, 16, 16);
                        }else{
                            drawClippedImage(graphics, hero.skillIcons[row], baseX + gridSlotPositions[row][col][0], baseY + gridSlotPositions[row][col][1], Hero.skillTables[row][col].kindCode*16,16, 16, 16);
                        }
                        if(skillLearnable[row][col]) {
                            graphics.drawImage(plusImage, baseX + gridSlotPositions[row][col][0]+10, baseY + gridSlotPositions[row][col][1]+10, 0);
                        }else if(skillLearned[row][col]) {
                            drawNumber(graphics, digitImages[0],learned.level, baseX+gridSlotPositions[row][col][0]+10,baseY+gridSlotPositions[row][col][1]+10,1,0,0);
                        }
                    }
                }

                drawNumber(graphics, digitImages[1], hero.displayLevel, baseX +26, baseY +49, 2, 2, 0);
                if (active) {
                    equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount,
                            baseX + gridSlotPositions[activeRow][columnValues[activeRow]][0] +8,
                            baseY + gridSlotPositions[activeRow][columnValues[activeRow]][1] + 17);
                    if (tooltip != null) {
                        drawFramedPanel(graphics, boxImage, tooltipX - 5, tooltipY - 5,boxImage.getHeight(),boxImage.getHeight(), boxWidth + 10, boxHeight + 10);
                    }
                }
                if (tooltip != null) {
                    tooltip.draw(graphics, tooltipX, tooltipY);
                }
                if (choicesOpen) {
                    drawTextList(graphics, actionChoices, listOffset, 4 + fontHeight);
                }
                break;
            case 3:

                equipMenuSprite.drawSequence(graphics, 17 - subTab, baseX + 88, baseY + 60);
                int gap=2;
                int lineH=20;

                for(int line = 0; line < 2; ++line) {
                    if (listIndex > 1) {
                        if (line == 1 && active) {
                            graphics.setColor(0xff00);
                        } else {
                            graphics.setColor(0);
                        }
                        if(subTab==0){
                            currentLabel=(String)openQuestTitles.elementAt(line+listIndex-1);
                        }else{
                            currentLabel=(String)doneQuestTitles.elementAt(line+listIndex-1);
                        }
                        graphics.setClip(baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY + 65 + (lineH - fontHeight >> 1) + line * (gap + lineH),
                                font.stringWidth(currentLabel), fontHeight);
                        graphics.drawString(currentLabel, baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY+ 67 + (lineH - fontHeight >> 1) + line * (gap + lineH), 0);

                    } else {
                        if (line == listIndex && active) {
                            graphics.setColor(0xff00);
                        } else {
                            graphics.setColor(0);
                        }
                        if(subTab==0){
                            if(line<openQuestTexts.size()) {
                                currentLabel = (String) openQuestTitles.elementAt(line);
                                graphics.setClip(baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY + 65 + (lineH - fontHeight >> 1) + line * (gap + lineH),
                                        font.stringWidth(currentLabel), fontHeight);
                                graphics.drawString(currentLabel, baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY + 67 + (lineH - fontHeight >> 1) + line * (gap + lineH), 0);
                            }
                        }else {
                            if(line<doneQuestTexts.size()) {
                                currentLabel = (String) doneQuestTitles.elementAt(line);
                                graphics.setClip(baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY + 65 + (lineH - fontHeight >> 1) + line * (gap + lineH),
                                        font.stringWidth(currentLabel), fontHeight);
                                graphics.drawString(currentLabel, baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY + 67 + (lineH - fontHeight >> 1) + line * (gap + lineH), 0);
                            }
                        }
                    }
                }
                if (tooltip != null) {
                    tooltip.draw(graphics, tooltipX, tooltipY);
                }
                drawScrollBar(graphics, bagIcon, baseX + 158, baseY + 65, 43, listIndex, subTab==0?openQuestTexts.size():doneQuestTexts.size());
                break;
            case 4:
                for(int slot = 0; slot < 8; ++slot) {
                    drawClippedImage(graphics, fulfillImage, baseX + 42 + slot % 4 * 26, baseY + 57 + slot / 4 * 22, slot * 16, (hero.bonusUnlocked[slot] ? 0 : 1) * 16, 16, 16);
                }
                if (tooltip != null) {
                    tooltip.draw(graphics, tooltipX, tooltipY);
                }

                if (active) {
                    equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount, baseX + 50 + achievementIndex % 4 * 26, baseY + 74 + achievementIndex / 4 * 22);
                }
                break;
            case 5:
                // blink the selected bar while active
                if (active && GraphicsUtil.tickCount % 10 >= 7) {
                    break;
                }

                drawClippedImage(graphics, barImage, baseX + 39, baseY + 61 + actionIndex * (barImage.getHeight() / 5 + 4), 0, actionIndex * (barImage.getHeight() / 5), barImage.getWidth(), barImage.getHeight() / 5);
                break;
            default:
                break;
        }

        if (actionPending) {
            int barY=318;
            drawQuickSlots(graphics, barY);

            int step=26;
            int iconY=barY-25;

            int startX=120;
            int slotX;
            if (choiceIndex < 3) {
                slotX = startX - 95 + choiceIndex * step;
            } else {
                slotX = startX + 27 + (choiceIndex - 3) * step;
            }

            if (GraphicsUtil.tickCount % 8 < 5) {
                if(cursorRow==1){
                    ItemStack slotItem = (ItemStack)hero.inventory.items.elementAt(bagCursor);
                    drawClippedImage(graphics, hero.propIcon, slotX, iconY, slotItem.type.iconIndex * 16, 0, 16,16);
                }else if(cursorRow==2){
                    drawClippedImage(graphics, hero.skillIcons[activeRow], slotX, iconY, Hero.skillTables[activeRow][columnValues[activeRow]].kindCode * hero.iconHeight, 0, hero.iconWidth, hero.iconHeight);
                }

            }
        }

        if (GameUtils.isBackKeyRight()) {
            GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 0, 240 - backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
        } else {
            GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 2, 8 + GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
        }
    }

    public void drawScrollBar(Graphics graphics, Image image, int x, int y, int trackLength, int index, int count) {
        int width = image.getWidth();
        int height = image.getHeight();
        int offset = 0;
        if (count > 1) {
            offset=(trackLength-height)*index/(count-1);
        }
        graphics.setClip(x, y+offset, width, height);
        graphics.drawImage(image,x, y+offset,0);
    }


    void drawTextList(Graphics graphics, String[] lines, int lineWidth, int lineHeight) {
        drawTextListAt(graphics, lines, lineWidth, lineHeight, (240 - lineWidth) >> 1, 320 - lineHeight *lines.length >> 1, actionIndex, 16739328, -1, 0);
    }

    void drawTextListAt(Graphics graphics, String[] lines, int lineWidth, int lineHeight, int x, int y, int selected, int highlightColor, int normalColor, int outline) {
        for(int index = 0; index < lines.length; ++index) {
            drawFramedPanel(graphics, markerImage, x, y + index *lineHeight, boxImage.getHeight(), boxImage.getHeight(), lineWidth, lineHeight);
            graphics.setClip(x, y + index *lineHeight, lineWidth, lineHeight);
            GraphicsUtil.drawDefaultString(graphics, lines[index], x + (lineWidth - font.stringWidth(lines[index]) >> 1), y + index *lineHeight + (lineHeight - font.getHeight() >> 1), selected == index ? highlightColor : normalColor, outline);
        }
    }

    void drawItemGrid(Graphics graphics, int x, int y, int cols, int rows, int cellW, int cellH, int scrollRow, Vector items) {
        int size = items.size();
        if (size <= 0) {
            return;
        }
        for(int index = 0; index < size; ++index) {
            Object item=items.elementAt(index);
            int col=index%cols;
            int row=index/cols;
            if(item instanceof ItemStack){
                byte iconIndex=(byte) ((ItemStack)item).type.iconIndex;
                int count= ((ItemStack)item).count;
                // once scrolled, only the last visible rows up to scrollRow are drawn
                if (scrollRow > rows - 1) {
                    if (row >= scrollRow -(rows - 1) && row <= scrollRow) {
                        drawClippedImage(graphics, hero.propIcon, x + col * cellW, y + (row -scrollRow + (rows - 1)) * cellH, 16 * (iconIndex % 6), 16 * (iconIndex / 6), 16, 16);
                        if(items!=shopGoods) {
                            drawNumber(graphics, digitImages[2], count, x + (col+1)*cellW - 6, y + (row -scrollRow + (rows - 1))*cellH+12, 4, 2, 0);
                        }
                    }
                } else if (row < rows) {
                    drawClippedImage(graphics, hero.propIcon, x + col * cellW, y + row * cellH, 16 * (iconIndex % 6), 16 * (iconIndex / 6), 16, 16);
                    if(items!=shopGoods) {
                        drawNumber(graphics, digitImages[2], count, x + (col + 1) * cellW - 6, y + row * cellH+16-digitImages[1].getHeight()+2, 4, 2, 0);
                    }
                }
            }else if(item instanceof Equipment) {
                int iconCol=((Equipment)item).template.kind%10;
                byte iconRow=(byte) (((Equipment)item).template.kind / 10);
                if (scrollRow > rows - 1) {
                    if (row >= scrollRow -(rows - 1) && row <= scrollRow) {
                        drawClippedImage(graphics, itemSprites, x + col * cellW, y + (row -scrollRow + (rows - 1)) * cellH, 16 * (iconCol), 16 * (iconRow), 16, 16);
                    }
                } else if (row < rows) {
                    drawClippedImage(graphics, itemSprites, x + col * cellW, y + row * cellH, 16 * (iconCol), 16 * (iconRow), 16, 16);
                }
            }
        }

    }

    void drawEnhancePanel(Graphics graphics) {

            equipMenuSprite.drawSequence(graphics, 14, 120, 160);

            if (!inList) {
                drawItemGrid(graphics, 42, 182, 8, 3, 19, 19, 0, hero.inventory.items);
            } else if (subState == 0) {
                drawItemGrid(graphics, 42, 182, 8, 3, 19, 19, bagPageStart, listItems);
            } else {
                drawItemGrid(graphics, 42, 182, 8, 3, 19, 19, bagPageStart, listItems);
            }
            drawScrollBar(graphics, bagIcon, 194, 142, 52, bagPageStart, bagPageCount);
            if (!inList) {
                if (subState < 2) {
                    equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount, 65 + subState * 29, 137);
                }
            } else {
                equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount, 50 + bagCursor % 8 * 19, 199+(bagPageStart>2?2:bagPageStart)*19);
            }

            if (cursor != null) {
                drawClippedImage(graphics, itemSprites, 57, 120, 16 * (cursor.template.kind % 10), 16 * (cursor.template.kind / 10), 16, 16);
            }

            if (enhanceStone != null) {
                drawClippedImage(graphics, hero.propIcon, 86, 120, 16 * (enhanceStone.type.iconIndex % 6), 16 * (enhanceStone.type.iconIndex / 6), 16, 16);
            }

            if (subState < 2) {
                equipMenuSprite.drawSequence(graphics, 19, 81, 167);
            } else {
                equipMenuSprite.drawSequence(graphics, 18, 81, 167);
            }

            drawNumber(graphics, digitImages[1], hero.inventory.gold, 134, 243, 8, 0, 1);

            if (tooltip != null) {
               tooltip.draw(graphics, 122, 120);
            }
            if (GameUtils.isBackKeyRight()) {
                GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 0, 240 - backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
            } else {
                GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 2, 8 + GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
            }
    }


	int confirmTotalCost;
	int costUnitPrice;
	int costAmount;
	int confirmQuantity;
	int scrollOffset;

	private int duration;

	private int moveStep;
	int oddStripesX = 0;
	private byte loadMode;

	private int cameraTargetX;
	private int moveTicks2;
	private int scrollStep;
	private int animDelay;

	int eatInterval;
	String currentName;

	private boolean faceMirrored;

	public int itemType;
	private byte triggerDirection;

	void paintShop(Graphics graphics) {
		this.equipMenuSprite.drawSequence(graphics, 15, 120, 160);
		drawItemGrid(graphics, 42, 117, 8, 3, 19, 19, !this.dialogOpen ? this.bagPageStart : 0,
				this.shopGoods);

		drawItemGrid(graphics, 42, 182, 8, 3, 19, 19, this.dialogOpen ? this.bagPageStart : 0,
				this.hero.inventory.items);

		drawImageFrame(graphics, this.bagIcon, 194, 117, 52,
				this.dialogOpen ? 0 : this.bagPageStart, this.dialogOpen ? 1 : this.bagPageCount);

		drawImageFrame(graphics, this.bagIcon, 194, 182 ,52,
				this.dialogOpen ? this.bagPageStart : 0, !this.dialogOpen ? 1 : this.bagPageCount);

		if (!this.dialogOpen) {
			this.equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount,
					50 + this.shopCursor % 8 * 19,
					134 + (this.bagPageStart > 2 ? 2 : this.bagPageStart) * 19);
		} else {
			this.equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount,
					50 + this.shopCursor % 8 * 19,
					199 + (this.bagPageStart > 2 ? 2 : this.bagPageStart) * 19);
		}
		drawNumber(graphics, this.digitImages[1],
				this.hero.inventory.gold, 134, 243, 8, 0, 1);

		if (this.choicesOpen) {
			int lineHeight = 4 + fontHeight;
			if (this.shopPickKind == 0) {
				String totalText = "总价："+ totalPrice;
				String amountText = "数量：" + amount;
				int totalX = 240 - font.stringWidth(totalText) >> 1;
				int amountX = 240 - font.stringWidth(amountText) >> 1;
				int frameWidth = font.stringWidth(totalText)+30;
				int frameX = 240 - frameWidth >> 1;
				int frameY =320-(lineHeight << 2 )>> 1;
				drawFramedPanel(graphics,this.boxImage,frameX-4,frameY-4,this.boxImage.getHeight(),this.boxImage.getHeight(),frameWidth+8,(lineHeight << 1) +8);
				
				graphics.setClip(frameX,frameY,frameWidth,lineHeight << 1);
				int textY = frameY + (lineHeight - font.getHeight() >> 1);
				GraphicsUtil.drawDefaultString(graphics,totalText,totalX,textY,0xebe961, (byte)0);
				GraphicsUtil.drawDefaultString(graphics,amountText,amountX,textY+lineHeight,0x0000ff,(byte)-1);
				drawTextListAt(graphics, this.actionChoices, this.listOffset+16, lineHeight, 240-this.listOffset-10>>1, frameY+(lineHeight<<1)+5,this.actionIndex, 0xff6c00, -1 , (byte)0);
				GraphicsUtil.drawImageRegion(graphics, this.arrowImages[1], 0, 0, this.arrowImages[1].getWidth(), this.arrowImages[1].getHeight(),2, (240+font.stringWidth(amountText)>>1)+3+GraphicsUtil.frameIndex%3, textY+lineHeight+7);
				GraphicsUtil.drawImageRegion(graphics, this.arrowImages[1], 0, 0, this.arrowImages[1].getWidth(), this.arrowImages[1].getHeight(),0, amountX-this.arrowImages[1].getWidth()-3-GraphicsUtil.frameIndex%3, textY+lineHeight+7);
			}else if(this.shopPickKind==1){
				drawTextList(graphics, this.actionChoices, this.listOffset, lineHeight);
			}
		}else if(this.tooltip != null) {
			drawFramedPanel(graphics, this.boxImage, this.tooltipX - 5, this.tooltipY - 5 , this.boxImage.getHeight(), this.boxImage.getHeight(), this.boxWidth + 10, this.boxHeight + 10);
			this.tooltip.draw(graphics,this.tooltipX, this.tooltipY);
		}

		if (GameUtils.isBackKeyRight()) {
			GraphicsUtil.drawImageRegion(graphics, this.backButtonIcon, 0, 0,
					this.backButtonIcon.getWidth(), this.backButtonIcon.getHeight(), 0,
					240 - this.backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount/ 4 % 3,
					320 - this.backButtonIcon.getHeight() - 8);
		} else {
			GraphicsUtil.drawImageRegion(graphics, this.backButtonIcon, 0, 0,
					this.backButtonIcon.getWidth(), this.backButtonIcon.getHeight(), 2,
					8 + GraphicsUtil.tickCount / 4 % 3,
					320 - this.backButtonIcon.getHeight() - 8);
		}
	}

	void paintNameCard(Graphics graphics) {
		if (this.messageBox != null) {
			int panelHeight = 8 + this.messageBox.getHeight();
			int panelY = 320 - panelHeight;
			if(this.faceImage != null) {
				int faceX = 240 -this.faceImage.getWidth();
				if(this.currentName.equals("阿希娜")){
				      faceX = faceX+2;
				}
				if((this.faceMirrored == false) && (!this.currentName.equals("艾斯"))) {
					GraphicsUtil.drawImageRegion(graphics, this.faceImage,// 获取指定的区域的图像
						0, 0, this.faceImage.getWidth(), this.faceImage.getHeight(), 2, faceX ,panelY - this.faceImage.getHeight() + 2);
				}else {
					drawClippedImage(graphics, this.faceImage, 0,panelY - this.faceImage.getHeight() + 2, 0 , 0 , this.faceImage.getWidth() ,this.faceImage.getHeight() );
				}
				
			}
			drawClippedImage(graphics, this.nameBarImage, 1, panelY - this.nameBarImage.getHeight(),
					0, 0, this.nameBarImage.getWidth(), this.nameBarImage.getHeight());
			drawFramedPanel(graphics, this.boxImage, 0, panelY, this.boxImage.getHeight(),
					this.boxImage.getHeight(), 240, panelHeight);
			GameUtils.applyClip(graphics);

			GraphicsUtil.drawOutlinedString(graphics, this.currentName,
					90 - font.stringWidth(this.currentName) >> 1,  panelY - 32 + (34 - fontHeight >> 1), -1,
					0x000000, (byte) 1);

			this.messageBox.draw(graphics, 10, panelY + 4);

			this.iconSprite.drawPose(graphics, 4, GraphicsUtil.tickCount, 230, 310);
		}
	}

	void paintTextDialog(Graphics graphics) {
		int textX = 0;
		int frameX = 0;

		if (this.currentEvent != null) {
			GameUtils.applyClip(graphics);

			if (this.dialogType == 0) { // 全屏
				GameUtils.fillClip(graphics, 0x000000);
				
				this.currentEvent.draw(graphics, 10, 25);
			} else if (this.dialogType == 1) {
				int textY = (320 - this.currentEvent.getHeight()) / 2 -10;
				textX = 10;
				int textHeight = this.currentEvent.textHeight < this.currentEvent.getHeight() ? this.currentEvent.textHeight
						: this.currentEvent.getHeight();

				drawFramedPanel(graphics, this.boxImage, frameX , textY - 10, this.boxImage.getHeight(), this.boxImage.getHeight(), 240, textHeight+20);
				this.currentEvent.draw(graphics, textX, textY);

				if (this.startTime == 0L) {
					this.iconSprite.drawPose(graphics, 4, GraphicsUtil.tickCount, 230, textY + textHeight);
				}
			}
		}
		graphics.setClip(0, 0, 240, 320);
	}

	public void paintOptionBox(Graphics graphics) {
		int choiceY;
		if (this.dialogBox != null) {
			int promptWidth = this.dialogBox.getWidth();
			int promptHeight = this.dialogBox.getHeight();
			int promptX = 240 - promptWidth >> 1;
			int promptY= 50;
			choiceY = promptY + promptHeight + 30;
			drawFramedPanel(graphics, this.boxImage, promptX - 10, promptY - 10,
					this.boxImage.getHeight(), this.boxImage.getHeight(), promptWidth + 20, promptHeight + 20);

			GameUtils.applyClip(graphics);
			this.dialogBox.draw(graphics, promptX, promptY);
		} else {
			choiceY = 80;
		}
		if (this.barGauge != null) {
			GameUtils.applyClip(graphics);
			int choiceWidth = this.barGauge.getWidth();
			int choiceHeight = this.barGauge.getViewHeight();
			int choiceX = 240 - choiceWidth >> 1;
			drawFramedPanel(graphics, this.boxImage, choiceX - 30, choiceY - 15,
					this.boxImage.getHeight(), this.boxImage.getHeight(), choiceWidth + 60, choiceHeight + 30);
			paintChoiceList(graphics, this.barGauge, choiceX, choiceY, (byte) 0);
		}

		if (this.choiceCancelable) {
		}

		if (GameUtils.isBackKeyRight()) {
			GraphicsUtil.drawImageRegion(graphics, this.backButtonIcon, 0, 0,
					this.backButtonIcon.getWidth(), this.backButtonIcon.getHeight(), 0,
					240 - this.backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3,
					320 - this.backButtonIcon.getHeight() - 8);
		} else {
			GraphicsUtil.drawImageRegion(graphics, this.backButtonIcon, 0, 0,
					this.backButtonIcon.getWidth(), this.backButtonIcon.getHeight(), 2,
					8 + GraphicsUtil.tickCount / 4 % 3,
					320 - this.backButtonIcon.getHeight() - 8);
		}

	}

	public void paintChoiceList(Graphics graphics, TextList list, int x, int y, byte align) {
		if (list.getItemCount() <= 0) {
			return;
		} else {
	
	 	    GameUtils.applyClip(graphics);
		    int[] normalColor = { 0xd4d24c, 0, 2 };
		    int[] selectedColor = { 0xffffff, 0, 2 };

		    int width = list.getWidth();
		    int height = list.getViewHeight();
		    graphics.setColor(0x83699f);
		    int itemHeight = list.getItemHeight();
		    int selectedY = y + list.getSelectedRow() * itemHeight;
		    graphics.drawRect(x - 5, selectedY, width + 9, itemHeight - 1);
		    graphics.fillRect(x - 3, selectedY + 2, width + 6, itemHeight - 4);
	
		    list.paint(graphics, x, y, normalColor, selectedColor, align);
	
		    paintListScrollBar(graphics, list, x, y, width, height);
		}
	}

	private void paintListScrollBar(Graphics graphics, TextList list, int x, int y,
			int width, int height) {
		GameUtils.applyClip(graphics);
		int gaugeX = x + width + 7;
		int gaugeY = y;
		int gaugeWidth = 6;
		int gaugeHeight = height;
		GraphicsUtil.drawBox(graphics, gaugeX, gaugeY, gaugeWidth, gaugeHeight, 0xd2d6cd, -1, true);
		int track = gaugeHeight - 2 ;
		int thumbHeight = track / list.getItemCount();
		if (thumbHeight < 3) {
			thumbHeight = 3;
		}
		int thumbY = list.getSelectedIndex() * track
				/ list.getItemCount();
		if (thumbY + thumbHeight > track) {
			thumbY = track - thumbHeight;
		}
		GraphicsUtil.drawBox(graphics, gaugeX + 1 ,gaugeY + thumbY
				+ 1, 4, thumbHeight, 0x575c65, -1, true);
	}

	public Element create(Vector args, int funcId) throws Exception {
		switch (funcId) {
		case 32:
			openScreen(DataRegistry.readString(args),DataRegistry.readBoolean(args));
			break;
		case 33:
			setTitleText(DataRegistry.readString(args));
			break;
		case 34:
			startStage(DataRegistry.readBoolean(args));
			break;
		case 35:
			loadScene(DataRegistry.readString(args));
			break;
		case 36:
			setFloatingText(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readString(args));
			break;
		case 37:
			removeFloatingText(DataRegistry.readString(args));
			break;
		case 38:
			setPlayerPosition(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					parseDirection(DataRegistry.readString(args)));
			break;
		case 39:
			showNameCard(DataRegistry.readString(args),
					DataRegistry.readString(args),
					DataRegistry.readString(args),
					DataRegistry.readBoolean(args));
			break;
		case 40:
			showTimedText(DataRegistry.readString(args),
					DataRegistry.readInt(args));
			break;
		case 41:
			showText(DataRegistry.readString(args));
			break;
		case 42:
			String musicPath = DataRegistry.readString(args);
			if (!musicPath.equals(coverMusicPath)) {
				coverMusicPath = musicPath;
				playBgm();
			}
			break;
		case 43:
			stopMusic();
			break;
		case 44:
			moveCamera(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 45:
			openSelection(DataRegistry.readString(args),
					(ValueList) DataRegistry.readValue(args),
					DataRegistry.readBoolean(args));
			break;
		case 46:
			return new IntValue(getSelectedIndex());
		case 47:
			setCompanionPosition(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					parseDirection(DataRegistry.readString(args)));
			break;
		case 48:
			spawnActor(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					parseDirection(DataRegistry.readString(args)),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 49:
			removeActor(DataRegistry.readInt(args));
			break;
		case 50:
			setActorDirection(DataRegistry.readInt(args),
					parseDirection(DataRegistry.readString(args)));
			break;
		case 51:
			walkPlayer(parseDirection(DataRegistry
					.readString(args)), DataRegistry
					.readInt(args), DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 52:
			walkActor(DataRegistry.readInt(args),
					parseDirection(DataRegistry.readString(args)),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 53:
			walkActorsAlike(
					(ValueList) DataRegistry.readValue(args),
					parseDirection(DataRegistry.readString(args)),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 54:
			walkActors(
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args));
			break;
		case 55:
			setActorLabel(DataRegistry.readInt(args),
					DataRegistry.readString(args),
					DataRegistry.readInt(args));
			break;
		case 56:
			clearActorLabel(DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 57:
			setActorLocked(DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 58:
			configureActor(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args),
					DataRegistry.readBoolean(args),
					DataRegistry.readInt(args));
			break;
		case 59:
			resetActor(DataRegistry.readInt(args));
			break;
		case 60:
			setActorLevel(DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 61:
			setActorOffset(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 62:
			setGroupLevel(DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 63:
			setActorStopped(DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 64:
			startSlide(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 65:
			restoreView(DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 66:
			centerViewOn(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 67:
			setCameraTarget(DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 68:
			setCameraLocked(DataRegistry.readBoolean(args));
			break;
		case 69:
			setMapParams(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 70:
			resetMapOffset();
			break;
		case 72:
			loadSignMap();
			break;
		case 74:
			return new IntValue(
					getCardQuantity(DataRegistry.readInt(args)));
		case 75:
			addCardQuietly(DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 80:
			addGold(DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 81:
			addCard(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 82:
			inBattle = DataRegistry.readBoolean(args);
			break;
		case 83:
			addEquipment(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 84:
			addEquipmentQuietly(DataRegistry.readInt(args));
			break;
		case 85:
			equipByKind(DataRegistry.readInt(args));
			break;
		case 86:
			unequipSlot(DataRegistry.readInt(args));
			break;
		case 87:
			openEnhance();
			break;
		case 89:
			addKillTrigger(
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					DataRegistry.readString(args), DataRegistry
							.readBoolean(args));
			break;
		case 90:
			addQuest(DataRegistry.readString(args),
					DataRegistry.readString(args),
					DataRegistry.readBoolean(args));
			break;
		case 91:
			showStatus(DataRegistry.readString(args));
			break;
		case 92:
			queueNotice(DataRegistry.readString(args));
			break;
		case 93:
			showMessage(DataRegistry.readString(args),
					DataRegistry.readBoolean(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readString(args),
					DataRegistry.readInt(args));
			break;
		case 95:
			startTimer(DataRegistry.readInt(args));
			break;
		case 96:
			resumePlay();
			break;
		case 97:
			setAllowInput(DataRegistry.readBoolean(args));
			break;
		case 98:
			applyPlayerEffect(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 99:
			buildItemList(DataRegistry.readInt(args));
			break;
		case 100:
			playerLocked = DataRegistry.readBoolean(args);
			break;
		case 101:
			exitRequested = DataRegistry.readBoolean(args);
			break;
		case 102:
			GameUtils.setKeyDirect(DataRegistry.readInt(args));
			handleInput();
			GameUtils.clearCurrentKey();
			break;
		case 103:
			GameUtils.setKeyDirect(new int[] { 9, 9, 10 }[DataRegistry
					.readInt(args)]);
			handleInput();
			GameUtils.clearCurrentKey();
			break;
		case 104:
			this.recordTitles[0] = this.recordText;
			saveSlotNames("ResistTheGod_recordTitle");
			saveGame("ResistTheGod" + this.recordKeys[0]);
			break;
		case 105:
			resetAnimations();
			break;
		case 106:
			awaitKey(DataRegistry.readInt(args));
			break;
		case 107:
			return new BoolValue(wrongKeyPressed);
		case 108:
			setOptionList(
					(ValueList) DataRegistry.readValue(args),
					DataRegistry.readInt(args));
			break;
		case 109:
			configureActors(
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args));
			break;
		case 110:
			this.hero.bonusUnlocked[7] = true;
			break;
		case 111:
			return new BoolValue(noEnemyInView);
		case 112:
			enterResult();
			break;
		case 113:
			summonCompanion();
			break;
		case 114:
			dismissCompanion();
			break;
		case 115:
			resetTimer();
			break;
		case 116:
			pauseTimer();
			break;
		case 117:
			resumeTimer();
			break;
		case 118:
			setActorLayer(DataRegistry.readInt(args),DataRegistry.readInt(args));
			break;
		case 119:
			return new IntValue(this.hero.inventory.gold);
		case 120:
			int i = 3;
			showOption(i);
			break;
		default:
			throw new Exception("No Such Func In Lib: " + funcId);
		}
		return null;
	}

	private byte parseDirection(String text) {
		String str = text.toLowerCase();

		if (str.compareTo("l") == 0) {
			return 0;
		}
		if (str.compareTo("r") == 0) {
			return 1;
		}
		if (str.compareTo("u") == 0) {
			return 2;
		}
		return 3;
	}

	void paintStripes(Graphics graphics) {
		graphics.setColor(0);
		int stripeCount = 320 / 20;
		for (int j = 0; j < stripeCount; j++) {
			graphics.setClip(j % 2 == 0 ? this.evenStripesX : this.oddStripesX,
					j * 21,240, 20 - 2);
			graphics.fillRect(j % 2 == 0 ? this.evenStripesX : this.oddStripesX,
					j * 21, 240, 20 - 2);
		}
	}

	void updateStripes() {
		if (this.gameOver) {
			if (this.evenStripesX < -20) {
				this.evenStripesX += 20;
			} else
				this.evenStripesX = 0;
			if (this.oddStripesX > 20) {
				this.oddStripesX -= 20;
			} else {
				this.oddStripesX = 0;
				this.state = 22;
			}
		} else {
			if (this.evenStripesX > -180) {
				this.evenStripesX -= 60;
			} else
				this.evenStripesX = -240;

			if (this.oddStripesX < 180) {
				this.oddStripesX += 60;
			} else {
				this.oddStripesX = 240;
				this.state = 12;
				if (this.loadMode == 2)
					setKind((byte) 3);
			}

		}

	}

	public void openScreen(String message, boolean start) {
		this.pendingScript = message;
		setKind((byte) 0);
		if (start) {
			this.pendingReset = false;
			startGame();
		}
	}

	public void setTitleText(String text) {
		GameUtils.clearKeys();
		this.attackHeld = false;
		this.bufferY = 0;
		this.recordText = text;
		this.bufferX = GameCanvas.font.stringWidth(text);
		this.cursorStep = (-this.bufferX);
		try {
			clearScene();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.lastTileX = -1;
		this.lastTileY = -1;
		this.oddStripesX = 0;
		this.evenStripesX = 0;
	}

	public void startStage(boolean active) {
		GameUtils.clearKeys();
		this.stageId = DataRegistry.getVariable(eventKeys[1]).getValue();

		if ((this.stageId == 751) && (DataRegistry.getVariable(eventKeys[0]).getValue() < 140)) {
			this.reviveCount = 4;
		}
		this.hasWeapon = true;

		loadImages();

		this.bossBarShown = false;
		this.pendingReset = true;
		this.resumeScriptAfterLoad = active;
		this.gameOver = false;
		this.hero.recordMaxCharge();
		this.hero.chargeTicks = 0;
		if (this.loadMode == 1) {
			this.scriptEngine.markWaiting();
		}
	}

	public void loadScene(String mapName) {
		this.currentScene = new MapView(240, 320);
		this.currentScene.loadMap(mapName, true);
	}

	void addKillTrigger(ValueList enemyIds, ValueList killCounts,
			String script, boolean enabled) {
		int[] ids = new int[enemyIds.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((IntValue) enemyIds.get(i)).getValue();
		}

		int[] counts = new int[killCounts.size()];
		for (int j = 0; j < counts.length; j++) {
			counts[j] = ((IntValue) killCounts.get(j)).getValue();
		}

		HitArea region = new HitArea(ids, counts, script, enabled);

		this.hitAreas.addElement(region);
	}

	private Image loadFaceImage(String name, String faceName) {
		Image image = null;
		String fileName = null;
		if ((faceName == null) || (faceName.equals(""))) {
			if (name.equals("艾斯")) {
				fileName = "face_as.p";
			} else if (name.equals("阿希娜")) {
				fileName = "face_axn.p";
			} else if (name.equals("布伦达")) {
				fileName = "face_bld.p";
			} else if (name.equals("维纳姆斯")) {
				fileName = "face_gms.p";
			} else if (name.equals("卡洛斯")) {
				fileName = "face_ms.p";
			} else if (name.equals("奥古斯")) {
				fileName = "face_ags.p";
			}
		} else {
			fileName = faceName + ".p";
		}
		if (fileName != null) {
			try {
				String path = actionPath + fileName;
				image = GraphicsUtil.loadPngImage(path);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			image = null;
		}
		return image;
	}

	public void showNameCard(String name, String text,
			String faceName, boolean mirrored) {
		GameUtils.clearKeys();
		this.currentName = name;
		this.faceImage = loadFaceImage(name, faceName);
		this.messageBox = new Ball(text, 210, 2, GameCanvas.font,
				GameCanvas.font.getHeight(), this.iconSprite, 16);
		this.faceMirrored = mirrored;
		this.nameCardShown = true;
		this.scriptEngine.markWaiting();

	}


	private int moveDy;
	private int cameraTargetY;
	private int moveTotal;
	private boolean cameraLocked;
	private final int barY=126;
	private int scrollLimit;
	int scrollRow;
	static MapObject[] spriteDefs;
	static TileData[] roleDefs;
	static Creature[] equipDefs;
	static ItemType[] itemTypes;

	public void showText(String text) {
		showDialog(text, 0, (byte) 0);
		scriptEngine.markWaiting();
	}

	public void showTimedText(String text, int pause) {
		showDialog(text, pause, (byte) 1);
		scriptEngine.markWaiting();
	}

	public void addQuest(String questTitle, String questText, boolean done) {
		if (!done) {
			openQuestTitles.addElement(questTitle);
			openQuestTexts.addElement(questText);
		} else {
			doneQuestTitles.addElement(questTitle);
			doneQuestTexts.addElement(questText);
		}
		// 提示所用的软键取决于按键布局
		if (GameUtils.isMenuKeyLeft()) {
			showText("当前任务已更新。请使用左软键查看");
		} else {
			showText("当前任务已更新。请使用右软键查看");
		}
	}

	public void openSelection(String prompt, ValueList choices, boolean choiceCancelable) {
		String[] choiceArray = new String[choices.size()];
		for(int i=0;i<choiceArray.length;i++){
			choiceArray[i]=((Label)choices.get(i)).getText();
		}
		showOptionBox(prompt, choiceArray, choiceCancelable);
		scriptEngine.markWaiting();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void showOptionBox(String prompt, String[] choices, boolean choiceCancelable) {
		if (prompt == null) {
			dialogBox = null;
		} else if (prompt.length() == 0) {
			dialogBox = null;
		} else {
			dialogBox = new Ball(prompt, 180, 80, font.getHeight() / 3, font.getHeight(), font);
		}
		int rowHeight = fontHeight + 5;
		barGauge = new TextList(choices, 120, rowHeight, 3, font, true);
		this.choiceCancelable = choiceCancelable;
		selectedIndex = -1;
		state = 11;
	}

	void showDialog(String text, int pause, byte type) {
		GameUtils.clearKeys();
		startTime=pause;
		elapsedTime=0;

		Ball dialog = null;
		if(type==0){
			dialog = new Ball(text,220,270,font.getHeight()/10,font.getHeight(),font);
		} else if(type==1){
			dialog = new Ball(text,220,106,font.getHeight()/10,font.getHeight(),font);
			dialog.setCentred();
		}

		//判断当前有没有Dialog
		if(currentEvent==null){
			currentEvent=dialog;
			dialogType=type;
		} else {
			//如果有的话就加入队列
			dialogQueue.addElement(dialog);
			dialogTypes.addElement(new Byte(type));
			delayQueue.addElement(new Integer(pause));
		}
		if(this.state!=17){
			prevState=this.state;
		}
		//显示后进入文字框显示状态
		state=17;
	}

	public void stopMusic() {
		if(musicVolume>0&&bgm!=null){
			bgm.stop();
			bgm=null;
		}
	}
	public void moveCamera(int dx,int dy,int delay,boolean wait) {
		if(currentScene!=null){
			currentScene.slideBy(dx,dy,delay,wait);
		}
	}
	public void addGold(int delta_gold, boolean show) {
		hero.inventory.gold+=delta_gold;
		if(hero.bonusUnlocked[0]==false&&
			hero.inventory.gold>=1000000){
			hero.bonusUnlocked[0]=true;
			hero.achievementBonuses[0][0]=hero.maxHp*10/100;
			}
		final int GoldLimit=99999999;
		if(hero.inventory.gold>GoldLimit){
			hero.inventory.gold=GoldLimit;
		}
		if(hero.inventory.gold<0){
			hero.inventory.gold=0;
		}
		if(show){
			if(delta_gold>0){
				showDialog("得到  <c="+
				colorCodes[3]+
				",0,"+
		 		"1>"+
		 		delta_gold+"金币", 0, (byte) 1);
			} else {
				showDialog("失去  <c="+
					colorCodes[3]+
					",0,"+
			 		"1>"+
			 		delta_gold+"金币", 0, (byte) 1);
			}
		scriptEngine.markWaiting();
		}
	}

	public void addEquipment(int eId,int num,boolean show) {
		Equipment item=new Equipment(equipDefs[eId], (byte)num);

		hero.inventory.addEntry(item);

		if(show){
			showDialog("得到"+item.getColoredName(), 0, (byte) 1);
			scriptEngine.markWaiting();
		}
	}
	public void addEquipmentQuietly(int eId) {
		hero.inventory.addEntry(new Equipment(equipDefs[eId], (byte) 0));
	}
	public void equipByKind(int eId) {
		if(eId>=0){
			Equipment equipment=null;
			for(int i=0;i<hero.inventory.items.size();i++){
				Object o=hero.inventory.items.elementAt(i);
				if(o instanceof Equipment){
					if(((Equipment)o).template.kind==eId){
						equipment=(Equipment)o;
						break;
					}
				}
			}
			if(equipment!=null){
			hero.equipItem(equipDefs[eId].category, equipment);
			}
		}	else {
			hero.equipItem((byte) 0,null);
		}
		}
	public void unequipSlot(int slot) {
		if(hero.equipment[slot]!=null){
			hero.equipItem((byte)slot, null);
		}
	}

	public void addCard(int tid,int num,boolean show) {
		hero.inventory.addItem(itemTypes[tid], num);
		adjustSlotCount(itemTypes[tid], num, true);
		ItemStack stack=new ItemStack(itemTypes[tid], num);

		if(show){
			showDialog("得到 <c="+
				colorCodes[3]+
		 		">"+
		 		num+
		 		"</c>个"+
		 		stack.getDisplayText()+"!", 0, (byte) 1);
			scriptEngine.markWaiting();
		}
	}
	public void addCardQuietly(int tid,int num){
	    hero.inventory.addItem(itemTypes[tid],num);
	    adjustSlotCount(itemTypes[tid], num, true);

	}
	public int getCardQuantity(int tid){
		for(int i=0;i<hero.inventory.items.size();i++){
			Object o=hero.inventory.items.elementAt(i);
			if(o instanceof ItemStack){
				if(((ItemStack)o).type.id==tid){
					ItemStack stack =(ItemStack)o;
					return stack.count;
				}
			}
		}
		return 0;
	}

	public void showStatus(String text) {
			showMessage(text);
	}
	public void setActorLevel(int actorId, int level) {
		Sprite actor=findActor(actorId);
		if(actor!=null){
			((Unit) actor).level=(short) level;
		}
	}
	public void centerViewOn(int x, int y, int animSpeed, boolean saveCamera){
        cameraMode=0;
        moveDx=animSpeed;
        moveDy=animSpeed;

		int targetX=x-120;
        int targetY=y-120;
        if(targetX<0) targetX=0;
        if(targetX>currentScene.mapWidth - 240) targetX=currentScene.mapWidth - 240;
        if(targetY<0) targetY=0;
        if(targetY>currentScene.mapHeight - 320) targetY=currentScene.mapHeight - 320;
        cameraTargetX=targetX;
        cameraTargetY=targetY;


        if(saveCamera){
		//记忆当前转换目的地
          savedCameraX=cameraX;
          savedCameraY=cameraY;
        }

		 this.state=13;

    scriptEngine.markWaiting();
	}
	public void restoreView(int animSpeed, boolean saveCamera){
       cameraMode=0;
       cameraTargetX=savedCameraX;
       cameraTargetY=savedCameraY;
       moveDx=animSpeed;
       moveDy=animSpeed;


       if(saveCamera){
  		//记忆当前转换目的地
         savedCameraX=cameraX;
         savedCameraY=cameraY;
       }

		 this.state=13;

   scriptEngine.markWaiting();
	}
	public void startSlide(int dx, int dy, int animSpeed, boolean saveCamera){
    cameraMode=1;
    moveDx=dx>0?animSpeed:-animSpeed;
    if(dx==0)moveDx=0;
	moveDy=dy>0?animSpeed:-animSpeed;
	if(dy==0)moveDy=0;

	moveTotal=Math.abs(dx)>Math.abs(dy)?  Math.abs(dx)/animSpeed: Math.abs(dy)/animSpeed;
	          moveStep=0;

	if(saveCamera){
		//记忆当前转换目的地
	  savedCameraX=cameraX;
	  savedCameraY=cameraY;
	}

	 this.state=13;

	scriptEngine.markWaiting();
	}
	public void startTimer(int millis){
      if(state!=19){
        elapsed=0;
        duration=millis;
        prevState=state;
        state=19;
        scriptEngine.markWaiting();
      }
	}
	public void setCameraTarget(int posX, int posY) {
	        savedCameraX=cameraX;
	        savedCameraY=cameraY;                     //记忆当前转换目的地
	        cameraX=posX-120;
	        cameraY=posY-160;
	        currentScene.scrollTo(cameraX,cameraY);
	}

    private void setCameraLocked(boolean locked) {
       cameraLocked=locked;
     }

    public void setMapParams(int width, int duration, int mode) {
        quakeOn = true;
        if(width == -1){
        	quakeTicks = 1000000000;
        } else {
        	quakeTicks = width / frameDelay;
        }
        quakeAmplitude = duration;
        quakeAxis = (byte) (mode & 0xff);
    }

    public void loadSignMap() {
        worldMapImage = GraphicsUtil.loadPngImage(picPath+"map_sign.p");
        String[] names = new String[1];
        names[0] = "sign_map";
        overlay = GameUtils.loadActionFile("sign_map", names, false);
        eventId=DataRegistry.getVariable(eventKeys[0]).getValue();
        state=28;
    }
   public void resetMapOffset(){
       cameraShiftX=0;
       cameraShiftY=0;
       quakeOn = false;
   }

	public void setFloatingText(int x, int y, String newText) {
        boolean found = false;
        if (newText == null) {
            newText = "";
        }
        for(int i=0;i<this.effectList.size();i++){
        	Caption caption=(Caption)this.effectList.elementAt(i);
        	if(caption.left==x&&caption.top==y){
        		found=true;
        		if(newText.length()==0){
        			this.effectList.removeElementAt(i);
        		} else {
        			caption.text=newText;
        		}
        		break;
        	}
        }
        	if(!found) {
        		if(newText.length()>0){
        			this.effectList.addElement(new Caption(x,y,newText));
        		}
            }
	}
	public void removeFloatingText(String removeText) {
		int i=0;
		while(i<this.effectList.size()){
        	Caption caption=(Caption)this.effectList.elementAt(i);
        	if(caption.text.equals(removeText)){
        		this.effectList.removeElementAt(i);
        		continue;
        	}
        	i++;
        }
	}
    public String getFloatingText(int x,int y) {
		for(int i=0;i<this.effectList.size();i++){
        	Caption caption=(Caption)this.effectList.elementAt(i);
        	if(caption.left==x&&caption.top==y){
        		return caption.text;
        	}
        }
		return null;
	 }

   void applyPlayerEffect(int kind, int index, int level){
       hero.inBattle=true;
       hero.castSkill(kind,index,level);
       scriptEngine.markWaiting();
   }
   void configureActor(int actorId, int speed,boolean solid,boolean active,int side){
      movers = new Sprite[1];
      movers[0]=findActor(actorId);
     if(movers[0]!=null){
       movers[0].speed=speed;
       movers[0].speedStep=(byte)(speed>>2);
       movers[0].solid=solid;
       movers[0].active=active;
       movers[0].animStep=0;
       movers[0].configured=true;

       if((side>=0)
          &&(movers[0].type==10||movers[0].type==9)
          &&movers[0].speedStep>=5){
    	   ((Unit)movers[0]).setSide(side);
    	  }
     }
   scriptEngine.markWaiting();
  }
   void configureActors(ValueList ids, ValueList speeds, ValueList solids, ValueList actives, ValueList sides){
      int count = ids.size();
      movers = new Sprite[count];
      for(int i = 0; i < count; ++i){
        movers[i] = findActor( ((IntValue)ids.get(i)).getValue());
        if(movers[i] != null){
          movers[i].speed = ((IntValue)speeds.get(i)).getValue();
          movers[i].solid = ((BoolValue)solids.get(i)).getValue();
          movers[i].active = ((BoolValue)actives.get(i)).getValue();
          movers[i].animStep = 0;
          movers[i].configured=true;

          int side=((IntValue)sides.get(i)).getValue();
          if( (side>=0)
        		   &&(movers[i].type==10||movers[i].type==9) ){
            	 	((Unit)movers[i]).setSide(side);
              }
        }
      }
	scriptEngine.markWaiting();
  }
   void resetActor(int actorId){
      Sprite actor = findActor(actorId);
      if(actor != null){
    	  actor.solid=false;
    	  actor.active=false;

    	  actor.configured=false;
          actor.restart();
      }
    }
   void setActorStopped(int actorId, boolean stopped) {
      Sprite actor = findActor(actorId);
      if(actor != null){
       actor.stopped=stopped;
       if(stopped){
            actor.restart();
          }
        }
  }
   void buildItemList(int listType) {
        shopGoods.removeAllElements();
        if (listType == 0) {
            for (int i = 0; i < equipDefs.length; i++) {
            	if(equipDefs[i].category!=4&&equipDefs[i].category!=5){
                shopGoods.addElement(new Equipment(equipDefs[i], (byte) 0));}
            }
        } else if (listType == 1) {
            for (int j = 0; j < 6; j++) {
                shopGoods.addElement(new ItemStack(itemTypes[j], 1));
            }
        } else {
        	for (int i = 0; i < equipDefs.length; i++) {
            	if(equipDefs[i].category==4||equipDefs[i].category==5){
                 shopGoods.addElement(new Equipment(equipDefs[i], (byte) 0));}
            }
            for (int j = 6; j < itemTypes.length; j++) {
                shopGoods.addElement(new ItemStack(itemTypes[j], 1));
            }
        }
        loadEquipImages();
        choicesOpen = false;
         shopCursor = 0;
        openListMenu(shopGoods);
        state = 15;
    }
    void dismissCompanion() {
          if(companion != null){
            companion.release();
            companion = null;
            removeActor(-2);
          }
    }

    void summonCompanion() {
      createCompanion();
      companion.action=hero.action;
      companion.direction=hero.direction;
      companion.posX=hero.posX;
      companion.posY=hero.posY;
    }
      void openEnhance() {
	    		loadEquipImages();
				 bagCursor = 0;
				 subState = 0;
				showEquipUpgrade();
				state = 27;
      }

     private void setActorOffset(int actorId, int x,int y) {
              Sprite actor = this.findActor(actorId);
              if(actor != null){
                actor.offsetX = x;
                actor.offsetY = y;
              }
            }

     private void setActorLayer(int actorId, int layer) {
       Sprite actor = this.findActor(actorId);
       if(actor != null)
         actor.layer = layer;
    }

public void spawnActor(int actorId, int sortId, byte direction, int x, int y, int startDelay){
     try {
       stageId = DataRegistry.getVariable(eventKeys[1]).getValue();
       MapObject sortDef = null;                                        //对应SORTID的对象
       for (int i = 0; i < spriteDefs.length; i++) {
         sortDef = spriteDefs[i];
         if (sortDef.id == sortId) {
           break;
         }
       }

       if (sortDef == null) { throw new Exception("No Such SortID: " + sortId); }

       Sprite actor;                                         //生成Actor对象实体

       switch (sortDef.type) {
           case 0:
           case 9: {
               TileData unit = null;
               for (int i = 0; i < enemyDefs.length; i++) {
                 unit = enemyDefs[i];
                 if (unit.id == sortId) {
                   break;
                 }
               }
               if (unit == null) { throw new Exception("No Such SortID: " + sortId); }

               actor = new Unit(actorId, unit, x, y);
               break;
           }
           case 10: {
        	   TileData unit = null;
               for (int i = 0; i < enemyDefs.length; i++) {
                 unit = enemyDefs[i];
                 if (unit.id == sortId) {
                   break;
                 }
               }
               if (unit == null) { throw new Exception("No Such SortID: " + sortId); }

               actor = new Unit(actorId, unit, x, y);
             break;
           }
           default:
               actor = new Npc(actorId, sortDef, x, y);
               ((Npc)actor).setStartDirection(direction);
               break;
       }

       if (actor != null) {
         actor.setDirection(direction);
         actor.startDelay = startDelay;
         addActor(actor);
 	   }
     }catch(Throwable thrown){ throw sneakyThrow(thrown); }
  }
        void setGroupLevel(int groupId, int level){
    	  for (int i = 0; i < this.actors.size(); i++) {
    	      Sprite actor = (Sprite) this.actors.elementAt(i);

    	      if (actor != null) {
    	        if (actor.groupId==groupId) {
    	        	((Unit)actor).level=(short) (byte) level;
    	        	((Unit)actor).applyLevel();
    	        }
    	      }
    	    }
      }

   public void setPlayerPosition(int x, int y, byte direction) {
              hero.posX=x;
              hero.posY=y;
              hero.setDirection(direction);
              hero.restart();

              if(companion!=null){
                companion.posX=x;
                companion.posY=y;
                companion.setDirection(direction);
              }

            centerCamera();
   }
    public void setCompanionPosition(int x, int y, byte direction){
           if(companion==null) createCompanion();
           companion.posX=x;
           companion.posY=y;
           companion.setDirection(direction);
    }


   public void setActorDirection(int actorId, byte direction) {
                         Sprite actor = findActor(actorId);
                         if(actor!=null){
                           actor.setDirection(direction);
                         }
            }

  public void awaitKey(int expectedKey) {

        lastSelected = (byte)expectedKey;
        optionMode = -1;
        actionStep=2;
        scriptEngine.markWaiting();
    }
 public void setOptionList(ValueList data, int listMode){
     optionMode =(byte) listMode;
     if(listMode==0){
     enabledSlots = new boolean[4];
     for(int i = 0; i < enabledSlots.length; ++i){
      enabledSlots[i] = true;
     }
     }
       awaitedKeys . removeAllElements();
       int elemCount = data.size();
       for(int i = 0; i < elemCount; ++i){
         awaitedKeys.addElement((IntValue)data.get(i));
       }
       actionStep=1;
       scriptEngine.markWaiting();
    }

     public void setAllowInput(boolean allowed) {
       allowInput=allowed;
     }


private void allocWalks(int count){
    movers = new Sprite[count];
    moveDirections = new int[count];
    moveSteps = new int[count];
    moveDistances = new int[count];

    moveProgress=new int[count];
  }

 public void walkActor(int actorId,int direction,int step,int distance){
     allocWalks(1);
     movers[0]=this.findActor(actorId);


     moveDirections[0]=direction;
     moveSteps[0]=step;
     moveDistances[0]=distance;
     moveProgress[0]=0;
     state=20;
     scriptEngine.markWaiting();
  }
 public void walkActors(ValueList actorIds, ValueList directions, ValueList steps, ValueList distances){
     int count=actorIds.size();
     allocWalks(count);
     for(int i=0;i<count;i++){
     movers[i]=this.findActor(((IntValue)actorIds.get(i)).getValue());
     moveDirections[i]=parseDirection(((Label)directions.get(i)).getText());
     moveSteps[i]=((IntValue)steps.get(i)).getValue();
     moveDistances[i]=((IntValue)distances.get(i)).getValue();
     moveProgress[i]=0;

     }
     state=20;
     scriptEngine.markWaiting();
 }

 public void walkActorsAlike(ValueList actorIds, int direction,  int step, int distance){
    int count=actorIds.size();
    allocWalks(count);
    for(int i=0;i<count;i++){
    movers[i]=this.findActor(((IntValue)actorIds.get(i)).getValue());
    moveDirections[i]=direction;
    moveSteps[i]=step;
    moveDistances[i]=distance;

    moveProgress[i]=0;
    }
    state=20;
    scriptEngine.markWaiting();
  }

private void startPlayerWalk(int direction, int step, int distance, boolean cameraFollows){
	   allocWalks(1);
     movers[0]=hero;
     moveDirections[0]=direction;
     moveSteps[0]=step;
     moveDistances[0]=distance;
     moveProgress[0]=0;
     followPlayer=cameraFollows;
     state=20;


}

      public void walkPlayer(int direction, int step, int distance, boolean cameraFollows){
       startPlayerWalk(direction,step,distance,cameraFollows);
     scriptEngine.markWaiting();
     }


    private Sprite findActor(int actorId) {
              for(int i = actors.size()-1; i >= 0; --i){ //从后往前查找
                Sprite actor =(Sprite) actors.elementAt(i);
                if(actor != null && actor.id == actorId)
                {
                  return actor;
                }
              }
              return null;
          }
    private void setActorLocked(int actorId, boolean locked){
     Sprite actor=findActor(actorId);
     if(actor!=null){
       actor.locked=locked;
     }
    }

     private void removeActor(int actorId) {
         for (int i = this.actors.size() - 1; i >= 0; --i) {
           Sprite actor =  (Sprite) this.actors.elementAt(i);

           if (actor != null) {
             if (actor.id == actorId) {
               this.actors.removeElementAt(i);

               return;
             }
           }
         }
       }

  public void setActorLabel(int actorId, String labelText, int labelSlot) {
         Sprite actor = this.findActor(actorId);
         if (actor != null) {
           if (labelText != null) {
             if (labelText.length() == 0) {
               labelText = null;
             }
           }

           if (labelSlot == 0) {
             actor.scriptName = labelText;
           } else if(labelSlot == 1){
        	   actor.deathScript = labelText;
           } else {
        	   actor.lowHpScript = labelText;
           }

         }
   }
  public void clearActorLabel(int actorId, int labelSlot) {
        Sprite actor = this.findActor(actorId);
        if (actor != null) {
          if (labelSlot == 0) {
            actor.scriptName = null;
            } else if(labelSlot == 1){
           	   actor.deathScript = null;
             } else {
             actor.lowHpScript = null;
            }
          }

  }
  void resetAnimations(){
	  releaseUiImages();
	  loadMenuImages();
  }


    boolean returnToGame;
    static TileData[] enemyDefs;

    /*
     * 显示一段分页消息，可附带一张图片
     * panelPos 为 0 时消息面板竖直居中
     */
    void showMessage(String text, boolean returnToGame,
                     int panelPos, int pageLines, String picName, int clipTop) {
        lines = GraphicsUtil.wrapText(text, 220, font);
        if (panelPos == 0) {
            panelX = 320 - lines.length * fontHeight >> 1;
        } else {
            panelX = panelPos;
        }
        linesPerPage = pageLines;
        if (picName != null && picName.length() > 0) {
            fadeImage = GraphicsUtil.loadPngImage(picPath + picName + ".p");
            clipY = clipTop;
        }
        this.returnToGame = returnToGame;
        state = 24;
        charOffset = 0;
        lineIndex = 0;
        scriptEngine.markWaiting();
    }
    private void loadSlotNames(String id) {
        try {
            RecordStore rs = RecordStore.openRecordStore(id, true);
            if (rs.getNumRecords() == 0) {
                return;
            }
            byte[] data = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            for (int i = 0; i < recordTitles.length; i++) {
                // 读取各存档名
                recordTitles[i] = dis.readUTF();
            }
            dis.close();
            bais.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void deleteSave(String saveName) {
        try {
            // 打开存档记录
            RecordStore rs = RecordStore.openRecordStore(saveName, true);
            rs.closeRecordStore();
            // 删除数据
            RecordStore.deleteRecordStore(saveName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
    * 保存各存档名
    */
    private void saveSlotNames(String id) {
        try {
            // 打开存档记录
            RecordStore rs = RecordStore.openRecordStore(id, true);
            // 收集存档数据
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // 写入存档数据
            for (int i = 0; i < recordTitles.length; i++) {
                dos.writeUTF(recordTitles[i]);
            }
            byte[] data = baos.toByteArray();

            if (rs.getNumRecords() == 0) {
                // 如果是新档案，则写入新数据
                rs.addRecord(data, 0, data.length);
            } else {
                // 如果档案存在，则覆盖写入
                rs.setRecord(1, data, 0, data.length);
            }
            dos.close();
            baos.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //读取存档
    private void loadGame(String id) {
        try {
            // 打开存档记录
            RecordStore rs = RecordStore.openRecordStore(id, true);// 若存档不存在则创建
            if (rs.getNumRecords() == 0) {
                return;
            }
            byte[] data = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            // 加载玩家数据
            hero = Hero.loadState(dis);
            if (dis.readBoolean()) {
                // 存档中记录了 companion
                summonCompanion();
            }
            // 加载注册表中的数值
            int flagCount = dis.readInt();
            for (int i = 0; i < flagCount; i++) {
                DataRegistry.register(dis.readUTF(),
                        new IntValue(dis.readInt()));
            }
            // 加载第一组文本
            int leftCount = dis.readInt();
            for (int i = 0; i < leftCount; i++) {
                openQuestTitles.addElement(dis.readUTF());
                openQuestTexts.addElement(dis.readUTF());
            }
            // 加载第二组文本
            int noteCount = dis.readInt();
            for (int i = 0; i < noteCount; i++) {
                doneQuestTitles.addElement(dis.readUTF());
                doneQuestTexts.addElement(dis.readUTF());
            }
            // 加载 HitArea 列表
            int areaCount = dis.readInt();
            for (int i = 0; i < areaCount; i++) {
                int idCount = dis.readInt();
                int[] ids = new int[idCount];
                int[] counts = new int[idCount];
                for (int j = 0; j < ids.length; j++) {
                    ids[j] = dis.readInt();
                    counts[j] = dis.readInt();
                }
                String text = dis.readUTF();
                boolean enabled = dis.readBoolean();
                HitArea area = new HitArea(ids, counts, text, enabled);
                hitAreas.addElement(area);
            }
            potionThreshold = dis.readByte();
            mapPlace = dis.readByte();
            dis.close();
            bais.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 保存游戏
    private void saveGame(String id) {
        try {
            RecordStore rs = RecordStore.openRecordStore(id, true);
            // 收集存档数据
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // 序列化数据
            hero.save(dos);
            // 记录是否有 companion
            if (companion != null) {
                dos.writeBoolean(true);
            } else {
                dos.writeBoolean(false);
            }
            // 保存注册表中的数值
            Object[] entries = DataRegistry.entries();

            int entryCount = entries.length / 2;
            dos.writeInt(entryCount);
            for (int i = 0; i < entryCount; i++) {
                dos.writeUTF((String) entries[i * 2]);
                dos.writeInt(((IntValue) entries[i * 2 + 1]).getValue());
            }
            // 保存第一组文本
            dos.writeInt(openQuestTitles.size());
            for (int i = 0; i < openQuestTitles.size(); i++) {
                dos.writeUTF((String) openQuestTitles.elementAt(i));
                dos.writeUTF((String) openQuestTexts.elementAt(i));
            }
            // 保存第二组文本
            dos.writeInt(doneQuestTitles.size());
            for (int i = 0; i < doneQuestTitles.size(); i++) {
                dos.writeUTF((String) doneQuestTitles.elementAt(i));
                dos.writeUTF((String) doneQuestTexts.elementAt(i));
            }
            // 保存 HitArea 列表
            dos.writeInt(hitAreas.size());
            for (int i = 0; i < hitAreas.size(); i++) {
                HitArea area = (HitArea) hitAreas.elementAt(i);
                dos.writeInt(area.ids.length);
                for (int j = 0; j < area.ids.length; j++) {
                    dos.writeInt(area.ids[j]);
                    dos.writeInt(area.counts[j]);
                }
                dos.writeUTF(area.script);
                dos.writeBoolean(area.enabled);
            }
            dos.writeByte(potionThreshold);
            dos.writeByte(mapPlace);
            // 写入记录
            byte[] data = baos.toByteArray();
            if (rs.getNumRecords() == 0) {
                // 存档为空时新增记录
                rs.addRecord(data, 0, data.length);
            } else {
                // 如果存档已存在，替换旧数据
                rs.setRecord(1, data, 0, data.length);
            }
            dos.close();
            baos.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 查找第一个类型为 6、7、8、未移除且可被 hero 选中的精灵
     */
    private Sprite findActiveEvent() {
        for (int i = 0; i < actorSprites.size(); i++) {
            Sprite sprite = (Sprite) actorSprites.elementAt(i);
            if ((sprite.type == 7 || sprite.type == 6 || sprite.type == 8) && !sprite.removed
                    && hero.overlaps(sprite)) {
                return sprite;
            }
        }
        return null;
    }
    private void loadSpriteDefs(String fileName) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);
        int count = dis.readInt();
        spriteDefs = new MapObject[count];
        for (int i = 0; i < count; i++) {
            spriteDefs[i] = new MapObject();
            spriteDefs[i].id = dis.readShort();
            spriteDefs[i].name = dis.readUTF();
            spriteDefs[i].description = dis.readUTF();
            String frameText = dis.readUTF();
            String[] parts = GraphicsUtil.split(frameText, ';');
            spriteDefs[i].imageNames = new String[parts.length];
            spriteDefs[i].paletteNames = new String[parts.length];
            for (int j = 0; j < parts.length; j++) {
                // 解析“键,值”，缺少值时取 "0"
                String[] cardParts = GraphicsUtil.split(parts[j], ',');
                spriteDefs[i].imageNames[j] = cardParts[0];
                if (cardParts.length > 1) {
                    spriteDefs[i].paletteNames[j] = cardParts[1];
                } else {
                    spriteDefs[i].paletteNames[j] = "0";
                }
            }
            spriteDefs[i].type = dis.readByte();
        }
        dis.close();
        is.close();
    }

    /**
     * 加载单位配置
     */
    private void loadRoleDefs(String fileName) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);
        int count = dis.readInt();
        roleDefs = new TileData[count];
        for (int i = 0; i < count; i++) {
            // 创建新 TileData 实例
            roleDefs[i] = new TileData();
            // 读取基础元数据
            roleDefs[i].id = dis.readShort();
            roleDefs[i].name = dis.readUTF();
            roleDefs[i].description = dis.readUTF();
            String frameText = dis.readUTF();

            String[] parts = GraphicsUtil.split(frameText, ';');
            roleDefs[i].imageNames = new String[parts.length];
            roleDefs[i].paletteNames = new String[parts.length];
            for (int j = 0; j < parts.length; j++) {
                // 解析“键,值”，缺少值时取 "0"
                String[] frameParts = GraphicsUtil.split(parts[j], ',');
                roleDefs[i].imageNames[j] = frameParts[0];
                if (frameParts.length > 1) {
                    roleDefs[i].paletteNames[j] = frameParts[1];
                } else {
                    roleDefs[i].paletteNames[j] = "0";
                }
            }
            // 以下各项均为“整型,短整型”数值对
            String defenseRange = dis.readUTF();
            String[] defenseParts = GraphicsUtil.split(defenseRange, ',');
            roleDefs[i].baseDefense = Integer.parseInt(defenseParts[0]);
            roleDefs[i].defensePerLevel = Short.parseShort(defenseParts[1]);

            String mpRange = dis.readUTF();
            String[] mpParts = GraphicsUtil.split(mpRange, ',');
            roleDefs[i].baseMp = Integer.parseInt(mpParts[0]);
            roleDefs[i].mpPerLevel = Short.parseShort(mpParts[1]);
            roleDefs[i].baseDamages = new int[1];
            roleDefs[i].damagesPerLevel = new short[1];

            String attackRange = dis.readUTF();
            String[] attackParts = GraphicsUtil.split(attackRange, ',');
            roleDefs[i].baseDamages[0] = Integer.parseInt(attackParts[0]);
            roleDefs[i].damagesPerLevel[0] = Short.parseShort(attackParts[1]);

            String cRange = dis.readUTF();
            String[] cParts = GraphicsUtil.split(cRange, ',');
            roleDefs[i].baseDodge = Integer.parseInt(cParts[0]);
            roleDefs[i].dodgePerLevel = Short.parseShort(cParts[1]);

            String fRange = dis.readUTF();
            String[] fParts = GraphicsUtil.split(fRange, ',');
            roleDefs[i].baseCrit = Integer.parseInt(fParts[0]);
            roleDefs[i].critPerLevel = Short.parseShort(fParts[1]);

            String hpRange = dis.readUTF();
            String[] hpParts = GraphicsUtil.split(hpRange, ',');
            roleDefs[i].baseHp = Integer.parseInt(hpParts[0]);
            roleDefs[i].hpPerLevel = Short.parseShort(hpParts[1]);

            // 命中（与怪物表第 3 组同义），单独一组数值
            String hRange = dis.readUTF();
            String[] hParts = GraphicsUtil.split(hRange, ',');
            roleDefs[i].baseHit = Integer.parseInt(hParts[0]);
            roleDefs[i].hitPerLevel = Short.parseShort(hParts[1]);
        }
        dis.close();
        is.close();
    }

    /*
    * 怪物应用配置
    */
    private void loadMonsterDefs(String fileName) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);

        int count = dis.readInt();
        monsterDefs = new TileData[count];

        for (int i = 0; i < count; i++) {
            // 创建并填充TileData实例
            monsterDefs[i] = new TileData();

            // 读取怪物基础数据
            monsterDefs[i].id = dis.readShort();        // 怪物ID
            monsterDefs[i].name = dis.readUTF();
            monsterDefs[i].description = dis.readUTF();

            // 读取“键,值”列表
            String frameDataStr = dis.readUTF();
            String[] frameParts = GraphicsUtil.split(frameDataStr, ';');
            monsterDefs[i].imageNames = new String[frameParts.length];
            monsterDefs[i].paletteNames = new String[frameParts.length];

            for (int j = 0; j < frameParts.length; j++) {
                String[] frameInfo = GraphicsUtil.split(frameParts[j], ',');
                monsterDefs[i].imageNames[j] = frameInfo[0];
                if (frameInfo.length > 1) {
                    monsterDefs[i].paletteNames[j] = frameInfo[1];
                } else {
                    monsterDefs[i].paletteNames[j] = "0";
                }
            }

            // 读取定位点信息
            String anchorDataStr = dis.readUTF();
            String[] anchorParts = GraphicsUtil.split(anchorDataStr, ';');
            monsterDefs[i].attackRanges = new short[anchorParts.length][3];
            monsterDefs[i].attackChances = new byte[anchorParts.length];
            monsterDefs[i].flags = new byte[anchorParts.length];

            for (int j = 0; j < anchorParts.length; j++) {
                if (anchorParts[j].length() <= 0)
                    continue;

                // 三个短整型，后跟两个字节
                String[] anchorInfo = GraphicsUtil.split(anchorParts[j], ',');
                monsterDefs[i].attackRanges[j][0] = Short.parseShort(anchorInfo[0]);
                monsterDefs[i].attackRanges[j][1] = Short.parseShort(anchorInfo[1]);
                monsterDefs[i].attackRanges[j][2] = Short.parseShort(anchorInfo[2]);
                monsterDefs[i].attackChances[j] = Byte.parseByte(anchorInfo[3]);
                monsterDefs[i].flags[j] = Byte.parseByte(anchorInfo[4]);
            }

            // 读取“整型,短整型”列表
            String attackCollisionStr = dis.readUTF();
            String[] attackParts = GraphicsUtil.split(attackCollisionStr, ';');
            monsterDefs[i].baseDamages = new int[attackParts.length];
            monsterDefs[i].damagesPerLevel = new short[attackParts.length];

            for (int j = 0; j < attackParts.length; j++) {
                if (attackParts[j].length() <= 0)
                    continue;

                String[] attackInfo = GraphicsUtil.split(attackParts[j], ',');
                monsterDefs[i].baseDamages[j] = Integer.parseInt(attackInfo[0]);
                monsterDefs[i].damagesPerLevel[j] = Short.parseShort(attackInfo[1]);
            }

            //读取动作ID列表
            String animationIdsStr = dis.readUTF();
            String[] animationParts = GraphicsUtil.split(animationIdsStr, ';');
            monsterDefs[i].attackCooldowns = new short[animationParts.length];

            for (int j = 0; j < animationParts.length; j++) {
                if (animationParts[j].length() <= 0)
                    continue;
                monsterDefs[i].attackCooldowns[j] = Short.parseShort(animationParts[j]);
            }
        }

        dis.close();
        is.close();
    }
    /**
     * 加载关卡配置
     */
    private void loadEnemyDefs(String fileName) throws IOException {
        // 找到 id 为 200 的卡片定义，作为起始下标
        int firstCardIndex = 0;
        for (int i = 0; i < spriteDefs.length; i++) {
            if (spriteDefs[i].id == 200) {
                firstCardIndex = i;
                break;
            }
        }
        InputStream is = this.getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);
        int count = dis.readInt();// 关卡定义总数
        enemyDefs = new TileData[count];
        for (int i = 0; i < count; i++) {
            enemyDefs[i] = new TileData();
            enemyDefs[i].id = dis.readShort();
            // 名称等数据取自 spriteDefs
            enemyDefs[i].name = spriteDefs[firstCardIndex + i].name;
            enemyDefs[i].description = spriteDefs[firstCardIndex + i].description;
            enemyDefs[i].imageNames = spriteDefs[firstCardIndex + i].imageNames;
            enemyDefs[i].paletteNames = spriteDefs[firstCardIndex + i].paletteNames;
            enemyDefs[i].type = spriteDefs[firstCardIndex + i].type;
            // 四组“整型,短整型”数值，短整型可省略
            String rangeStr = dis.readUTF();
            String[] parts = GraphicsUtil.split(rangeStr, ',');
            enemyDefs[i].baseDefense = Integer.parseInt(parts[0]);
            if (parts.length > 1) {
                enemyDefs[i].defensePerLevel = Short.parseShort(parts[1]);
            }
            rangeStr = dis.readUTF();
            parts = GraphicsUtil.split(rangeStr, ',');
            enemyDefs[i].baseHp = Integer.parseInt(parts[0]);
            if (parts.length > 1) {
                enemyDefs[i].hpPerLevel = Short.parseShort(parts[1]);
            }
            rangeStr = dis.readUTF();
            parts = GraphicsUtil.split(rangeStr, ',');
            enemyDefs[i].baseHit = Integer.parseInt(parts[0]);
            if (parts.length > 1) {
                enemyDefs[i].hitPerLevel = Short.parseShort(parts[1]);
            }
            rangeStr = dis.readUTF();
            parts = GraphicsUtil.split(rangeStr, ',');
            enemyDefs[i].baseCrit = Integer.parseInt(parts[0]);
            if (parts.length > 1) {
                enemyDefs[i].critPerLevel = Short.parseShort(parts[1]);
            }
            // 锚点数据
            String anchorStr = dis.readUTF();
            String[] anchorParts = GraphicsUtil.split(anchorStr, ';');
            enemyDefs[i].attackRanges = new short[anchorParts.length][3];
            enemyDefs[i].attackChances = new byte[anchorParts.length];
            enemyDefs[i].flags = new byte[anchorParts.length];
            for (int j = 0; j < anchorParts.length; j++) {
                if (anchorParts[j].length() > 0) {
                    // 三个短整型，后跟两个字节
                    String[] subParts = GraphicsUtil.split(anchorParts[j], ',');
                    enemyDefs[i].attackRanges[j][0] = Short.parseShort(subParts[0]);
                    enemyDefs[i].attackRanges[j][1] = Short.parseShort(subParts[1]);
                    enemyDefs[i].attackRanges[j][2] = Short.parseShort(subParts[2]);
                    enemyDefs[i].attackChances[j] = Byte.parseByte(subParts[3]);
                    enemyDefs[i].flags[j] = Byte.parseByte(subParts[4]);
                }
            }
            // “整型,短整型”列表
            String attackStr = dis.readUTF();
            String[] attackParts = GraphicsUtil.split(attackStr, ';');
            enemyDefs[i].baseDamages = new int[attackParts.length];
            enemyDefs[i].damagesPerLevel = new short[attackParts.length];
            for (int j = 0; j < attackParts.length; j++) {
                if (attackParts[j].length() > 0) {
                    String[] subParts = GraphicsUtil.split(attackParts[j], ',');
                    enemyDefs[i].baseDamages[j] = Integer.parseInt(subParts[0]);
                    if (subParts.length > 1) {
                        enemyDefs[i].damagesPerLevel[j] = Short.parseShort(subParts[1]);
                    }
                }
            }
            // 动作ID列表
            String cooldownStr = dis.readUTF();
            String[] cooldownParts = GraphicsUtil.split(cooldownStr, ';');
            enemyDefs[i].attackCooldowns = new short[cooldownParts.length];
            for (int j = 0; j < cooldownParts.length; j++) {
                enemyDefs[i].attackCooldowns[j] = Short.parseShort(cooldownParts[j]);
            }
            // 尺寸
            String sizeVec = dis.readUTF();
            String[] sizeVecParts = GraphicsUtil.split(sizeVec, ',');
            enemyDefs[i].baseExp = Short.parseShort(sizeVecParts[0]);
            if (sizeVecParts.length > 1) {
                enemyDefs[i].baseGold = Short.parseShort(sizeVecParts[1]);
            }
            // 原点
            sizeVec = dis.readUTF();
            sizeVecParts = GraphicsUtil.split(sizeVec, ',');
            enemyDefs[i].posX = Short.parseShort(sizeVecParts[0]);
            if (sizeVecParts.length > 1) {
                enemyDefs[i].posY = Short.parseShort(sizeVecParts[1]);
            }
            // 帧数据，每项最多三个字节
            String frameMeta = dis.readUTF();
            String[] frameMetaParts = GraphicsUtil.split(frameMeta, ';');
            enemyDefs[i].equipDropChances = new byte[frameMetaParts.length];
            enemyDefs[i].equipDropKinds = new byte[frameMetaParts.length];
            enemyDefs[i].equipDropQualities = new byte[frameMetaParts.length];
            for (int j = 0; j < frameMetaParts.length; j++) {
                if (frameMetaParts[j].length() > 0) {
                    String[] subParts = GraphicsUtil.split(frameMetaParts[j], ',');
                    enemyDefs[i].equipDropChances[j] = Byte.parseByte(subParts[0]);
                    if (subParts.length > 1) {
                        enemyDefs[i].equipDropKinds[j] = Byte.parseByte(subParts[1]);
                    }
                    if (subParts.length > 2) {
                        enemyDefs[i].equipDropQualities[j] = Byte.parseByte(subParts[2]);
                    }
                }
            }
            // 起止帧
            String frameIds = dis.readUTF();
            String[] frameIdsParts = GraphicsUtil.split(frameIds, ';');
            enemyDefs[i].itemDropChances = new byte[frameIdsParts.length];
            enemyDefs[i].itemDropKinds = new byte[frameIdsParts.length];
            for (int j = 0; j < frameIdsParts.length; j++) {
                if (frameIdsParts[j].length() > 0) {
                    String[] subParts = GraphicsUtil.split(frameIdsParts[j], ',');
                    enemyDefs[i].itemDropChances[j] = Byte.parseByte(subParts[0]);
                    if (subParts.length > 1) {
                        enemyDefs[i].itemDropKinds[j] = Byte.parseByte(subParts[1]);
                    }
                }
            }
            // 附加帧数据
            String spriteData = dis.readUTF();
            String[] spriteParts = GraphicsUtil.split(spriteData, ';');
            enemyDefs[i].bonusDropChances = new byte[spriteParts.length];
            enemyDefs[i].bonusDropTypes = new byte[spriteParts.length];
            enemyDefs[i].bonusDropLevels = new byte[spriteParts.length];
            for (int j = 0; j < spriteParts.length; j++) {
                if (spriteParts[j].length() > 0) {
                    String[] subParts = GraphicsUtil.split(spriteParts[j], ',');
                    enemyDefs[i].bonusDropChances[j] = Byte.parseByte(subParts[0]);
                    if (subParts.length > 1) {
                        enemyDefs[i].bonusDropTypes[j] = Byte.parseByte(subParts[1]);
                    }
                    if (subParts.length > 2) {
                        enemyDefs[i].bonusDropLevels[j] = Byte.parseByte(subParts[2]);
                    }
                }
            }
        }
        dis.close();
        is.close();
    }
    private void loadEquipDefs(String fileName) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);
        int count = dis.readInt();// 事件定义总数
        equipDefs = new Creature[count];
        for (int i = 0; i < count; i++) {
            equipDefs[i] = new Creature();
            equipDefs[i].kind = dis.readByte();
            equipDefs[i].name = dis.readUTF();
            equipDefs[i].label = dis.readUTF();
            equipDefs[i].category = dis.readByte();
            equipDefs[i].weaponImage = dis.readUTF();
            equipDefs[i].requiredLevel = dis.readByte();
            equipDefs[i].price = dis.readInt();
            equipDefs[i].sellPrice = dis.readInt();
            equipDefs[i].baseHp = dis.readShort();
            equipDefs[i].baseMp = dis.readShort();
            String attrStr = dis.readUTF();
            String[] attrParts = GraphicsUtil.split(attrStr, ',');
            if (attrParts[0].length() > 0) {
                equipDefs[i].baseAttack = Short.parseShort(attrParts[0]);
                if (attrParts.length > 1) {
                    equipDefs[i].baseDefense = Short.parseShort(attrParts[1]);
                }
            }
            equipDefs[i].baseCrit = dis.readShort();
            equipDefs[i].baseHitRate = dis.readShort();
            equipDefs[i].baseDodgeRate = dis.readShort();
        }
        dis.close();
        is.close();
    }

    private ActionFile gameoverAnim;
    private Image menuImage;
    private Image hintImage;
    int kills;
    private Vector triggers = new Vector(5);
    public Vector keptDrops = new Vector(10, 2);
    long timerStart;
    long pauseStart;
    long pausedTotal;

    long elapsedSeconds;
    boolean isSpecial;
    boolean resultDone;

    // reads the item type table from a resource file
    private void loadItemTypes(String path) throws IOException {
	InputStream in = this.getClass().getResourceAsStream(path);
	DataInputStream stream = new DataInputStream(in);
	int count = stream.readInt();
	itemTypes = new ItemType[count];
	for (int i = 0; i < count; i++) {
	    itemTypes[i] = new ItemType();
	    itemTypes[i].id = stream.readByte();
	    itemTypes[i].name = stream.readUTF();
	    itemTypes[i].description = stream.readUTF();
	    itemTypes[i].category = stream.readByte();
	    itemTypes[i].basePrice = stream.readInt();
	    itemTypes[i].sellPrice = stream.readInt();
	    itemTypes[i].hpPercent = stream.readByte();
	    itemTypes[i].mpPercent = stream.readByte();
	    itemTypes[i].attackPercent = stream.readByte();
	    itemTypes[i].defensePercent = stream.readByte();
	    itemTypes[i].iconIndex = stream.readShort();
	}
	stream.close();
	in.close();
    }

    private void clearScene() {
	triggers.removeAllElements();
	underBackSprites.removeAllElements();
	actorSprites.removeAllElements();
	overMidSprites.removeAllElements();
	overFrontSprites.removeAllElements();
	enemies.removeAllElements();
	drops2.removeAllElements();
	effectsQueue.removeAllElements();
	// drop items (type 13) are kept and re-added to the new scene below
	for (int i = 0; i < actors.size(); i++) {
	    Sprite actor = (Sprite) actors.elementAt(i);
	    if (actor != null) {
		if (actor.type == 13) {
		    keptDrops.addElement(actor);
		} else {
		    actor.release();
		}
	    }
	}
	GameUtils.imageCache.clear();
	actors.removeAllElements();
	hero.reloadResources();
	hero.resetState();
	hero.removed = false;
	addActor(hero);
	if (companion != null) {
	    companion.resetPosition();
	    companion.resetStatus();
	    addActor(companion);
	}
	for (int i = 0; i < keptDrops.size(); i++) {
	    Npc npc = (Npc) keptDrops.elementAt(i);
	    addActor(new Npc(-100 - i, npc.type, npc.tileIndex,
		    npc.posX > currentScene.mapWidth - npc.width ? currentScene.mapWidth - npc.width : npc.posX,
		    npc.posY > currentScene.mapHeight - npc.height ? currentScene.mapHeight - npc.height : npc.posY,
		    (byte) 8, (byte) 10, 300, (byte) GraphicsUtil.randomRange(0, 2), npc.item));
	}
	keptDrops.removeAllElements();
    }
  
    private void loadImages() {
	numberImage = GraphicsUtil.loadPngImage(picPath + "num_01" + ".p");
	critNumberImage = GraphicsUtil.loadPngImage(picPath + "num_02" + ".p");
	dpImage = GraphicsUtil.loadPngImage(picPath + "text_dp" + ".p");
	caromImage = GraphicsUtil.loadPngImage(picPath + "text_carom" + ".p");

	hurtEffect = GameUtils.loadActionFile("skill_hurt",
		new String[] { "skill_hurt" }, false);
	deathEffect = GameUtils.loadActionFile("skill_18",
		new String[] { "skill_18" }, false);
	ultimateEffect = GameUtils.loadActionFile("skill_23",
		new String[] { "skill_22" }, false);
	cgSprite = GameUtils.loadActionFile("cg_1",
		new String[] { "cg_1" }, false);
    }

    public void addActor(Sprite actor) {
	actors.addElement(actor);
    }

    public void showMessage(String msg) {
	for (int i = 1; i >= 0; i--) {
	    if (cooldowns[1][i] > 0) {
		Ball tmp = ballSlots[i + 1];
		ballSlots[i + 1] = ballSlots[i];
		ballSlots[i] = tmp;
		cooldowns[0][i + 1] = cooldowns[0][i];
		cooldowns[1][i + 1] = cooldowns[1][i];

	    }
	}
	ballSlots[0].setText(msg);
	cooldowns[0][0] = -ballSlots[0].getWidth();
	cooldowns[1][0] = ballSpeed;
    }

    void dropRewards(Unit sprite) {
    if (!inBattle)
        return;

    int dropCount = 0;
    Vector drops = new Vector(9);

    // ==================== 掉落金钱 ====================
    if (!isSpecial) {
        Integer moneyAmount = Integer.valueOf(sprite.rollMoney());
        drops.addElement(moneyAmount);
    }

    // ==================== 掉落装备 ====================
    for (int i = 0; i < sprite.template.equipDropChances.length; i++) {
        if (GraphicsUtil.randomRange(0, 100) < sprite.template.equipDropChances[i]) {
            int levelIndex = GraphicsUtil.randomRange(0, 7);
            Equipment equipment = new Equipment(
                equipDefs[sprite.template.equipDropKinds[i] + levelIndex * 10],
                sprite.template.equipDropQualities[i]
            );
            drops.addElement(equipment);
        }
    }

    // ==================== 掉落道具 ====================
    for (int i = 0; i < sprite.template.itemDropChances.length; i++) {
        if (GraphicsUtil.randomRange(0, 100) < sprite.template.itemDropChances[i]) {
            byte itemType = sprite.template.itemDropKinds[i];
            ItemStack item = new ItemStack(
                itemTypes[22 + itemType],
                1
            );
            drops.addElement(item);
        }
    }

    // ==================== 掉落增益道具 ====================
    for (int i = 0; i < sprite.template.bonusDropChances.length; i++) {
        if (GraphicsUtil.randomRange(0, 100) < sprite.template.bonusDropChances[i]) {
            byte bonusType = sprite.template.bonusDropTypes[i];
            byte bonusLevel = sprite.template.bonusDropLevels[i];
            ItemStack item = new ItemStack(
                itemTypes[6 + bonusLevel * 4 + bonusType],
                1
            );
            drops.addElement(item);
        }
    }

    // ==================== 掉落金币袋（5%几率）====================
    if (drops.size() < 9 && GraphicsUtil.randomRange(0, 100) < 5) {
        // 根据怪物等级选择金币袋类型
        int moneyType = GraphicsUtil.randomRange(0, 2);

        if (sprite.level < 20) {
            if (moneyType < 1) {
                ItemStack item = new ItemStack(itemTypes[0], 1);
                drops.addElement(item);
            } else {
                ItemStack item = new ItemStack(itemTypes[3], 1);
                drops.addElement(item);
            }
        } else if (sprite.level < 40) {
            if (moneyType < 1) {
                ItemStack item = new ItemStack(itemTypes[1], 1);
                drops.addElement(item);
            } else {
                ItemStack item = new ItemStack(itemTypes[4], 1);
                drops.addElement(item);
            }
        } else if (sprite.level < 60) {
            if (moneyType < 1) {
                ItemStack item = new ItemStack(itemTypes[2], 1);
                drops.addElement(item);
            } else {
                ItemStack item = new ItemStack(itemTypes[5], 1);
                drops.addElement(item);
            }
        }
    }

    // ==================== 创建掉落物 ====================
    int dropAmount = drops.size();

    if (dropAmount <= 0)
        return;

    if (dropAmount == 1) {
        // 单个掉落物
        Object loot = drops.elementAt(0);
        byte lootType;

        if (loot instanceof ItemStack) {
            lootType = ((ItemStack) loot).type.id;
        } else if (loot instanceof Equipment) {
            lootType = ((Equipment) loot).template.kind;
        } else {
            lootType = -1;
        }

        Npc lootDrop = new Npc(
            -100 - dropAmount,
            (byte) 13,
            lootType,
            sprite.posX + (sprite.width - hero.iconWidth >> 1),
            sprite.posY + (sprite.height - hero.iconHeight >> 1),
            (byte) 15,
            (byte) 10,
            300,
            isSpecial ? (byte) 2 : (byte) GraphicsUtil.randomRange(0, 2),
            drops.elementAt(0)
        );
        addActor(lootDrop);

    } else {
        // 多个掉落物，随机分布
        Vector availablePositions = new Vector(9);

        // 生成9个可用位置索引
        for (int i = 0; i < 9; i++) {
            availablePositions.addElement(Integer.valueOf(i));
        }

        for (int i = 0; i < 9; i++) {
            // 随机选择一个位置
            int randomIndex = GraphicsUtil.randomRange(0, availablePositions.size());

            Integer posIndex = (Integer) availablePositions.elementAt(randomIndex);
            availablePositions.removeElementAt(randomIndex);

            // 计算掉落位置（3x3网格）
            int dropX = sprite.posX + (sprite.width - hero.iconWidth >> 1)
                      + (posIndex.intValue() % 3 - 1) * 30;
            int dropY = sprite.posY + (sprite.height - hero.iconHeight >> 1)
                      + (posIndex.intValue() / 3 - 1) * 30;

            // 边界检查
            if (dropX < 15) dropX = 15;
            if (dropX > currentScene.mapWidth - 15) dropX = currentScene.mapWidth - 15;
            if (dropY < 15) dropY = 15;
            if (dropY > currentScene.mapHeight - 15) dropY = currentScene.mapHeight - 15;

            dropAmount--;
            Object lootObj = drops.elementAt(dropAmount);
            byte lootType;

            if (lootObj instanceof ItemStack) {
                lootType = ((ItemStack) lootObj).type.id;
            } else if (lootObj instanceof Equipment) {
                lootType = ((Equipment) lootObj).template.kind;
            } else {
                lootType = -1;
            }

            Npc lootDrop = new Npc(
                -100 - dropAmount,
                (byte) 13,
                lootType,
                dropX,
                dropY,
                (byte) 15,
                (byte) 10,
                300,
                isSpecial ? (byte) 2 : (byte) GraphicsUtil.randomRange(0, 2),
                drops.elementAt(dropAmount)
            );
            addActor(lootDrop);

            if (dropAmount <= 0)
                break;
        }
    }
}

    void gameOver() {
	this.hero.resetState();
	Image[] images;
	if (autoBuy) {
		showOption(2);
	} else {
   	    images = new Image[1];
	    images[0] = GraphicsUtil.loadPngImage(actionPath + "gameover.p");
	    this.gameoverAnim = ActionFile.loadFromResource(actionPath + "gameover.n",
		    images);
            this.gameOver = true;
	    this.gameoverX = 0;
	    this.gameoverFrame = (byte) (this.gameoverAnim.poses[0].size - 1);
	    this.state = 22;
	}
    }

    void drawText(Graphics g) {
	g.setColor(0);
	g.fillRect(0, 0, 240, 320);
	if (fadeImage != null) {
	    g.setClip(0, clipY, fadeImage.getWidth(), fadeImage.getHeight());
	    g.drawImage(fadeImage, 0, clipY, 0);
	}
    if (this.lines == null)
	    return;

      for (int i = 0; i < lines.length; i++) {
        if (i == lineIndex) {
    	    if (lineIndex < linesPerPage)
    		g.setClip(10, panelX + fontHeight * i, this.charOffset,
    			fontHeight);
    	    else
    		g.setClip(10, panelX + fontHeight
    			* (i - linesPerPage * pageIndex), charOffset, fontHeight);
        } else if (i < lineIndex) {
    	    int lineWidth = 220;
    			if (lineIndex < linesPerPage) {
    			    g.setClip(10, panelX + fontHeight * i, lineWidth, fontHeight);
    			} else if (i >= linesPerPage * pageIndex) {
    			    g.setClip(10, panelX + fontHeight
    				    * (i - linesPerPage * pageIndex), lineWidth, fontHeight);
    			}
    	}
    	g.setColor(0xFFFFFF);
	    if (i < linesPerPage * pageIndex)
	    	continue;
		g.drawString(this.lines[i], 10, panelX + fontHeight
			* (i - linesPerPage * pageIndex), 0);
			}
		}

	 void updateText() {
		if (this.lineIndex < this.lines.length) {
			if (this.charOffset < font.stringWidth(lines[lineIndex]) - 2) {
				this.charOffset += 2;
			} else {
				if (pageTurning) {
					if (pageDelay < 30) {
						pageDelay++;
					} else {
						pageDelay = 0;
						pageTurning = false;
					}
					return;
				}
				lineIndex++;
				charOffset = 0;

				if (this.linesPerPage > 0) {
					pageIndex = lineIndex / this.linesPerPage;
					if (lineIndex % this.linesPerPage == this.linesPerPage - 1
							|| lineIndex == this.lines.length - 1) {
						pageDelay = 0;
						pageTurning = true;
						return;
					}
				}
			}
		} else {
			this.lines = null;
			pageIndex = 0;
			fadeImage = null;
			if (returnToGame)
				this.state = 10;
			else
				this.setKind((byte) 3);
		}
	}
    void skipText() {
		if (GameUtils.isFire(true)
				&& lineIndex < lines.length) {
			if (pageTurning) {
				pageTurning = false;
			} else if ((this.linesPerPage > 0
					&& lineIndex % linesPerPage == linesPerPage - 1)
					|| lineIndex == lines.length - 1) {
				pageDelay = 0;
				pageTurning = true;
				charOffset = font.stringWidth(lines[lineIndex]);
			} else {
				lineIndex++;
				if (this.linesPerPage > 0) {
					pageIndex = lineIndex / this.linesPerPage;
				}
				charOffset = 0;
			}

		}
	}

    
    public void resetTimer() {
        this.timerStart = System.currentTimeMillis();
        this.pausedTotal = 0;
        this.elapsedSeconds = 0;
        this.kills = 0;
        this.hero.maxChargeTicks = 0;
    }
    public void pauseTimer() {
        if (this.timerStart > 0) {
            this.pauseStart = System.currentTimeMillis();
        }
    }
    public void resumeTimer() {
        if (this.timerStart > 0) {
            this.pausedTotal = this.pausedTotal + (System.currentTimeMillis() - this.pauseStart);
        }
    }
    public void enterResult() {
	this.hero.resetBattle(true);
	
	this.facingLeft = false;
	this.resultDone = false;
	this.elapsedSeconds = (System.currentTimeMillis() - this.timerStart
		- this.pausedTotal) / 1000L;
	this.uiSprite = GameUtils.loadActionFile("ui_menu02",
		new String[] { "ui_menu02" }, false);
	this.numImages = new Image[2];
	for (int i = 0; i < this.numImages.length; i++)
	    this.numImages[i] = GraphicsUtil.loadPngImage(picPath + "num_0"
		    + (3 + i) + ".p");
	this.shouzhiImage = GraphicsUtil.loadPngImage(picPath + "shouzhi.p");
	this.resultStep = 0;
	long score = this.elapsedSeconds + this.kills
		- this.hero.maxChargeTicks;

	if (score <= 1000L) {
	    this.rankLevel = 0;
	} else if (score <= 2000L) {
	    this.rankLevel = 1;
	} else if (score <= 3000L) {
	    this.rankLevel = 2;
	} else if (score <= 4500L) {
	    this.rankLevel = 3;
	} else
	    this.rankLevel = 4;
	this.saveState((byte) 29);
    }
    void releaseResult() {
	this.uiSprite.images = null;
	this.uiSprite = null;
	this.numImages = null;
	this.shouzhiImage = null;
	this.timerStart = 0;
    }
    void drawResult(Graphics g) {
	this.uiSprite.drawSequence(g, 0, 120, 160);
	int w1 = this.numImages[0].getWidth() / 5;
	int h1 = this.numImages[0].getHeight();
	int w2 = this.numImages[1].getWidth() / 5;
	int h2 = this.numImages[1].getHeight();
	if (this.resultStep < 5) {
	    drawNumber(g, numberImage, this.elapsedSeconds, 105, 121, 3, 0, 0);
	} else if (this.resultStep < 10) {
	    drawNumber(g, numberImage, this.elapsedSeconds, 105, 121, 3, 0, 0);
	    drawNumber(g, numberImage, this.hero.maxChargeTicks, 105, 139, 3, 0, 0);
	} else if (this.resultStep < 15) {
	    drawNumber(g, numberImage, this.elapsedSeconds, 105, 121, 3, 0, 0);
	    drawNumber(g, numberImage, this.hero.maxChargeTicks, 105, 139, 3, 0, 0);
	    drawNumber(g, numberImage, this.kills, 105, 157, 3, 0, 0);
	} else if (this.resultStep < 25) {
	    drawNumber(g, numberImage, this.elapsedSeconds, 105, 121, 3, 0, 0);
	    drawNumber(g, numberImage, this.hero.maxChargeTicks, 105, 139, 3, 0, 0);
	    drawNumber(g, numberImage, this.kills, 105, 157, 3, 0, 0);
	    g.setClip((240 - w2 >> 1) + 50, (320 - h2 >> 1) - 12, w2, h2);
	    g.drawImage(this.numImages[1], 170 + (2 - this.rankLevel) * w2, 
		    148, 3);
	} else {
		drawNumber(g, numberImage, this.elapsedSeconds, 105, 121, 3, 0, 0);
		drawNumber(g, numberImage, this.hero.maxChargeTicks, 105, 139, 3, 0, 0);
		drawNumber(g, numberImage, this.kills, 105, 156, 3, 0, 0);
	    g.setClip((240 - w1 >> 1) + 50, (320 - h1 >> 1) - 12, w1, h1);
	    g.drawImage(this.numImages[0], 170 + (2 - this.rankLevel) * w1, 
		    148, 3);
	    if (this.resultStep > 28) {
		if (this.rewardIndex >= 0)
		    drawClippedImage(g, this.hero.propIcon, 120 + (!this.facingLeft ? -24 : 9), 198, this.rewardIndex % 6 * 16, this.rewardIndex / 6 * 16, 16, 16);
		else {
	    drawClippedImage(g, this.goldIcon, 120 + (!this.facingLeft ? -24 : 9), 198, 0, 0, 16, 16);
		}
	    }

	    drawClippedImage(g, this.shouzhiImage, 120 + (!this.facingLeft ? -12 : 22), 212, 0, 0, this.shouzhiImage.getWidth(), this.shouzhiImage.getHeight());
	}
    }
    void updateResult() {
	if (!this.resultDone) {
	    if (this.resultStep < 25)
		this.resultStep++;
	} else {
	    if (this.resultStep < 40) {
		this.resultStep++;
		return;
	    }
	    if (autoBuy && !this.hasTalked && this.stageId == 157) {
                showOption(3);
            } else {
	    this.finishStage();
            }
	}
    }
    void finishStage() {
	this.state = 12;
	this.eventId = DataRegistry.getVariable(eventKeys[0]).getValue();
	if (this.eventId >= 129) {
	    openScreen("350.s", true);
	} else {
	    openScreen("100.s", true);
	}
	this.hero.hp = this.hero.totalMaxHp;
	this.hero.mp = this.hero.maxMp;
	if (this.companion != null) {
	    this.companion.hp = this.companion.maxHp;
	}
	this.releaseResult();
    }

    void pickReward() {
	if (!this.resultDone)
	    if (GameUtils.isLeft()) {
		this.facingLeft = false;
	    } else if (GameUtils.isRight()) {
		this.facingLeft = true;
	    } else if (GameUtils.isPressed(9, true)
			|| GameUtils
				.isFire(true)) {
		this.resultDone = true;
            int roll = GraphicsUtil.randomRange(0, 100);
        if (roll < 30) {
            this.rewardIndex = 22;
        } else if (roll < 20) {
            this.rewardIndex = (byte) (9 - this.rankLevel + GraphicsUtil.randomRange(0, 4) * 4);
        } else {
	    int gold = 0;
            switch (this.rankLevel) {
            case 0: gold = 10000; break;
            case 1: gold = 5000; break;
            case 2: gold = 3000; break;
            case 3: gold = 2000; break;
            case 4: gold = 1000; break;
            default: break;
            }
        this.rewardIndex = -1;
        hero.addGold(gold);
        showMessage("得到" + gold + "枚金币");
    }
        if (this.rewardIndex >= 0) {
            this.hero.inventory.addItem(itemTypes[rewardIndex], 1);
            this.showMessage("得到" + itemTypes[rewardIndex].name + "X 1");
        }
	    }
    }

    private void drawGameOver(Graphics g) {
	this.gameoverAnim.drawPose(g, this.gameoverX, this.gameoverY, 120, 160);
	 if (GameUtils.isBackKeyRight())
         GraphicsUtil.drawImageRegion(g, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 0, 240 - backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
     else
        GraphicsUtil.drawImageRegion(g, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 2, 8 + GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
     
    }

    public int sin(int angle) {
	int index = angle % 360;
	if (index < 0)
	    index += 360;
	if (index <= 90)
	    return this.sinTableLookup(index);
	if (index <= 180)
	    return this.sinTableLookup(180 - index);
	if (index <= 270)
	    return -this.sinTableLookup(index - 180);
	return -this.sinTableLookup(360 - index);
    }

    public int cos(int deg) {
	return sin(deg + 90);
    }

    private int sinTableLookup(int angle) {
	return this.sinTable[angle / 3];
    }


    private byte returnState;
    Image messageImage;
    private byte entityType;

    private int frameTimer;



    /**
     * Builds the SMS purchase prompt for the given offer and switches to the confirm screen.
     */
    public void showOption(int index) {
        mode = (byte) index;
        switch (mode) {
            case 0:
                message = "这是一个物欲横流的世界，金钱将让你变得无所不能。不必为缺钱而发愁，发送一条短信，可立即获得<c=ffff00>150000</c>枚金币。";
                break;
            case 1:
                message = "想要承袭剑圣的衣钵？想要穿上传说中的绝世神器？发送一条短信，主角可提升<c=ff0000>2</c>级并获得<c=00ff00>2</c>个技能点。";
                break;
            case 2:
                message = "还有未尽的使命，怎可在此倒下？信我者得永生！！！我不是春哥，我只是开发者...发送一条短信，满血满魔，原地复活！！附赠治疗药剂<c=ff0000>5</c>瓶,魔力药剂<c=0000ff>5</c>瓶";
                break;
            case 3:
                message = "剑圣布伦达不幸陨落，全系法神只身对抗天界之主。传说中的龙神，能否帮助艾斯获得更强的力量？艾斯与阿希娜最终能否拯救人类危亡的命运。磨难重重之后，他们又是否能够走到一起。发送一条短信，答案等您揭晓。";
                break;
            case 4:
                message = "拥有更加强力的技能，让你的敌人从此不堪一击！发送一条短信，立即获得<c=00ff00>10</c>个技能点。";
                break;
            case 5:
                message = "好男人不会让心爱的女人受一点点伤！发送一条短信，阿希娜从此不再受伤！";
                break;
            case 6:
            	message = "欢乐大礼包，获取强化百分百成功的匠神石及价值不菲的各色极致宝石。发送一条短信，获得<c=ffff00>2</c>个匠神石,<c=ffff00>1</c>个极致的龙血石,<c=ffff00>1</c>个极致的圣月石，<c=ffff00>1</c>个极致的战魂石，<c=ffff00>1</c>个极致的魔神石。";
            	break;
            case 7:
                if (cursor.stalled) {
                    message = "强化失败了!强化等级在<c=00ff00>7</c>——<c=00ff00>10</c>级之间的物品强化失败后强化等级<c=ff0000>变为0级</c>点击“确定”发送一条短信，物品恢复为强化失败前的状态。否则物品的强化等级将下降为0。";
                } else if (cursor.failed) {
                    message = "强化失败了!强化等级小于<c=00ff00>7</c>级的物品强化失败后强化等级<c=ff0000>下降一级</c>。点击“确定”发送一条短信，物品可恢复为强化失败前的状态。";
                } else if (cursor.finished) {
                    message = "强化失败了!强化等级大于<c=00ff00>10</c>级的物品强化失败后将被删除。点击“确定”发送一条短信，物品恢复为强化失败前的状态。";
                }
                break;
            default:
                break;
        }
        buttonPanel = new Ball(message + "资费2元。\n资费说明：\n您将选择使用由示例科技提供的超级娱乐业务，信息费2元/条，继续点击点播开始享受服务，返回则不扣费，客服电话：01000000000", 220, 260, fontHeight / 5, 0, font);
        saveState((byte) 32);
    }



    void paintMenu(Graphics gc) {
        int lineHeight = fontHeight + 6;
        int yPos = 320 - lineHeight * actionChoices.length >> 1;
        drawTextListAt(gc, actionChoices, listOffset, lineHeight, (240 - listOffset >> 1), yPos, selectedItem, 0xFF6C00, -1, 0);
        GraphicsUtil.drawImageRegion(gc, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 0, 240 - backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
    }


    void paintConfirm(Graphics g) {
        buttonPanel.draw(g, 10, 20);
        g.setClip(0, 320 - fontHeight - 2, 240, fontHeight);
        GraphicsUtil.drawOutlinedString(g, "点播", 2, 318 - fontHeight, -1, -1, (byte)0);
        GraphicsUtil.drawOutlinedString(g, "返回", 238 - (charWidth << 1), 318 - fontHeight, -1, -1, (byte)0);
    }

	void paintRetry(Graphics g) {
		buttonPanel.draw(g, 10, 20);
		g.setClip(0, 320 - fontHeight - 2, 240, fontHeight);
		GraphicsUtil.drawOutlinedString(g, "重试", 2, 318 - fontHeight, -1, -1,
				(byte) 0);
		GraphicsUtil.drawOutlinedString(g, "返回", 238 - (charWidth << 1), 318
				- fontHeight, -1, -1, (byte) 0);
	}

    void paintSending(Graphics g) {
        String msg = "短信发送中...请稍侯";
        g.setClip(0, 0, 240, 320);
        GraphicsUtil.drawOutlinedString(g, msg, (240 - font.stringWidth(msg)) >> 1, (320 - fontHeight) >> 1, -1, -1, (byte) 0);
    }

    void handleMenuInput2() {
        if (GameUtils.isUp()) {
            selectedItem = (byte) (selectedItem == 0 ? 3 : selectedItem - 1);
        } else if (GameUtils.isDown()) {
            selectedItem = (byte) (selectedItem == 3 ? 0 : selectedItem + 1);
        } else if (GameUtils.isFire(true) || GameUtils.isPressed(9, true)) {
            switch (selectedItem) {
                case 0:
                    showOption(0);
                    break;
                case 1:
                    showOption(1);
                    break;
                case 2:
                    showOption(4);
                    break;
                    case 3:
                    	showOption(6);
                    	break;
            }
        } else if (GameUtils.isPressed(10, true)) {
            state = 12;
        }
    }



    // Grants the purchased offer selected in showOption
    void applyReward() {
        switch (mode) {
            case 0:
                hero.inventory.gold += 150000;
                break;
            case 1:
                hero.levelUp(2);
                break;
            case 2:
                hero.hp = hero.totalMaxHp;
                hero.mp = hero.maxMp;
                break;
            case 3:
                hasTalked = true;
                break;
            case 4:
                hero.displayLevel += 10;
                break;
            case 5:
                companion.invincible = true;
                break;
            case 6:
            	addCard(23, 2, true);
            	addCard(9, 1, true);
            	addCard(13, 1, true);
            	addCard(17, 1, true);
            	addCard(21, 1, true);
            	break;
        }
    }

    void handlePurchaseInput() {
        if (GameUtils.isPressed(9, true)) {
            state = 34;
            repaint();
            serviceRepaints();
            boolean sent;
            try {
                sent = SmsSender.send(serverId, userName, serverKey);
            } catch (NoClassDefFoundError e) {
                sent = false; // no messaging API (JSR 120) on this phone: nothing is sent
            }
            if (sent) {
                restoreState();
                applyReward();
                queueNotice("购买成功，请注意保存，祝您游戏愉快。");
                if (mode == 4) {
                    if (state == 18) {
                        updateLearnableSkills();
                    }
                } else if (mode == 7) {
                    cursor = null;
                }
            } else {
                buttonPanel = new Ball("发送失败，请按左软键重试。",
                        220, 260, fontHeight / 5, 0, font);
                state = 35;
            }
        } else if (GameUtils.isPressed(10, true)) {
            if (mode == 2 || mode == 3) {
                resetAnimations();
            } else {
                restoreState();
                if (mode == 7) {
                    if (cursor.stalled) {
                        cursor.enhanceLevel = 0;
                        cursor.revert();
                        showTimedText("强化失败，强化等级降为0级！",0);
                    } else if (cursor.failed) {
                        cursor.enhanceLevel--;
                        cursor.revert();
                        showTimedText("强化失败，强化等级下降！", 0);
                    } else if (cursor.finished) {
                        hero.inventory.removeEntry(cursor);
                        showTimedText("强化失败，装备损坏了！", 0);
                    }
                    cursor = null;
                }
            }
        }
    }



  void useItem(ItemStack itemStack) {
    itemStack.slot = 0;
    itemStack.timestamp = System.currentTimeMillis();
    for (int index = 0; index < this.hero.skillSlots.length; ++index) {
      if (this.hero.skillSlots[index] != null && !this.hero.slotHoldsSkill[index] && this.hero.skillSlots[index][0] == itemStack.type.id) {
        this.hero.buildSkillIcon(this.hero.propIcon, this.hero.skillIconFrames, index, itemStack.type.id);
        this.hero.startCooldown(index);
        break;
      }
    }
    StringBuffer buffer = new StringBuffer();
    buffer.append("\u827e\u65af");
    buffer.append((new StringBuffer()).append("\u4f7f\u7528\u4e86").append(itemStack.type.name).append(",").toString());
    switch (itemStack.type.category) {
      case 0: {
        buffer.append(new StringBuffer().append(itemStack.type.name).append(",").toString());
        int selfGain = itemStack.type.hpPercent * this.hero.totalMaxHp / 100;
        this.hero.hp += selfGain;
        int companionGain = selfGain;
        if (this.companion != null && !this.companion.isDead()) {
          this.companion.hp += selfGain;
          if (this.companion.hp > this.companion.maxHp) {
            companionGain = (short) (selfGain + this.companion.maxHp - this.companion.hp);
            this.companion.hp = this.companion.maxHp;
          }
        }

        if (this.hero.hp > this.hero.totalMaxHp) {
          selfGain = (short) (selfGain + this.hero.totalMaxHp - this.hero.hp);
          this.hero.hp = this.hero.totalMaxHp;
        }

        if (selfGain > 0) {
          buffer.append((new StringBuffer()).append("\u4e3a\u81ea\u5df1\u6062\u590d\u4e86").append(selfGain).append("\u70b9\u751f\u547d\u503c").toString());
        }

        if (this.companion != null && !this.companion.isDead() && companionGain > 0) {
          if (selfGain > 0) {
            buffer.append(",");
          }

          buffer.append((new StringBuffer()).append("\u4e3a\u963f\u5e0c\u5a1c\u6062\u590d\u4e86").append(companionGain).append("\u70b9\u751f\u547d\u503c").toString());
        }
        break;
      }
      case 8:
        if (this.companion != null) {
          if (this.companion.isDead()) {
            buffer.append("\u963f\u5e0c\u5a1c\u6062\u590d\u4e86\u6218\u6597\u529b\u3002");
          }

          this.companion.hp = this.companion.maxHp;
        }
        break;
      case 1: {
        int mpGain = itemStack.type.mpPercent * this.hero.maxMp / 100;
        this.hero.mp += mpGain;
        if (this.hero.mp > this.hero.maxMp) {
          mpGain = (short) (this.hero.maxMp - (this.hero.mp - mpGain));
          this.hero.mp = this.hero.maxMp;
        }

        if (mpGain > 0) {
          buffer.append((new StringBuffer()).append("\u4e3a\u81ea\u5df1\u6062\u590d\u4e86").append(mpGain).append("\u70b9\u9b54\u6cd5\u503c").toString());
        }
        break;
      }
      default:
        break;
    }

    queueNotice(buffer.toString());
    this.activeEffects.addElement(itemStack);
  }

  void useShortcut(int skillSlotIndex) {
    if (this.hero.skillSlots[skillSlotIndex] == null) {
      showMessage((new StringBuffer()).append("<c=").append(colorCodes[0]).append(",-1>\u6ca1\u6709\u8fdb\u884c\u5bf9\u5e94\u7684\u5feb\u6377\u8bbe\u7f6e").toString());
    } else if (this.hero.cooldownCur[skillSlotIndex] >= this.hero.cooldownMax[skillSlotIndex]) {
      if (this.hero.slotHoldsSkill[skillSlotIndex]) {
        this.hero.useSkillSlot(skillSlotIndex);
      } else {
        this.useShortcutItem(skillSlotIndex);
      }
    }
  }

  void useShortcutItem(int slotIndex) {
    byte usedUpCategory = -1;

    for (int index = 0; index < this.hero.inventory.items.size(); ++index) {
      Object entry = this.hero.inventory.items.elementAt(index);
      if (entry instanceof ItemStack) {
        ItemStack stack = (ItemStack) entry;
        if (stack.type.id == this.hero.skillSlots[slotIndex][0]) {
          this.useItem(stack);
          this.hero.inventory.reduceStack(stack, 1);
          this.hero.skillSlots[slotIndex][1]--;
          if (this.hero.skillSlots[slotIndex][1] == 0) {
            usedUpCategory = stack.type.category;
            this.clearShortcut(slotIndex);
          }
          break;
        }
      }
    }

    // Refill the emptied shortcut with another item of the same kind, if any
    if (usedUpCategory >= 0) {
      byte replacementId = -1;
      int replacementIndex = -1;

      for (int index = 0; index < this.hero.inventory.items.size(); ++index) {
        Object entry = this.hero.inventory.items.elementAt(index);
        if (!(entry instanceof ItemStack) || ((ItemStack) entry).type.category != usedUpCategory) {
          continue;
        }
        replacementId = ((ItemStack) entry).type.id;
        replacementIndex = index;
        this.hero.skillSlots[slotIndex][0] = replacementId;
        this.hero.skillSlots[slotIndex][1] = ((ItemStack) entry).count;
        this.hero.buildSkillIcon(this.hero.propIcon, this.hero.skillIconFrames, slotIndex, ((ItemStack) entry).type.id);
        this.hero.startCooldown(slotIndex);
        break;
      }

      if (replacementId >= 0) {
        for (int index = 0; index < this.hero.inventory.items.size(); ++index) {
          Object entry = this.hero.inventory.items.elementAt(index);
          if (entry instanceof ItemStack && ((ItemStack) entry).type.id == replacementId && index != replacementIndex) {
            this.hero.skillSlots[slotIndex][1] += ((ItemStack) entry).count;
          }
        }
      }

      return;
    }
  }

  void clearShortcut(int index) {
    this.hero.skillSlots[index] = null;
  }

  void refreshSlotCount(ItemStack itemStack, short skipIndex) {
    this.hero.skillSlots[this.choiceIndex][1] = itemStack.count;

    for (int index = 0; index < this.hero.inventory.items.size(); ++index) {
      Object entry = this.hero.inventory.items.elementAt(index);
      if (entry instanceof ItemStack && ((ItemStack) entry).type.id == itemStack.type.id && index != skipIndex) {
        this.hero.skillSlots[this.choiceIndex][1] += ((ItemStack) entry).count;
      }
    }

  }

  void adjustSlotCount(ItemType itemType, int amount, boolean add) {
    for (int slot = 0; slot < this.hero.skillSlots.length; ++slot) {
      if (this.hero.slotHoldsSkill[slot] || this.hero.skillSlots[slot] == null || this.hero.skillSlots[slot][0] != itemType.id) {
        continue;
      }
      if (add) {
        this.hero.skillSlots[slot][1] += amount;
      } else {
        this.hero.skillSlots[slot][1] -= amount;
        if (this.hero.skillSlots[slot][1] <= 0) {
          this.hero.skillSlots[slot][1] = 0;
          this.clearShortcut(slot);
          byte replacementId = -1;
          int replacementIndex = -1;

          for (int index = 0; index < this.hero.inventory.items.size(); ++index) {
            Object entry = this.hero.inventory.items.elementAt(index);
            if (!(entry instanceof ItemStack) || ((ItemStack) entry).type.category != itemType.category) {
              continue;
            }
            ItemStack itemStack = (ItemStack) entry;
            replacementId = itemStack.type.id;
            replacementIndex = index;
            this.hero.skillSlots[slot][0] = replacementId;
            this.hero.skillSlots[slot][1] = itemStack.count;
            this.hero.buildSkillIcon(this.hero.propIcon, this.hero.skillIconFrames, slot, itemStack.type.id);
            this.hero.startCooldown(slot);
            break;
          }

          if (replacementId >= 0) {
            for (int index = 0; index < this.hero.inventory.items.size(); ++index) {
              Object entry = this.hero.inventory.items.elementAt(index);
              if (entry instanceof ItemStack && ((ItemStack) entry).type.id == replacementId && index != replacementIndex) {
                this.hero.skillSlots[slot][1] += ((ItemStack) entry).count;
              }
            }
          }

          return;
        }
      }
      break;
    }
  }

  // a potion of the category (0 HP, 1 MP) from the bag, used by itself below the threshold of the settings
  void usePotion(int category) {
    for (int index = 0; index < this.hero.inventory.items.size(); ++index) {
      Object entry = this.hero.inventory.items.elementAt(index);
      if (entry instanceof ItemStack && ((ItemStack) entry).type.category == category) {
        this.useItem((ItemStack) entry);
        this.hero.inventory.reduceStack((ItemStack) entry, 1);
        this.adjustSlotCount(((ItemStack) entry).type, 1, false);
        return;
      }
    }
  }

  void updateBuffs() {
    if (!this.hero.isDead()) {
      if (this.hero.hp * 100 < this.hero.totalMaxHp * this.potionThreshold) {
        this.usePotion(0);
      }
      if (this.hero.mp * 100 < this.hero.maxMp * this.potionThreshold) {
        this.usePotion(1);
      }
      if (this.activeEffects.size() > 0) {
        for (int index = 0; index < this.activeEffects.size(); ++index) {
          ItemStack effect = (ItemStack) this.activeEffects.elementAt(index);
          if (effect.slot > 0 && System.currentTimeMillis() - effect.timestamp >= 1000L) {
            effect.timestamp = System.currentTimeMillis();
            effect.slot--;
            if (effect.slot <= 0) {
              this.activeEffects.removeElement(effect);
              if (this.activeEffects.size() < 1) {
                break;
              }
            }
          }
        }
      }

    }
  }

  private void centerCamera() {
    if (this.currentScene != null && !this.cameraLocked) {
      if (this.currentScene.mapWidth < 240) {
        this.cameraX = this.currentScene.mapWidth - 240 >> 1;
      } else {
        this.cameraX = this.hero.posX - 120;
        if (this.cameraX < 0) {
          this.cameraX = 0;
        } else if (this.cameraX > this.currentScene.mapWidth - 240) {
          this.cameraX = this.currentScene.mapWidth - 240;
        }
      }

      if (this.currentScene.mapHeight < 320) {
        this.cameraY = this.currentScene.mapHeight - 320 >> 1;
      } else {
        this.cameraY = this.hero.posY - 160;
        if (this.cameraY < 0) {
          this.cameraY = 0;
        } else if (this.cameraY > this.currentScene.mapHeight - 320) {
          this.cameraY = this.currentScene.mapHeight - 320;
        }
      }

      this.currentScene.setOffset(this.cameraX, this.cameraY);
    }
  }

  private boolean isTerrainClear(Sprite sprite, int dx, int dy) {
    if (dx == 0 && dy == 0) {
      return false;
    } else {
      int newX = sprite.posX + dx;
      int newY = sprite.posY + dy;
      if (sprite.solid) {
        int firstCol = newX / this.currentScene.tileWidth;
        int firstRow = newY / this.currentScene.tileHeight;
        int lastCol = (newX + sprite.width) / this.currentScene.tileWidth;
        int lastRow = (newY + sprite.height) / this.currentScene.tileHeight;

        for (int x = firstCol; x <= lastCol; ++x) {
          for (int y = firstRow; y <= lastRow; ++y) {
            if (!this.currentScene.isWalkable(x, y)) {
              return false;
            }
          }
        }
      }

      return true;
    }
  }

  private boolean isOutOfBounds(Sprite sprite, int dx, int dy) {
    int newX = sprite.posX + dx;
    int newY = sprite.posY + dy;
    int boundsY = newY + sprite.frame.defaultFrame.y;
    return newX <= 0 || boundsY <= 0 || newX + sprite.width >= this.currentScene.mapWidth || newY + sprite.height >= this.currentScene.mapHeight;
  }

  boolean canMove(Sprite sprite) {
    return this.canMoveBy(sprite, sprite.velocityX, sprite.velocityY);
  }

  public boolean canMoveBy(Sprite sprite, int dx, int dy) {
    if (this.isOutOfBounds(sprite, dx, dy)) {
      return false;
    } else if (!this.isTerrainClear(sprite, dx, dy)) {
      return false;
    } else {
      int newX = sprite.posX + dx;
      int newY = sprite.posY + dy;

      for (int index = 0; index < this.actorSprites.size(); ++index) {
        Sprite other = (Sprite) this.actorSprites.elementAt(index);
        if (other != sprite && !other.removed) {
          if (sprite.type == 0) {
            switch (other.type) {
              case 1:
                if (other.frame.bodyBoxes != null) {
                  for (int box = 0; box < other.frame.bodyBoxes.length; ++box) {
                    if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.posX + other.frame.bodyBoxes[box].x, other.posY + other.frame.bodyBoxes[box].y, other.frame.bodyBoxes[box].width, other.frame.bodyBoxes[box].height)) {
                      return false;
                    }
                  }
                }
                break;
              case 2:
              case 3:
              case 4:
              case 5:
              case 11:
              case 12:
              case 13:
              case 14:
                break;
              case 9:
              case 10:
              case 15:
                if (!((Unit) other).blocking) {
                  break;
                }
                if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.posX, other.posY, other.width, other.height)) {
                  return false;
                }

                other.hitFlag = false;
                break;
              default:
                if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.posX, other.posY, other.width, other.height)) {
                  return false;
                }

                other.hitFlag = false;
                break;
            }
          } else if (sprite.type == 9 || sprite.type == 10) {
            switch (other.type) {
              case 0:
              case 2:
              case 3:
              case 4:
              case 5:
              case 9:
              case 10:
              case 11:
              case 12:
              case 13:
              case 14:
              case 15:
                break;
              case 1:
                if (other.frame.bodyBoxes != null) {
                  for (int box = 0; box < other.frame.bodyBoxes.length; ++box) {
                    if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.posX + other.frame.bodyBoxes[box].x, other.posY + other.frame.bodyBoxes[box].y, other.frame.bodyBoxes[box].width, other.frame.bodyBoxes[box].height)) {
                      return false;
                    }
                  }
                }
                break;
              default:
                if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.posX, other.posY, other.width, other.height)) {
                  return false;
                }
                break;
            }
          } else if (sprite.type == 11) {
            switch (other.type) {
              case 0:
              case 2:
              case 3:
              case 4:
              case 5:
              case 9:
              case 10:
              case 11:
              case 12:
              case 13:
              case 14:
              case 15:
                break;
              case 1:
                if (other.frame.bodyBoxes != null) {
                  for (int box = 0; box < other.frame.bodyBoxes.length; ++box) {
                    if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.posX + other.frame.bodyBoxes[box].x, other.posY + other.frame.bodyBoxes[box].y, other.frame.bodyBoxes[box].width, other.frame.bodyBoxes[box].height)) {
                      return false;
                    }
                  }
                }
                break;
              default:
                if (GraphicsUtil.rectsOverlap(newX + sprite.frame.attackBoxes[0].x, newY + sprite.frame.attackBoxes[0].y, sprite.frame.attackBoxes[0].width, sprite.frame.attackBoxes[0].height, other.posX, other.posY, other.width, other.height)) {
                  return false;
                }
                break;
            }
          } else if (sprite.attackTimer > 0) {
            switch (other.type) {
              case 1:
                if (other.frame.bodyBoxes != null) {
                  for (int box = 0; box < other.frame.bodyBoxes.length; ++box) {
                    if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.posX + other.frame.bodyBoxes[box].x, other.posY + other.frame.bodyBoxes[box].y, other.frame.bodyBoxes[box].width, other.frame.bodyBoxes[box].height)) {
                      return false;
                    }
                  }
                }
                break;
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
              case 8:
              case 9:
              case 10:
              case 12:
              case 13:
              case 14:
                break;
              default:
                if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.posX, other.posY, other.width, other.height)) {
                  return false;
                }
                break;
            }
          }
        }
      }

      return true;
    }
  }

  boolean moveStepwise(Sprite sprite, int dx, int dy) {
    int targetDx = sprite.velocityX;
    int targetDy = sprite.velocityY;
    if (Math.abs(targetDx) > Math.abs(dx) || Math.abs(targetDy) > Math.abs(dy)) {
      int stepX = 0;
      int stepY = 0;
      int restX = 0;
      int restY = 0;
      int count = 0;
      byte dir = 0;
      if (sprite.type != 11) {
        if (sprite.direction < 2) {
          dir = sprite.direction;
        } else if (sprite.direction < 4) {
          dir = sprite.direction;
        }
      } else {
        dir = sprite.direction;
      }

      int step;
      switch (dir) {
        case 0:
          stepX = dx * (targetDx / Math.abs(targetDx));
          stepY = 0;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = 0;
          break;
        case 1:
          stepX = dx * (targetDx / Math.abs(targetDx));
          stepY = 0;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = 0;
          break;
        case 2:
          stepX = 0;
          stepY = dy * (targetDy / Math.abs(targetDy));
          count = targetDy / stepY;
          restX = 0;
          restY = targetDy % dy;
          break;
        case 3:
          stepX = 0;
          stepY = dy * (targetDy / Math.abs(targetDy));
          count = targetDy / stepY;
          restX = 0;
          restY = targetDy % dy;
          break;
        case 11:
          stepX = -dy >> 1;
          stepY = -dy;
          count = targetDy / stepY;
          restX = targetDx % (dy >> 1);
          restY = targetDy % dy;
          break;
        case 12:
          stepX = dy >> 1;
          stepY = -dy;
          count = targetDy / stepY;
          restX = targetDx % (dy >> 1);
          restY = targetDy % dy;
          break;
        case 21:
          stepX = -dy >> 1;
          stepY = dy;
          count = targetDy / stepY;
          restX = targetDx % (dy >> 1);
          restY = targetDy % dy;
          break;
        case 22:
          stepX = dy >> 1;
          stepY = dy;
          count = targetDy / stepY;
          restX = targetDx % (dy >> 1);
          restY = targetDy % dy;
          break;
        case 31:
          stepX = -dx;
          stepY = -dx >> 1;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = targetDy % (dx >> 1);
          break;
        case 32:
          stepX = -dx;
          stepY = dx >> 1;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = targetDy % (dx >> 1);
          break;
        case 41:
          stepX = dx;
          stepY = -dx >> 1;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = targetDy % (dx >> 1);
          break;
        case 42:
          stepX = dx;
          stepY = dx >> 1;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = targetDy % (dx >> 1);
          break;
        default:
          break;
      }

      for (step = 0; step < count; ++step) {
        if (!this.canMoveBy(sprite, stepX, stepY)) {
          return false;
        }

        sprite.translate(stepX, stepY);
        if (sprite.type == 0) {
          this.checkTileTrigger();
        }
      }

      if (restY != 0 || restX != 0) {
        if (!this.canMoveBy(sprite, restX, restY)) {
          return false;
        }

        sprite.translate(restX, restY);
        if (sprite.type == 0) {
          this.checkTileTrigger();
        }
      }

      return true;
    } else if (this.canMove(sprite)) {
      sprite.translate(targetDx, targetDy);
      if (sprite.type == 0) {
        this.checkTileTrigger();
      }

      return true;
    } else {
      return false;
    }
  }

  private void updateTextBox() {
    switch (this.noticePhase) {
      case 0:
        if (this.noticeQueue.size() > 0) {
          this.showNotice((String) this.noticeQueue.elementAt(0));
          this.noticeQueue.removeElementAt(0);
        }
        break;
      case 1:
        if (this.noticeBarWidth < 53) {
          this.noticeBarWidth += 10;
        } else {
          this.noticeBarWidth = 63;
          this.noticePhase = 2;
        }
        break;
      case 2:
        this.noticeScroll += 6;
        if (this.noticeScroll > 126 + font.stringWidth(this.noticeText) - 8) {
          this.noticeScroll = 126 + font.stringWidth(this.noticeText) - 8;
          this.noticePhase = 0;
          this.noticeText = null;
        }
        break;
      default:
        break;
    }

  }

  void updateCamera() {
    boolean finished = false;
    if (this.cameraMode == 0) {
      if (this.cameraX < this.cameraTargetX) {
        this.cameraX += this.moveDx;
        if (this.cameraX > this.cameraTargetX) {
          this.cameraX = this.cameraTargetX;
        }
      } else if (this.cameraX > this.cameraTargetX) {
        this.cameraX -= this.moveDx;
        if (this.cameraX < this.cameraTargetX) {
          this.cameraX = this.cameraTargetX;
        }
      }

      if (this.cameraY < this.cameraTargetY) {
        this.cameraY += this.moveDy;
        if (this.cameraY > this.cameraTargetY) {
          this.cameraY = this.cameraTargetY;
        }
      } else if (this.cameraY > this.cameraTargetY) {
        this.cameraY -= this.moveDy;
        if (this.cameraY < this.cameraTargetY) {
          this.cameraY = this.cameraTargetY;
        }
      }

      if (this.cameraX == this.cameraTargetX && this.cameraY == this.cameraTargetY) {
        finished = true;
      }
    } else if (this.cameraMode == 1) {
      if (this.moveStep < this.moveTotal) {
        ++this.moveStep;
        this.cameraX += this.moveDx;
        this.cameraY += this.moveDy;
      } else {
        finished = true;
      }
    }

    this.currentScene.setOffset(this.cameraX, this.cameraY);
    this.sortSprites();
    if (finished) {
      GameUtils.clearKeys();
      this.state = 12;
      this.setKind((byte) 3);
    }

  }

  void updateTimer() {
    this.elapsed += frameDelay;
    this.sortSprites();
    if (this.elapsed > this.duration) {
      this.restoreState();
      this.setKind((byte) 3);
      GameUtils.clearKeys();
    }

    if (this.prevState == 18) {
      if (this.tooltip != null && this.active) {
        this.tooltip.update();
      }
    } else if (this.prevState == 27 && this.tooltip != null) {
      this.tooltip.update();
    }

  }

  void updateSprites() {
    if (this.movers != null) {
      boolean animating = true;

      for (int index = 0; index < this.movers.length; ++index) {
        if (this.movers[index] != null && this.movers[index].animating) {
          this.movers[index].pose = this.movers[index].actionFile.poses[this.movers[index].poseIndex];
          if (this.movers[index].animStep < this.movers[index].pose.size - 1) {
            this.movers[index].frame = this.movers[index].actionFile.sequences[this.movers[index].pose.sequenceIds[this.movers[index].animStep]];
            if (this.movers[index] instanceof Unit) {
              ((Unit) this.movers[index]).canAttack = this.movers[index].pose.canAttack[this.movers[index].animStep];
              ((Unit) this.movers[index]).vulnerable = this.movers[index].pose.vulnerable[this.movers[index].animStep];
            }

            if (this.movers[index].action == 1 && this.movers[index].direction > 1) {
              this.movers[index].velocityX = 0;
            } else {
              this.movers[index].velocityX = this.movers[index].pose.velocitiesX[this.movers[index].animStep];
              this.movers[index].velocityY = this.movers[index].pose.velocitiesY[this.movers[index].animStep];
            }

            ++this.movers[index].animStep;
            animating = false;
          } else {
            this.movers[index].animating = false;
            if (!this.movers[index].keepAlive) {
              this.movers[index].onFinish();
            }
          }
        }
      }

      if (animating) {
        this.movers = null;
        this.setKind((byte) 3);
      }
    }

  }

    private byte menuCount;
    public int progressBarY = font.getHeight();
    public int progressBarX = 182;
    private byte scrollMode;
    private Ball[] messageDialogs = new Ball[3];
    private int[][] messageSlots = new int[2][3];
    int markX = 0;
    int markY = 0;
    private byte inputMode;
    public int posX;
    private int menuTimer;
    int posY;

    private void reloadMenuImages() {
        if (GameUtils.isPressed(10, true)) {
            releaseUiImages();
            loadMenuImages();
        }
    }

    public void drawScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        switch (state) {
            case -1:
                drawIntro(graphics);
                break;
            case 0:
                drawTitleScreen(graphics);
                break;
            case 1:
            case 2:
                if (prevState == 5) {
                    graphics.drawImage(backImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(titleArt, 120, titleArt.getHeight() / 2 + 15, Graphics.HCENTER | Graphics.VCENTER);
                }
                drawFramedPanel(graphics, boxImage, baseX, baseY, boxImage.getHeight(), boxImage.getHeight(), panelWidth, panelHeight);
                if (GameUtils.isBackKeyRight()) {
                    GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 0, 240 - backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
                } else {
                    GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 2, 8 + GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
                }
                activeDialog.draw(graphics, baseX + 10, baseY + 20);
                break;
            case 3:
                if (prevState == 5) {
                    graphics.drawImage(backImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(titleArt, 120, titleArt.getHeight() / 2 + 15, Graphics.HCENTER | Graphics.VCENTER);
                }
                drawVolumeBar(graphics);
                break;
            case 4:
                drawStartScreen(graphics);
                break;
            case 5:
                drawSplash(graphics);
                break;
            case 7:
                if (prevState == 5) {
                    if (backImage != null) {
                        graphics.drawImage(backImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawImage(titleArt, 120, titleArt.getHeight() / 2 + 15, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else if (prevState == 18) {
                    drawGameWorld(graphics);
                }
                drawSaveMenu(graphics);
                break;
            case 9:
                drawLoadingText(graphics);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 27:
            case 29:
            case 31:
            case 36:
                drawGameWorld(graphics);
                if (state == 10) {
                    paintStripes(graphics);
                } else if (state == 11) {
                    paintOptionBox(graphics);
                } else if (state == 18) {
                    paintStatus(graphics);
                } else if (state == 15) {
                    paintShop(graphics);
                } else if (state == 27) {
                    drawEnhancePanel(graphics);
                } else if (state == 22) {
                    drawGameOver(graphics);
                } else if (state == 17) {
                    if (prevState == 18) {
                        paintStatus(graphics);
                    } else if (prevState == 27) {
                        drawEnhancePanel(graphics);
                    }
                    paintTextDialog(graphics);
                } else if (state == 19) {
                    if (prevState == 18) {
                        paintStatus(graphics);
                    } else if (prevState == 27) {
                        drawEnhancePanel(graphics);
                    }
                } else if (state == 29) {
                    drawResult(graphics);
                } else if (state == 31) {
                    paintMenu(graphics);
                } else if (state == 36) {
                    drawYesNoButtons(graphics);
                }
                if (nameCardShown) {
                    paintNameCard(graphics);
                }
                break;
            case 16:
                drawReturnPrompt(graphics);
                break;
            case 24:
                drawText(graphics);
                break;
            case 25:
                drawExitConfirm(graphics);
                break;
            case 26:
                drawMoreGamesPrompt(graphics);
                break;
            case 28:
                drawWorldMap(graphics);
                break;
            case 30:
                drawWaitHint(graphics);
                break;
            case 32:
                paintConfirm(graphics);
                break;
            case 34:
                paintSending(graphics);
                break;
            case 35:
                paintRetry(graphics);
                break;
            default:
                break;
        }
    }

    private void drawStartScreen(Graphics graphics) {
        GameUtils.fillClip(graphics, 0);
        if (autoBuy) {
            graphics.drawImage(bannerImage, 240 - bannerImage.getWidth() >> 1, 320 - bannerImage.getHeight() - 5, 0);
        } else {
            graphics.drawImage(openingImage, 240 - openingImage.getWidth() >> 1, 160, 0);
            graphics.drawImage(openingLogo, (240 - openingImage.getWidth() >> 1) - 100, 30, 0);
            if (animTick >= 20) {
                graphics.drawImage(bannerImage, 240 - bannerImage.getWidth() >> 1, 320 - bannerImage.getHeight() - 5, 0);
            }
        }
    }

    private void drawTitleScreen(Graphics graphics) {
        GameUtils.fillClip(graphics, 0);
        if (autoBuy) {
            graphics.drawImage(logoImages[0], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            graphics.drawImage(openingImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            if (animTick < 10) {
                graphics.drawImage(logoImages[2], 44, 138, 0);
                graphics.drawImage(logoImages[0], 96, 140, 0);
                graphics.drawImage(logoImages[1], 146, 140, 0);
            } else if (animTick < 30) {
                graphics.drawImage(logoImages[5 + animTick % 3], 42, 128, 0);
                graphics.drawImage(logoImages[5 + (animTick + 1) % 3], 94, 128, 0);
                graphics.drawImage(logoImages[5 + (animTick + 2) % 3], 146, 126, 0);
            } else if (animTick < 40) {
                graphics.drawImage(logoImages[5 + animTick % 3], 42, 128, 0);
                graphics.drawImage(logoImages[2], 96, 136, 0);
                graphics.drawImage(logoImages[5 + (animTick + 2) % 3], 146, 126, 0);
            } else {
                graphics.drawImage(logoImages[3], 46, 132, 0);
                graphics.drawImage(logoImages[2], 96, 136, 0);
                graphics.drawImage(logoImages[4], 148, 134, 0);
            }
        }
    }

    private void drawSplash(Graphics graphics) {
        GameUtils.fillClip(graphics, 0);
        graphics.drawImage(backImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(titleArt, 120, titleArt.getHeight() / 2 + 15, Graphics.HCENTER | Graphics.VCENTER);
        menuSprite.drawPose(graphics, pendingSelection, animFrame, 120, buttonY + 7);

        GraphicsUtil.drawImageRegion(graphics, arrowImages[0], 0, 0, arrowImages[0].getWidth(), arrowImages[0].getHeight(), 0, arrowLeftX + GraphicsUtil.frameIndex % 5, arrowY);
        GraphicsUtil.drawImageRegion(graphics, arrowImages[0], 0, 0, arrowImages[0].getWidth(), arrowImages[0].getHeight(), 2, arrowRightX - GraphicsUtil.frameIndex % 5, arrowY);
    }

    void drawSaveMenu(Graphics graphics) {
        drawFramedPanel(graphics, boxImage, baseX, baseY, boxImage.getHeight(), boxImage.getHeight(), panelWidth, panelHeight);

        int rowHeight = 54;
        int rowWidth = 120;
        int rowX = baseX + 27;
        int textInset = rowHeight - (fontHeight << 1) >> 1;

        // 绘制选中项背景框
        graphics.setColor(0x18856A);
        graphics.setClip(rowX, baseY + 30 + menuCursor * (rowHeight + 18), rowWidth, rowHeight);
        graphics.fillRect(rowX, baseY + 30 + menuCursor * (rowHeight + 18), rowWidth, rowHeight);
        menuPanelSprite.drawSequence(graphics, 0, 120, 160);
        graphics.setClip(baseX, baseY, panelWidth, panelHeight);

        // 绘制存档列表
        for (int i = 0; i < 2; i++) {
            int rowY = baseY + 30 + i * (rowHeight + 18) + textInset;
            if (recordTitles[i].length() > 1) {
                GraphicsUtil.drawDefaultString(graphics, saveSlotLabels[1], rowX + (rowWidth - font.stringWidth(saveSlotLabels[1]) >> 1), rowY, 0xFF00, 0);
                GraphicsUtil.drawDefaultString(graphics, recordTitles[i], rowX + (rowWidth - font.stringWidth(recordTitles[i]) >> 1), rowY + (rowHeight >> 1), menuCursor == i ? 0xF5FD7B : 0x722C7D, 0);
            } else {
                GraphicsUtil.drawDefaultString(graphics, saveSlotLabels[0], rowX + (rowWidth - font.stringWidth(saveSlotLabels[0]) >> 1), rowY + (rowHeight - fontHeight >> 1), menuCursor == i ? 0xF5FD7B : 0x722C7D, 0);
            }
        }

        int hintHeight = 4 + fontHeight;
        int hintY = baseY + 30 + menuCursor * (rowHeight + 18) + (rowHeight >> 1) - hintHeight;
        if (choicesOpen) {
            drawTextListAt(graphics, slotChoices, listOffset, hintHeight, 240 - listOffset >> 1, hintY, actionIndex, 0xFF6C00, -1, 0);
        }

        graphics.setColor(0xffffff);
        graphics.setClip(0, 320 - fontHeight - 3, 240, fontHeight);
        if (GameUtils.isBackKeyRight()) {
            graphics.drawString("\u8fd4\u56de", 240 - font.stringWidth("\u8fd4\u56de") - 3, 320 - fontHeight - 3, 0);
        } else {
            graphics.drawString("\u8fd4\u56de", 3, 320 - fontHeight - 3, 0);
        }
    }

    private void drawVolumeBar(Graphics graphics) {
        drawFramedPanel(graphics, boxImage, baseX, baseY, boxImage.getHeight(), boxImage.getHeight(), panelWidth, panelHeight);
        menuPanelSprite.drawSequence(graphics, 1, 120, 160);
        int lifeIconWidth = volumeIcon.getWidth() / 3;
        int lifeBarX = baseX + 89;
        int lifeBarY = 320 - volumeIcon.getHeight() >> 1;
        for (int i = 0; i < 3; i++) {
            if (i < musicVolume) {
                drawClippedImage(graphics, volumeIcon, lifeBarX + i * lifeIconWidth, lifeBarY, i * lifeIconWidth, 0, lifeIconWidth, volumeIcon.getHeight());
            }
        }
        if (GameUtils.isBackKeyRight()) {
            GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 0, 240 - backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
        } else {
            GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 2, 8 + GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
        }
    }

    void drawWaitHint(Graphics graphics) {
        String text = "请使用手机下载正版游戏";
        GameUtils.fillClip(graphics, 0);
        int stringWidth = font.stringWidth(text);
        GraphicsUtil.drawDefaultString(graphics, text, (240 - stringWidth) >> 1, (320 - fontHeight) >> 1, 0xFF0000, -1);
    }

    void drawMoreGamesPrompt(Graphics graphics) {
        GameUtils.fillClip(graphics, 0);
        if (autoBuy) {
            buttonPanel.draw(graphics, 10, 160 - fontHeight);
        } else {
            graphics.drawImage(borderImage, 120, 160, 3);
            int textWidth = font.stringWidth("更多精彩游戏");
            graphics.setColor(0xffffff);
            graphics.drawString("更多精彩游戏", (240 - textWidth) >> 1, (320 - fontHeight * 3) >> 1, 0);
            graphics.drawString("尽在游戏频道", (240 - textWidth) >> 1, (320 - fontHeight) >> 1, 0);
            graphics.drawString("wap.portal.example", (240 - textWidth) >> 1, (320 + fontHeight) >> 1, 0);
        }
        graphics.setClip(0, 320 - fontHeight - 4, 240, fontHeight);
        graphics.drawString("确认", 4, 316, 36);
        graphics.drawString("退出", 236, 316, 40);
    }

    void drawExitConfirm(Graphics graphics) {
        GameUtils.fillClip(graphics, 0);
        graphics.drawImage(borderImage, 120, 160, 3);
        int textWidth = font.stringWidth("是否确认退出");
        graphics.setColor(0xffffff);
        graphics.drawString("是否确认退出", (240 - textWidth) >> 1, (320 - fontHeight) >> 1, 0);
        graphics.drawString("是", 4, 316, 36);
        graphics.drawString("否", 236, 316, 40);
    }

    void drawYesNoButtons(Graphics graphics) {
        drawFramedPanel(graphics, boxImage, 10, 160, boxImage.getHeight(), boxImage.getHeight(), 220, 70);
        buttonPanel.draw(graphics, 20, 170);
        graphics.setColor(0xffffff);
        graphics.setClip(20, 226 - fontHeight, 200, fontHeight);
        GraphicsUtil.drawOutlinedString(graphics, "\u662f", 20, 226 - fontHeight, 0xff0000, -1, (byte) 1);
        GraphicsUtil.drawOutlinedString(graphics, "\u5426", 220 - fontHeight, 226 - fontHeight, 0xff0000, -1, (byte) 1);
    }

    void drawLoadingText(Graphics graphics) {
        GameUtils.fillClip(graphics, 0);
        graphics.setColor(0xffffff);
        String text = "\u8f7d\u5165\u4e2d";
        if (counter % 10 > 2) {
            text = text + ".";
        }
        if (counter % 10 > 5) {
            text = text + ".";
        }
        if (counter % 10 > 8) {
            text = text + ".";
        }
        graphics.drawString(text, (240 - font.stringWidth("\u8f7d\u5165\u4e2d") - 10) >> 1, 210, 0);
        loadingSpinner.drawSequence(graphics, 0, 120, 270);
        drawClippedImage(graphics, loadingImage, (240 - loadingImage.getWidth()) >> 1, 270, 0, 0, loadingImage.getWidth() * counter / 40, loadingImage.getHeight());
    }

    void drawOverlayHook(Graphics graphics) {
    }

    void drawSelectedUnit(Graphics graphics) {
        if (hero.waveCaster != null && hero.waveCaster.sortId == 223
                && hero.waveCaster.pauseCounter == 0 && hero.waveCaster.frameCount > 0) {
            hero.waveCaster.skills[1].drawPose(graphics, 1, hero.waveCaster.frameIndex, hero.waveCaster.targets[0][0] - cameraX, hero.waveCaster.targets[0][1] - cameraY);
        }
    }

    void drawReturnPrompt(Graphics graphics) {
        GameUtils.fillClip(graphics, 0);
        String text = "\u8bf7\u6309\u53f3\u8f6f\u952e\u8fd4\u56de";
        GameUtils.applyClip(graphics);
        GraphicsUtil.drawDefaultString(graphics, text, 240 - font.stringWidth(text) >> 1, 320 - fontHeight >> 1, 0xFFFF00, -1);
        if (GameUtils.isBackKeyRight()) {
            GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 0, 240 - backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
        } else {
            GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 2, 8 + GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
        }
    }

    void drawGameWorld(Graphics graphics) {
        if (currentScene != null) {
            if (hero.skillActive[6] || teamSkillOn) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                drawFloatingSprites(graphics);
                drawTeamSkill(graphics);
            } else {
                drawLayer(graphics, 0);
                currentScene.drawBack(graphics, cameraShiftX, cameraShiftY);
                drawOverlayHook(graphics);
                drawLayer(graphics, 1);
                drawSelectedUnit(graphics);
                currentScene.drawMid(graphics, cameraShiftX, cameraShiftY);
                drawLayer(graphics, 2);
                currentScene.drawFront(graphics, cameraShiftX, cameraShiftY);
                drawLayer(graphics, 3);
            }
            drawMessageDialogs(graphics);
            if (!allowInput) {
                drawHud(graphics, 5);
            }
            GameUtils.applyClip(graphics);
            if (noticePhase > 0) {
                drawScrollText(graphics);
            } else if (bossBarShown) {
                drawProgressBar(graphics);
            } else {
                GraphicsUtil.drawDefaultString(graphics, recordText, 240 + cursorStep, 0, 0, 0xffffff);
            }
            if (hero.chargeTicks > 1 && hero.idleTicks < 40) {
                GraphicsUtil.drawImageRotated(graphics, caromImage, 240 - caromImage.getWidth() - 10, 40, 0);
                drawNumber(graphics, critNumberImage, hero.chargeTicks, 240 - caromImage.getWidth() - 15, 36, 2 | 1, 1, 1);
            }
            if (state != 17) {
                if (allowInput) {
                    if (hudOffsetY < 37) {
                        hudOffsetY += 4;
                    } else {
                        hudOffsetY = 40;
                    }
                } else if (hudOffsetY > 0) {
                    hudOffsetY -= 2;
                } else {
                    hudOffsetY = 0;
                }
                if (!actionPending) {
                    drawQuickSlots(graphics, 318);
                }
            }
            if (actionStep > 0) {
                drawSelectionMarkers(graphics);
            }
        }
        if (!nameCardShown && state == 12) {
            if (!allowInput || (allowInput && actionStep == 2)) {
                drawClippedImage(graphics, bottomButtonImage, 2, 318 - bottomButtonImage.getHeight(), 0, 0, bottomButtonImage.getWidth() >> 1, bottomButtonImage.getHeight());
            }
            if (!allowInput && autoBuy) {
                drawClippedImage(graphics, bottomButtonImage, 238 - (bottomButtonImage.getWidth() >> 1), 318 - bottomButtonImage.getHeight(), bottomButtonImage.getWidth() >> 1, 0, bottomButtonImage.getWidth() >> 1, bottomButtonImage.getHeight());
            }
        }
        drawToast(graphics);
    }

    void drawTeamSkill(Graphics graphics) {
        if (teamSkillOn) {
            if (cgFrameCount > 0) {
                cgSprite.drawPose(graphics, 0, cgFrame, 120, 160);
            } else {
                for (int i = 0; i < comboTimers.length; i++) {
                    if (comboTimers[i] > 0) {
                        hero.skills[5].drawPose(graphics, hero.effectFrame, comboCounters[i], spawnPoints[i][0], spawnPoints[i][1]);
                    }
                }
                ultimateEffect.drawPose(graphics, 0, GraphicsUtil.tickCount, 120, 160);
            }
        }
    }

    void drawWorldMap(Graphics graphics) {
        graphics.drawImage(worldMapImage, 0, 0, 0);
        GraphicsUtil.drawDefaultString(graphics, stageNames[mapPlace], 234 - font.stringWidth(stageNames[mapPlace]), 2, 0, -1);
        overlay.drawPose(graphics, 0, GraphicsUtil.tickCount, buttonPositions[mapPlace][0], buttonPositions[mapPlace][1]);
        graphics.setClip(0, 320 - 25, 240, 25);
        GraphicsUtil.drawDefaultString(graphics, "\u786e\u5b9a", 2, 318 - fontHeight, 0, -1);
        GraphicsUtil.drawDefaultString(graphics, "\u8fd4\u56de", 238 - (charWidth << 1), 318 - fontHeight, 0, -1);
    }

    void drawSelectionMarkers(Graphics graphics) {
        if (optionMode == 0) {
            for (int i = 0; i < enabledSlots.length; i++) {
                if (enabledSlots[i]) {
                    iconSprite.drawPose(graphics, i, GraphicsUtil.tickCount, 120, 160);
                }
            }
        } else if (optionMode == 1) {
            iconSprite.drawPose(graphics, 4, GraphicsUtil.tickCount, 120, 160);
        }
    }

    void drawToast(Graphics graphics) {
        // 弹出消息
        if (toastText != null) {
            GameUtils.applyClip(graphics);
            graphics.setColor(0xff0000);
            graphics.drawString(toastText, 240 - font.stringWidth(toastText) >> 1, 20, 0);
        }
    }

    private void drawScrollText(Graphics graphics) {
        drawFramedPanel(graphics, boxImage, 172 - noticeBarWidth, 3, boxImage.getHeight(), boxImage.getHeight(), noticeBarWidth << 1, lineHeight);
        graphics.setClip(113, 3, 118, lineHeight);
        GraphicsUtil.drawDefaultString(graphics, noticeText, 235 - noticeScroll, 3 + (lineHeight - font.getHeight() >> 1), -1, 0);
    }

    private void drawProgressBar(Graphics graphics) {
        if (!hero.visible) {
            return;
        }
        GraphicsUtil.drawDefaultString(graphics, bossName, 240 - font.stringWidth(bossName), 1, 0, 0xffffff);
        graphics.setClip(progressBarX, progressBarY, 57, 9);
        graphics.setColor(4013368);
        graphics.fillRect(progressBarX + 1, progressBarY + 1, 55, 7);
        graphics.setColor(0xffff00);
        graphics.fillRect(progressBarX + 1, progressBarY + 1, bossHp * 55 / bossMaxHp, 7);
        graphics.setColor(0xF3C86C);
        graphics.drawLine(progressBarX + 1, progressBarY + 1, progressBarX + bossHp * 55 / bossMaxHp, progressBarY + 1);
        graphics.drawLine(progressBarX + 1, progressBarY + 8 - 1, progressBarX + bossHp * 55 / bossMaxHp, progressBarY + 8 - 1);
        graphics.setColor(0xF3886C);
        graphics.drawLine(progressBarX + 1, progressBarY, progressBarX + 56 - 1, progressBarY);
        graphics.drawLine(progressBarX + 1, progressBarY + 8, progressBarX + 56 - 1, progressBarY + 8);
        graphics.drawLine(progressBarX, progressBarY + 1, progressBarX, progressBarY + 8 - 1);
        graphics.drawLine(progressBarX + 56, progressBarY + 1, progressBarX + 56, progressBarY + 8 - 1);
    }

    private void drawMessageDialogs(Graphics graphics) {
        for (int i = 0; i < 3 && messageSlots[1][i] > 0; i++) {
            messageDialogs[i].draw(graphics, messageSlots[0][i], 320 - (i + 1) * font.getHeight() - boxImage.getHeight() - 14);
        }
    }

    // set to 2 by a Unit hit, counted down by the Unit that hit; 0 means no hit is pending
    int hitPending;

    static int getCounter(GameCanvas canvas) {
        return canvas.counter;
    }

    static void incrementCounter(GameCanvas canvas) {
        canvas.counter++;
    }

    static RuntimeException sneakyThrow(Throwable t) {
        if (t instanceof RuntimeException) return (RuntimeException) t;
        if (t instanceof Error) throw (Error) t;
        return new RuntimeException(t.toString());
    }

    void drawClippedImage(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h) {
        GraphicsUtil.drawImageRegion(g, img, srcX, srcY, w, h, 0, x, y);
    }
}
