package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, Factory {
	public static GameCanvas instance;
	private Thread thread;
	private byte state;
	private byte battleState;
	private byte prevState;
	public boolean autoBuy = false;
	private Image bannerImage;
	private Image iconImage;

	public GameCanvas() {
	    instance = this;
		GameUtils.setClipRect(0, 0, 240, 320);
		screenWidth = 175;
		screenHeight = 187;
		baseX = (240 - screenWidth) >> 1;
		baseY = (320 - screenHeight) >> 1;
		if (autoBuy) {
		   loadLogoImages();
		} else {
			loadCoverImages();
		}
	}

	private void loadCoverImages() {
		bannerImage = GraphicsUtil.loadPngImage(picPath + "soundask" + ".p");
		iconImage = GraphicsUtil.loadPngImage(picPath + "logo2" + ".p");
		iconImage2 = GraphicsUtil.loadPngImage(picPath + "logotitle" + ".p");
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
    Image background;
    private ActionFile menuSprite;
    private ActionFile effect2;
    private byte menuIndex;
    private byte lastRow;
    private byte pendingSelection;
    private byte animFrame;
    private boolean keyHeld;
    int cursorX;
    int cursorY2;
    int buttonX;
    int buttonY;
    int arrowLeftX;
    int arrowRightX;
    int arrowY;

    private Image[] faceImages;
    private Image iconImage2;
    private Image borderImage;

    private int animTick;
    private Image lifeIcon;
    private Image backButtonIcon;
    static MusicPlayer bgm;
    // path of the music that is playing
    static String coverMusicPath = "/cover.mid";

    static byte lifeCount;
    static final byte[] alphaSteps = {0, 33, 67, 100};
    byte alpha = 50;
    static Ball[] buttons = new Ball[2];

    String[] optionNames = {"音量设置", "设置自动使用药品恢复生命或魔法的最低百分比\n当主角生命或魔法的百分比小于该临界值时，系统将自动使用药品恢复。"};
    private String helpText = "\n\n- 操作方法 -\n人物移动及菜单栏选项切换：导航键 上、下、左、右或 2、4、6、8键 \n确定或调出系统菜单：左软键\n 取消：右软键\n攻击：导航键中键或数字键5\n技能及物品快捷键：1、3、7、9、*、#\n合体技对应按键：0\n\n关于游戏：\n示例开发商为《暗黑破坏-勇者出击》游戏的软件著作权人，示例开发商授权示例运营商在中国大陆从事本游戏的商业运营。示例运营商同时负责处理本游戏运营的相关客户服务及技术支持。\n北京客服：000-00000000\nservice@studio.example\n版本号:1.0.0";
    private String title = "";
    private Ball activeDialog;
    private byte menuCursor;
    boolean dirty;
    private String[] recordTitles = {"", ""};
    private String[] saveSlotLabels = {"无存档", "存档点"};
    String[] recordKeys = {"record0", "record1"};
    private ActionFile loadingSpinner;
    private Image loadingImage;
    boolean pendingReset;
    boolean active2;
    private int counter;
    int scrollY = 0;
    int scrollX = 0;
    boolean paused;
    public Hero hero;
    public int viewX;
    public int viewY;
    Image mapImage;
    ActionFile mapMarker;
    byte selectedStage;
    static final String[] stageNames = {"\u827e\u514b\u5229\u4e9a\u57ce", "\u8ff7\u5931\u8352\u91ce",
            "\u8ff7\u5931\u68ee\u6797", "\u827e\u514b\u5229\u4e9a\u9632\u7ebf", "\u9668\u843d\u4e4b\u5730",
            "\u4e9a\u7279\u5170\u7687\u90fd", "\u795e\u5723\u68ee\u6797", "\u5e7d\u6697\u68ee\u6797",
            "\u4e0a\u53e4\u6218\u573a", "\u9f99\u4e4b\u8c37", "\u4e9a\u7279\u5170\u9632\u7ebf",
            "\u5723\u6218\u4e18\u9675", "\u7ec8\u7ed3\u4e4b\u8c37"};
    final int[][] stagePositions = {{230, 140}, {190, 192}, {213, 258}, {140, 237}, {111, 203}, {131, 151}, {79, 167}, {79, 117},
            {71, 76}, {134, 81}, {213, 121}, {231, 105}, {206, 75}};
    WorldMap worldMap;
    private String stageTitle;
    private String stageInfo;
    private byte mapCursor;
    static String[] saveFieldNames = {"event", "stageID"};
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
    private Effect[] particles;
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
    private Effect talkEffect;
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
    public static Image digitImage;
    public static Image arrowImage;
    public static Image cursorImage;
    public static ActionFile hitSprite;
    public static ActionFile deathSprite;
    public static ActionFile levelUpSprite;
    private int panelOffset;
    private int panelScroll;
    private int panelTime;
    private final int baseX;
    private final int baseY;
    private final int screenWidth;
    private final int screenHeight;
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
    private Goods selectedGoods;
    private Gear selectedGear;
    boolean equipMode;
    byte equipSlot;
    private Goods compareGoods;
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
    final int[][] equipSlotPositions = {{17, 65}, {43, 53}, {114, 53}, {140, 53}, {43, 75}, {114, 75}, {140, 75}};
    final int[][][] skillSlotPositions = {{{18, 67}, {41, 67}, {64, 67}, {18, 94}, {64, 94}, {18, 121}, {41, 121}, {41, 148}},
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
    private Gear dropGear;
    private int dropX;
    private int dropY;
    static SkillData[] skillTable;
    static ItemData[] itemTable;
    static ItemData[] equipTable;
    static ItemData[] materialTable;
    static MonsterData[] monsterTable;
    static StageData[] stageTable;
    private Vector actors = new Vector(80, 10);
    private Vector bullets = new Vector(5, 2);
    private Vector effects = new Vector(5, 2);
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
    public Scene scene;
    public Stage stage;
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
    private final int[] sineTable = {0, 5236, 10453, 15643, 20791, 25882, 30902, 35837, 40674, 45400, 50000, 54464, 58779,
            62932, 66913, 70711, 74314, 77715, 80902, 83867, 86603, 89101, 91355, 93358, 95106, 96593, 97815, 98769,
            99452, 99863, 100000};
    public static final String[] colorCodes = {"ffffff", "002aff", "ff00e4", "FFD800", "ff6c00", "d70369"};
    public static String[] attributeNames = {"\u751f\u547d", "\u9b54\u6cd5", "\u653b\u51fb", "\u9632\u5fa1", "\u547d\u4e2d",
            "\u95ea\u8eb2", "\u66b4\u51fb"};
    public boolean demoMode;

    void tick() {
        if (bgm == null) {
			playBgm();
        }else if(!coverMusicPath.equals("/cover.mid")){
			coverMusicPath = "/cover.mid";
			playBgm();
        }
        if (stepFrame < stepFrameMax) {
            stepFrame++;
        } else {
            switch ((int) introStep) {
                case 0:
                    if (loopIndex < loopMax) {
                        loopIndex++;
                    } else{
                        introStep++;
                        stepFrameMax = (byte)(coverCg.poses[introStep].count - 1);
                        stepFrame = 0;
                        loopMax = (byte)(playerSprite.poses[32].count-1);
                        loopIndex = 0;
                    }
                    break;
                case 1:
                    introStep++;
                    stepFrameMax = (byte)(coverCg.poses[introStep].count - 1);
                    stepFrame = 0;
                    shotsLeft = 5;
                    waitCounter = (byte)(skillSprite.poses[22].count-1);
                    shotMax = (byte)(skillSprite.poses[17].count-1);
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
                                shotMax = (byte)(skillSprite.poses[17].count-1);
                                fxOffsetX = 38;
                                fxOffsetY = -35 + GraphicsUtil.randomRange(-15, 15);
                                shotsLeft--;
                                if (shotsLeft == 0) {
                                    introStep++;
                                    stepFrameMax = (byte)(coverCg.poses[introStep].count - 1);
                                    stepFrame = 0;
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    introStep++;
                    stepFrameMax = (byte)(coverCg.poses[introStep].count - 1);
                    stepFrame = 0;
                    shotMax = (byte)(skillSprites[0].poses[0].count-1);
                    shotIndex = 0;
                    loopMax = (byte)(npcSprite.poses[4].count-1);
                    loopIndex = 0;
                    break;
                case 4:
                    if (loopIndex < loopMax) {
                        loopIndex++;
                    } else if (shotIndex < shotMax) {
                        shotIndex++;                        
                    } else{
                        introStep++;
                        stepFrameMax = (byte)(coverCg.poses[introStep].count - 1);
                        stepFrame = 0;
                        loopMax = (byte)(playerSprite.poses[32].count-1);
                        loopIndex = 0;
                        shotIndex = 0;
                    }
                    break;
                case 5:
                    introStep++;
                    stepFrameMax = (byte)(coverCg.poses[introStep].count - 1);
                    stepFrame = 0;
                    shotMax = (byte)(skillSprites[1].poses[0].count-1);
                    shotIndex = 0;
                    loopMax = (byte)(npc3Sprite.poses[4].count-1);
                    loopIndex = 0;
                    break;
                case 6:
                    if (loopIndex < loopMax) {
                        loopIndex++;
                    } else if (shotIndex < shotMax) {
                        shotIndex++;                        
                    } else{
                        introStep++;
                        stepFrameMax = (byte)(coverCg.poses[introStep].count - 1);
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
    public static int idleDelay = 125;

    ActionFile coverCg;
    ActionFile playerSprite;
    ActionFile skillSprite;
    ActionFile npcSprite;
    ActionFile npc3Sprite;
    ActionFile[] skillSprites;    

    private void initSprites() {
        String[] frameNames = new String[5];
        frameNames[0] = "cg_2";
        frameNames[1] = "face_ags";
        frameNames[2] = "face_as";
        frameNames[3] = "face_axn";
        frameNames[4] = "face_bld";
		coverCg = GameUtils.loadActionFile("cg_2", frameNames, true);
		String[] frameNames2 = new String[9];
        frameNames2[0] = "p_as";
        frameNames2[1] = "ps_yanchen";
        frameNames2[2] = "avatar_s_01";
        frameNames2[3] = "avatar2_gun1";
        frameNames2[4] = "skill_gun1";
        frameNames2[5] = "skill_gun2";
        frameNames2[6] = "skill_jian1";
        frameNames2[7] = "skill_11";
        frameNames2[8] = "skill_dao";
        playerSprite = GameUtils.loadActionFile("p_as", frameNames2, true);
        String[] frameNames3 = new String[5];
        frameNames3[0] = "p_axn";
        frameNames3[1] = "avatar1_book1";
        frameNames3[2] = "avatar1_book2";
        frameNames3[3] = "skill_axn";
        frameNames3[4] = "skill_gun1";
        skillSprite = GameUtils.loadActionFile("p_axn", frameNames3, true);
		String[] frameNames4 = new String[5];
        frameNames4[0] = "npc_0";
        frameNames4[1] = "skill_gun2";
        frameNames4[2] = "avatar_s_02";
        frameNames4[3] = "skill_yinying";
        frameNames4[4] = "skill_11";
		npcSprite = GameUtils.loadActionFile("npc_0", frameNames4, true);
		String[] frameNames5 = new String[2];
        frameNames5[0] = "npc_3";
        frameNames5[1] = "skill_yinying";
		npc3Sprite = GameUtils.loadActionFile("npc_3", frameNames5, true);


        skillSprites = new ActionFile[2];
        String[] frameNames6 = new String[2];
        frameNames6[0] = "skill_03";
        frameNames6[1] = "skill_04";
        skillSprites[0] = GameUtils.loadActionFile("skill_03", frameNames6, true);
        state = -1;
        String[] frameNames7 = new String[1];
        frameNames7[0] = "skill_17";
        skillSprites[1] = GameUtils.loadActionFile("skill_17", frameNames7, true);
        
        shotMax = 0;
        shotIndex = 0;
        stepFrameMax = (byte)(coverCg.poses[0].count - 1);
        stepFrame = 0;
        loopMax = (byte)(playerSprite.poses[32].count-1);
		loopIndex = 0;

        introStep = 0;
		state = -1;
    }
	
	void drawSkip(Graphics g) {
        coverCg.drawPose(g, (int)introStep, stepFrame, 120, 160);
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
                    skillSprite.drawPose(g, 22, skillSprite.poses[22].count - 1 - waitCounter, x + 24, y - 10);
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

	boolean unlockFlag;
    private static final int[] directionBits = {8, 4, 2, 1};
    public static final int[][][][] moveOffsets = new int[][][][]{
               {{{0,-1},{-1,-1},{0,-2},{-1,-2}},{{0, 1},{-1, 1},{0, 2},{-1, 2}}},
        {{{0,-1},{ 1,-1},{0,-2},{ 1,-2}},{{0, 1},{ 1, 1},{0, 2},{ 1, 2}}},
        {{{-1,0},{-1,-1},{-2,0},{-2,-1}},{{ 1,0},{ 1,-1},{ 2,0},{ 2,-1}}},
        {{{-1,0},{-1, 1},{-2,0},{-2, 1}},{{ 1,0},{ 1, 1},{ 2,0},{ 2, 1}}}
    };


    boolean battleOn;
    ActionFile playerHud;
    ActionFile cgSprite;
    int currentRow;
    int effectDelay;
    int[] comboTimers;
    int[] comboCounters;
    int[][] spawnPoints = new int[8][2];
    int inputKey = -1;
    String[] helpLines;
    public static String toastText = null;
    byte actionStep;
    boolean[] enabledSlots;
    boolean actionPending2;

    ActionFile arrowSprite;
    byte optionMode;
    byte lastSelected;
    Vector inventory = new Vector(4);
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
    
}
