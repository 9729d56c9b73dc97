package unnamed;

import com.fenroto.client.GameMidlet;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, Factory {

    public static GameCanvas instance;
    static Font font = GameUtil.smallFont;
    private static int fontHeight = font.getHeight();
    private byte state; // current screen
    private byte prevState;
    private byte nextState;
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
    private Image bannerImage;
    private Image[] faceImages;
    private Image iconImage2;
    private Image borderImage;
    private Image iconImage3;
    private int animTick;
    private Image lifeIcon;
    static MusicPlayer bgm;
    static String coverMusicPath = "/cover.mid";
    static byte lifeCount;
    final static byte[] alphaSteps = {0, 33, 67, 100};
    byte alpha = 50;
    static Ball[] buttons = new Ball[2];
    private String title = "";
    private Ball activeDialog;
    private byte menuCursor;
    boolean dirty;
    private String[] recordTitles = new String[]{"", ""};
    String[] recordKeys = new String[]{"record0", "record1"};
    private ActionFile loadingSpinner;//loading animation
    private Image loadingImage;
    private int counter;
    int tick = 0;
    public MapView currentScene;
    static String[] eventKeys = new String[]{"event", "stageID"};
    public int stageId;
    private int bonusCount;
    private int elapsed;
    private byte dialogType;
    private Ball currentEvent;
    private Vector dialogQueue = new Vector();
    private Vector dialogTypes = new Vector();
    private Vector delayQueue = new Vector();
    long startTime;
    private final int lineHeight = font.getHeight() + 10;
    private Ball[] ballSlots = new Ball[3];
    String[] lines;
    int charOffset = 0;
    int lineIndex = 0;
    int linesPerPage = 0;
    int pageIndex = 0;
    private Vector effectList = new Vector(5);
    private Image nameBarImage; //name bar
    private int mapDuration;
    private int bufferX;
    private int bufferY;
    private int cursorY;
    private int cursorStep;
    public static String picPath = "/pic/";
    public static String actionPath = "/action/";
    public static Image dpImage;
    public static Image iconImage;
    public static Image frameImage;
    public static ActionFile cachedSpriteA;
    public static ActionFile cachedSpriteB;
    public static ActionFile cachedSpriteC;
    private int gameoverY;
    private int gameoverFrame;
    private int gameoverX;
    private final int baseX;
    private final int baseY;
    private final int screenWidth;
    private final int screenHeight;
    private byte cursorCol;
    private byte cursorRow;
    private Image[] arrowImages;
    private boolean active;
    private boolean cancelPending;
    private boolean actionPending;
    Image itemSprites;
    private Image pendingImage;
    private Image[] digitImages;
    static Image frameImage2;
    private Image goldIcon;
    private Image energyBarImage;
    private Image ammoBarImage;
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
    Image fallbackIcon;
    private String currentLabel;
    private Ball tooltip;
    ActionFile hud;
    private boolean dialogOpen;
    private Vector actors = new Vector(80, 10);
    private Vector effects = new Vector(5, 2);
    private Vector bullets = new Vector(5, 2);
    private Vector bottomSprites2 = new Vector(5, 2);
    private Vector bottomSprites = new Vector(5, 2);
    public Vector drops = new Vector(10, 5);
    public Vector drops2 = new Vector(20, 5);
    public Vector effectsQueue = new Vector(10, 2);
    private byte battleState;
    public Hero gameState;
    boolean leftHeld;
    boolean moveDown;
    boolean moveLeft;
    boolean downHeld;
    boolean battlePaused;
    public boolean exitRequested;
    public static ActionFile iconSprite;
    public static ActionFile emoteSprite;
    private ActionFile effectSprite;
    public boolean linkOpened;
    public boolean autoBuy = false;
    boolean exitPending;
    int pointerX;
    int pointerY;
    ActionFile arrowSprite;
    boolean pageTurning;
    byte pageDelay;

    private void loadLogoImages() {
        if (autoBuy) {
            faceImages = new Image[1];
            faceImages[0] = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("logo.p").toString());
        } else {
            faceImages = new Image[8];
            for (int i = 0; i < faceImages.length; i++) {
                faceImages[i] = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("logo").append(i).append(".p").toString());
            }
            iconImage2 = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("bg.p").toString());
        }
        animTick = 0;
        state = 0;
    }

    private void releaseLogoImages() {
        for (int i = 0; i < faceImages.length; i++) {
            faceImages[i] = null;
        }
        faceImages = null;
    }

    protected void hideNotify() {
        if (state == 12) {
            battlePaused = false;
            gameState.pause();
        }
        if (state != 16) {
            if (lifeCount != 0 && bgm != null) {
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
        GameUtil.pressKey(key);
    }

    protected void keyReleased(int key) {
        GameUtil.pressAltKey(key);
        GameUtil.clearCurrentKey();
        if (GameUtil.isAltUp()) {
            leftHeld = false;
        }
        if (GameUtil.isAltDown()) {
            moveDown = false;
        }
        if (GameUtil.isAltLeft()) {
            moveLeft = false;
        }
        if (GameUtil.isAltRight()) {
            downHeld = false;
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
                    if (lastRow == 1) {
                        lastRow = 0;
                        buttons[lastRow].offset = 0;
                    }
                    if (lifeCount < alphaSteps.length - 1) {
                        lifeCount++;
                        if (lifeCount == 1) {
                            playBgm();
                        } else {
                            bgm.stop();
                            bgm.setVolume(alphaSteps[lifeCount]);
                            bgm.play();
                        }
                    }
                }
                //点击减数字
                if (GraphicsUtil.pointInRect(x, y, 54, 115, 18, 22)) {
                    if (lastRow == 1) {
                        lastRow = 0;
                        buttons[lastRow].offset = 0;
                    }
                    if (lifeCount > 0) {
                        lifeCount--;
                        if (lifeCount == 0) {
                            bgm.close();
                            bgm = null;
                        } else {
                            bgm.stop();
                            bgm.setVolume(alphaSteps[lifeCount]);
                            bgm.play();
                        }
                    }
                }
                //点击减数字
                if (GraphicsUtil.pointInRect(x, y, 78, 225, 18, 22)) {
                    if (lastRow == 0) {
                        lastRow = 1;
                        buttons[lastRow].offset = 0;
                    }
                    if (alpha > 10) {
                        alpha -= 10;
                    }
                }
                //点击加数字
                if (GraphicsUtil.pointInRect(x, y, 142, 225, 18, 22)) {
                    if (lastRow == 0) {
                        lastRow = 1;
                        buttons[lastRow].offset = 0;
                    }
                    if (alpha <= 40) {
                        alpha += 10;
                    }
                    break;
                }
                //close
                if (GraphicsUtil.pointInRect(x, y, 212, 294, 26, 24)) {
                    for (int i = 0; i < buttons.length; i++) {
                        buttons[i] = null;
                    }
                    restoreState();
                }
                break;
            case 4:
                // music off
                if (GraphicsUtil.pointInRect(x, y, (240 + bannerImage.getWidth() >> 1) - 23, 270, 22, 22)) {
                    lifeCount = 0;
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
                    if (lifeCount == 0) {
                        lifeCount = 2;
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
                if (!keyHeld) {
                    //last
                    if (GraphicsUtil.pointInRect(x, y, arrowLeftX - 3, arrowY - 5, 20, 24)) {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = 0x4;
                        }
                        keyHeld = true;
                        animFrame = 0;
                        pendingSelection = menuIndex;
                        //next
                    } else if (GraphicsUtil.pointInRect(x, y, arrowRightX - 8, arrowY - 5, 20, 24)) {
                        menuIndex++;
                        if (menuIndex > 4) {
                            menuIndex = 0;
                        }
                        keyHeld = true;
                        animFrame = 0;
                        pendingSelection = menuIndex;
                    }
                    //position touch
                    if (GraphicsUtil.pointInRect(x, y, buttonX, buttonY + (cursorY2 >> 1) - 16, cursorX, 32)) {
                        //select
                        switch (menuIndex) {
                            case 0://New game
                            case 1://continue game
                                if (menuIndex == 0) {
                                    dirty = true;
                                } else {
                                    dirty = false;
                                }
                                loadSlotNames("ResistTheGod_recordTitle");
                                saveState((byte) 7);
                                menuCursor = 0;
                                break;
                            case 0x2:
                                lastRow = 0;
                                saveState((byte) 3);
                                break;
                            case 0x3:
                                activeDialog = new Ball(aboutText, screenWidth - 20, screenHeight - 40, font.getHeight() / 10, font.getHeight(), font);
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
                boolean flag = false;
                //select first position
                if (GraphicsUtil.pointInRect(x, y, baseX + 32, baseY + 15, 140, 54)) {
                    menuCursor = 0;
                    flag = true;
                }
                //select second
                if (GraphicsUtil.pointInRect(x, y, baseX + 32, baseY + 79, 140, 54)) {
                    menuCursor = 1;
                    flag = true;
                }
                if (flag && recordTitles[menuCursor].length() > 1) {
                    loadGameData();
                    loadGame(new StringBuffer().append("ResistTheGod").append(recordKeys[menuCursor]).toString());
                    stageId = DataRegistry.get(eventKeys[1]).getInt();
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
                if (battleState == 0 && gameState.mode == 0) {
                    int startX = 63;
                    int startY = 292;
                    int spacing = 20;

                    for (int index = 0; index < gameState.skillSlots.length; index++) {
                        if (gameState.skillSlots[index] != null && GraphicsUtil.pointInRect(x, y, startX + index * spacing, startY, gameState.iconWidth, gameState.iconHeight)) {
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
                    cancelPending = false;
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
                    enterMainMenu();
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
        background = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("title.p").toString());
        Image[] images = new Image[2];
        images[0] = GraphicsUtil.loadPngImage(new StringBuffer().append(actionPath).append("text_menu.p").toString());
        images[1] = GraphicsUtil.loadPngImage(new StringBuffer().append(actionPath).append("ui_menutext.p").toString());
        menuSprite = ActionFile.loadFromResource(new StringBuffer().append(actionPath).append("ui_menutext.n").toString(), images);
        Image[] musicImages = new Image[2];
        musicImages[0] = GraphicsUtil.loadPngImage(new StringBuffer().append(actionPath).append("ui_menu2.p").toString());
        musicImages[1] = GraphicsUtil.loadPngImage(new StringBuffer().append(actionPath).append("ui_music.p").toString());
        effect2 = ActionFile.loadFromResource(new StringBuffer().append(actionPath).append("ui_menu1.n").toString(), musicImages);
        if (boxImage == null) {
            boxImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_frame.p").toString());
        }
        if (markerImage == null) {
            markerImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_tip.p").toString());
        }
        if (lifeIcon == null) {
            lifeIcon = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_music.p").toString());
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
        keyHeld = true;
        state = 5;
    }

    private void releaseMenuImages() {
        backImage = null;
        background = null;
        pendingSelection = 0;
        animFrame = 0;
        if (menuSprite != null) {
            menuSprite.images = null;
            menuSprite = null;
        }
        keyHeld = false;
    }

    void layoutButtons() {
        cursorX = 72;
        cursorY2 = 20;
        buttonX = 240 - cursorX >> 1;
        buttonY = 320 - cursorY2 - 20;
        arrowLeftX = buttonX - arrowImages[0].getWidth() - 20;
        arrowRightX = buttonX + cursorX + 20;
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
        if (frameImage2 == null) {
            frameImage2 = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_sign.p").toString());
        }
        if (itemSprites == null) {
            itemSprites = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("icon_zb.p").toString());
        }
        bagIcon = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_gdt.p").toString());
        nameBarImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("speaker_bg.p").toString());
        fallbackIcon = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("gold.p").toString());
        for (int i = 0; i < 3; i++) {
            ballSlots[i] = new Ball("", 240, 1, font, font.getHeight() + 2);
        }
        if (goldIcon == null) {
            goldIcon = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_hp.p").toString());
        }
        if (energyBarImage == null) {
            energyBarImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_mp.p").toString());
        }
        if (ammoBarImage == null) {
            ammoBarImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("ui_sp.p").toString());
        }
        if (hud == null) {
            String[] names = new String[4];
            names[0] = "ui_unit0";
            names[1] = "ui_unit1";
            names[2] = "rolehead";
            names[3] = "frame";
            hud = GameUtil.loadActionFile("ui_unit", names, false);
        }
        if (emoteSprite == null) {
            String[] names = new String[1];
            names[0] = "biaoqing";
            emoteSprite = GameUtil.loadActionFile("biaoqing", names, false);
        }
        String[] names = new String[1];
        names[0] = "jiantou";
        arrowSprite = GameUtil.loadActionFile("jiantou", names, false);
        bottomButtonImage = GraphicsUtil.loadPngImage(new StringBuffer().append(picPath).append("menutip.p").toString());
    }

    private void releaseUiImages() {
        goldIcon = null;
        energyBarImage = null;
        ammoBarImage = null;
        itemSprites = null;
        bagIcon = null;
        nameBarImage = null;
        digitImages = null;
        frameImage2 = null;
        currentScene.release();
        currentScene = null;
        dpImage = null;
        iconImage = null;
        frameImage = null;
        pendingImage = null;
        fallbackIcon = null;
        if (cachedSpriteA != null) {
            cachedSpriteA.images = null;
            cachedSpriteA = null;
        }
        if (cachedSpriteB != null) {
            cachedSpriteB.images = null;
            cachedSpriteB = null;
        }
        if (cachedSpriteC != null) {
            cachedSpriteC.images = null;
            cachedSpriteC = null;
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
        gameState.releaseResources();
        for (int i = 0; i < actors.size(); i++) {
            Sprite sprite = (Sprite) actors.elementAt(i);
            if (sprite != null) {
                sprite.release();
            }
        }
        effectList.removeAllElements();
        bullets.removeAllElements();
        bottomSprites2.removeAllElements();
        bottomSprites.removeAllElements();
        effects.removeAllElements();
        drops.removeAllElements();
        drops2.removeAllElements();
        effectsQueue.removeAllElements();
        actors.removeAllElements();
        GameUtil.imageCache.clear();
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
            equipMenuSprite = GameUtil.loadActionFile("ui_menu", names, false);
        }
    }

    void releaseEquipImages() {
        if (equipMenuSprite != null) {
            equipMenuSprite.images = null;
            equipMenuSprite = null;
        }
    }

    void enterMainMenu() {
        releaseExpImages();
        state = 12;
        achievementIndex = 0;
        cursorRow = 0;
        active = false;
        cancelPending = false;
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
        if (lifeCount > 0) {
            if (bgm != null) {
                bgm.close();
                bgm = null;
            }
            bgm = new MusicPlayer(coverMusicPath, -1);
            bgm.setVolume(alphaSteps[lifeCount]);
            bgm.play();
        }
    }

    private void startGame() {
        state = 9;
        counter = 0;
        new RepaintThread(this).start();
        if (gameState != null && gameState.isRunning()) {
            gameState.runState = 0x1;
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
            loadUnitDefs("/role.tbd");
            loadMonsterDefs("/famulus.tbd");
            loadCardDefs("/sprite.tbd");
            loadLevelDefs("/enemy.tbd");
            loadEventDefs("/equip.tbd");
            loadItems("/item.tbd");
            resetState();
            releaseMenuImages();
            loadUiImages();
            loadSlotNames("ResistTheGod_recordTitle");
        } catch (Exception exception) {
            exception.printStackTrace();
            GraphicsUtil.printError(exception);
        }
    }
}
