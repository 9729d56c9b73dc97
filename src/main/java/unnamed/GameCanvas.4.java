package unnamed;

import com.fenroto.client.GameMidlet;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// 核心画布类：处理输入
public class GameCanvas extends FullCanvas implements Runnable, Factory {
    public static GameCanvas instance;
    static Font font = GameUtils.smallFont;
    private static int fontHeight = font.getHeight();
    private byte state;
    private byte prevState;
    private byte nextState;
    Image background;
    private ActionFile menuSprite;
    private byte menuIndex;
    private byte lastRow;
    private byte pendingSelection;
    private byte animFrame;
    private boolean keyHeld;
    int arrowY;
    private Image iconImage2;
    private Image iconImage3;
    private int animTick;
    static MusicPlayer bgm;
    static byte lifeCount;
    static final byte[] alphaSteps = new byte[]{0, 33, 67, 100};
    byte alpha = 50;
    static Ball[] buttons = new Ball[2];
    private String title = "";
    private Ball activeDialog;
    private byte menuCursor;
    boolean dirty;
    private String[] recordTitles = new String[]{"", ""};
    private String[] saveSlotLabels = new String[]{"无存档", "存档点"};
    String[] recordKeys = new String[]{"record0", "record1"};
    int tick = 0;
    public MapView currentScene;
    public int cameraX;
    public int cameraY2;
    Image background2;
    ActionFile overlay;
    byte brightness;
    private byte keyHold;
    static String[] eventKeys = new String[]{"event", "stageID"};
    public int stageId;
    public int eventId;
    private byte cameraMode;
    private int bonusCount;
    private int cameraY;
    private Sprite[] movers;
    private int[] hitValues;
    private int[] damageValues;
    private int[] moveLimits;
    private int[] delayValues;
    private boolean followPlayer;
    private byte dialogType;
    private byte lastDir;
    private int ballSpeed = 35;
    int linesPerPage = 0;
    private int dragStartY;
    private Sprite effect;
    boolean mapReady;
    private byte bagMode;
    public int focusIndex;
    private int mapDuration;
    private int cameraShiftX;
    private int cameraShiftY;
    private int bufferX;
    private int bufferY;
    private int cursorStep;
    private int gameoverX;
    private final int baseX;
    private final int baseY;
    private final int screenWidth;
    private final int screenHeight;
    private byte cursorCol;
    private byte actionIndex;
    private boolean active;
    private boolean cancelPending;
    private byte achievementIndex;
    private byte buyMode;
    private byte equipSlot;
    boolean[][] blockedTiles = new boolean[3][];
    boolean[][] activeFlags = new boolean[3][];
    private int listOffset;
    private String[] helpLines2;
    public Vector drops = new Vector(10, 5);
    public Hero gameState;
    public Monster companion;
    public boolean hasWeapon;
    boolean leftHeld;
    boolean moveDown;
    boolean moveLeft;
    boolean downHeld;
    boolean battlePaused;
    private boolean noWeaponMsg;
    int noWeaponTimer;
    public boolean busy3;
    public boolean exitRequested;
    private boolean busy;
    public boolean linkOpened;
    public boolean autoBuy = false;
    boolean exitPending;
    boolean battleOn;
    ActionFile cgSprite;
    int currentRow;
    int effectDelay;
    int[] comboTimers;
    int[] comboCounters;
    int[][] spawnPoints = new int[8][2];
    int inputKey = -1;
    String[] helpLines;
    byte actionStep;
    boolean[] enabledSlots;
    boolean actionPending2;
    byte optionMode;
    byte lastSelected;
    Vector inventory = new Vector(4);
    Ball buttonPanel;
    byte selectedItem;

    void updateMovers() {
        prepareMoveStep();
        int allIdle = 1;

        for (int i = 0; i < movers.length; i++) {
            if (movers[i] != null) {
                if (damageValues[i] != 0) {
                    if (delayValues[i] < moveLimits[i] - damageValues[i])
                        delayValues[i] += damageValues[i];
                    else
                        delayValues[i] = moveLimits[i];

                    if (delayValues[i] >= moveLimits[i]) {
                        movers[i].setAction((byte) 0);
                    } else {
                        movers[i].setAction((byte) 1);

                        switch (hitValues[i]) {
                            case 0 -> movers[i].translate(-damageValues[i], 0);
                            case 1 -> movers[i].translate(damageValues[i], 0);
                            case 2 -> movers[i].translate(0, -damageValues[i]);
                            case 3 -> movers[i].translate(0, damageValues[i]);
                        }

                        if (movers[i] == gameState) {
                            if (followPlayer) {
                                centerCamera();
                            } else {
                                bonusCount = gameState.worldX - 120;
                                if (bonusCount < 0) {
                                    bonusCount = 0;
                                } else if (bonusCount > currentScene.mapWidth - 240) {
                                    bonusCount = currentScene.mapWidth - 240;
                                }

                                cameraY = gameState.worldY - 160;
                                if (cameraY < 0) {
                                    cameraY = 0;
                                } else if (cameraY > currentScene.mapHeight - 320) {
                                    cameraY = currentScene.mapHeight - 320;
                                }
                            }
                        }

                        allIdle = 0;
                    }
                } else if (delayValues[i] > 0) {
                    delayValues[i]--;
                    movers[i].setAction((byte) 1);
                    allIdle = 0;
                } else {
                    movers[i].setAction((byte) 0);
                }
            }
        }

        if (allIdle != 0) {
            movers = null;
            hitValues = null;
            damageValues = null;
            moveLimits = null;
            delayValues = null;
            state = 12;
            setKind((byte) 3);
            GameUtils.clearKeys();
        }

    }

    void stepMovement() {
        if (mapReady && focusIndex > 0) {
            cameraShiftX = (bagMode & 1) == 1 ? (-1 + ((focusIndex & 1) << 1)) * mapDuration : 0;
            cameraShiftY = (bagMode & 1) == 0 ? (-1 + ((focusIndex & 1) << 1)) * mapDuration : 0;
            --focusIndex;
            if (focusIndex == 0) {
                cameraShiftX = 0;
                cameraShiftY = 0;
                resetMapOffset();
            }
        }

    }

    public void handleRelease() {
        if (state == 12) {
            if (!leftHeld && !moveDown && !moveLeft && !downHeld) {
                battlePaused = false;
                if (gameState.actionState == 1)
                    gameState.setAction((byte) 0);

            }

            if (GameUtils.isAltFire(true)) {
                if (gameState.actionState == 5)
                    gameState.comboQueued = false;

                noWeaponMsg = false;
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
                        switch (lastRow) {
                            case 0 -> {
                                if (lifeCount > 0) {
                                    --lifeCount;
                                    if (lifeCount == 0) {
                                        bgm.release();
                                        bgm = null;
                                    } else {
                                        bgm.stop();
                                        bgm.setVolume(alphaSteps[lifeCount]);
                                        bgm.play();
                                    }
                                }
                            }
                            case 1 -> {
                                if (alpha > 10)
                                    alpha = (byte) (alpha - 10);
                            }
                        }
                    } else if (GameUtils.isRight()) {
                        switch (lastRow) {
                            case 0 -> {
                                if (lifeCount < alphaSteps.length - 1) {
                                    ++lifeCount;
                                    if (lifeCount == 1) {
                                        playBgm();
                                    } else {
                                        bgm.stop();
                                        bgm.setVolume(alphaSteps[lifeCount]);
                                        bgm.play();
                                    }
                                }
                            }
                            case 1 -> {
                                if (alpha <= 40)
                                    alpha = (byte) (alpha + 10);
                            }
                        }
                    } else if (GameUtils.isPressed(10, true)) {
                        restoreState();
                    }
                    break;
                case 4:
                    if (GameUtils.isPressed(10, true)) {
                        lifeCount = 0;
                        releaseCoverImages();
                        if (autoBuy) {
                            initSprites();
                        } else {
                            loadLogoImages();
                        }
                    } else if (GameUtils.isFire(true) || GameUtils.isPressed(9, true)) {
                        if (lifeCount == 0)
                            lifeCount = 2;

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
                                if (cancelPending) {
                                    cancelPending = false;
                                } else {
                                    if (prevState == 18)
                                        active = true;

                                    restoreState();
                                }
                            }
                        } else if (dirty) {
                            if (recordTitles[menuCursor].length() > 1) {
                                if (!cancelPending) {
                                    cancelPending = true;
                                    helpLines = new String[2];
                                    helpLines[0] = "读取";
                                    helpLines[1] = "删除";
                                    listOffset = font.stringWidth(helpLines[0]) + 10;
                                    actionIndex = 0;
                                } else {
                                    cancelPending = false;
                                    helpLines = null;
                                    if (actionIndex == 0) {
                                        startGame();
                                        loadGameData();
                                        loadGame("ResistTheGod" + recordKeys[menuCursor]);
                                        stageId = DataRegistry.lookup(eventKeys[1]).getValue();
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
                            stageId = DataRegistry.lookup(eventKeys[1]).getValue();
                            if (stageId == 0) {
                                openScreen("start.s", false);
                            } else {
                                openScreen(stageId + ".s", false);
                            }
                        }
                    } else if (!cancelPending) {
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
                    handleBagInput();
                    break;
                case 16:
                    handleSplashInput();
                    break;
                case 17:
                    advanceDialogQueue();
                    break;
                case 18:
                    handleInput2();
                    break;
                case 22:
                    startNewGame();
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
                    handleEnhanceInput();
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
            switch (brightness) {
                case 0 -> { }
                case 1 -> {
                    if (eventId < 129) {
                        brightness = 0;
                    }
                }
                case 4 -> {
                    if (eventId >= 124) {
                        brightness = 3;
                    } else {
                        brightness = 2;
                    }
                }
                default -> --brightness;
            }
        } else if (GameUtils.isDown()) {
            switch (brightness) {
                case 0 -> {
                    if (eventId >= 103) {
                        brightness = 1;
                    }
                }
                case 1 -> {
                    if (eventId >= 109) {
                        brightness = 2;
                    }
                }
                case 2 -> {
                    if (eventId >= 124) {
                        brightness = 3;
                    } else if (eventId >= 115) {
                        brightness = 4;
                    }
                }
                case 3 -> brightness = 4;
                case 4 -> {
                    if (eventId >= 129) {
                        brightness = 5;
                    }
                }
                case 5 -> {
                    if (eventId >= 131) {
                        brightness = 6;
                    }
                }
                case 6 -> {
                    if (eventId >= 132) {
                        brightness = 7;
                    }
                }
                case 7 -> {
                    if (eventId >= 136) {
                        brightness = 8;
                    }
                }
                case 8 -> {
                    if (eventId >= 137) {
                        brightness = 9;
                    }
                }
                case 9 -> {
                    if (eventId >= 142) {
                        brightness = 10;
                    }
                }
                case 10 -> {
                    if (eventId >= 144) {
                        brightness = 11;
                    }
                }
                case 11 -> {
                    if (eventId >= 147) {
                        brightness = 12;
                    }
                }
            }
        } else {
            if (GameUtils.isFire(true) || GameUtils.isPressed(9, true)) {
                overlay.images = null;
                overlay = null;
                background2 = null;

                switch (brightness) {
                    case 0 -> openScreen("100.s", true);
                    case 1 -> {
                        if (eventId >= 103)
                            openScreen("150.s", true);
                    }
                    case 2 -> {
                        if (eventId >= 109)
                            openScreen("200.s", true);
                    }
                    case 3 -> {
                        if (eventId >= 124)
                            openScreen("250.s", true);
                    }
                    case 4 -> {
                        if (eventId >= 115)
                            openScreen("300.s", true);
                    }
                    case 5 -> {
                        if (eventId >= 129)
                            openScreen("350.s", true);
                    }
                    case 6 -> {
                        if (eventId >= 131)
                            openScreen("400.s", true);
                    }
                    case 7 -> {
                        if (eventId >= 132)
                            openScreen("450.s", true);
                    }
                    case 8 -> {
                        if (eventId >= 136)
                            openScreen("500.s", true);
                    }
                    case 9 -> {
                        if (eventId >= 137)
                            openScreen("550.s", true);
                    }
                    case 10 -> {
                        if (eventId >= 142)
                            openScreen("600.s", true);
                    }
                    case 11 -> {
                        if (eventId >= 144)
                            openScreen("650.s", true);
                    }
                    case 12 -> {
                        if (eventId >= 147)
                            openScreen("700.s", true);
                    }
                }
            } else if (GameUtils.isPressed(10, true)) {
                overlay.images = null;
                overlay = null;
                background2 = null;
                state = 12;
            }
        }

    }

    private void handleMainInput() {
        if (busy)
            updateMessageBox();
        else if (!busy3 && !gameState.isBusy())
            if (actionStep == 2) {
                readDirectionKey();
                actionPending2 = true;
                if (lastSelected == inputKey) {
                    if (inputKey == 5) {
                        enterTrainMenu();
                    }

                    actionPending2 = false;
                }

                actionStep = 0;
                setKind((byte) 3);
            } else {
                battlePaused = false;
                leftHeld = false;
                moveDown = false;
                moveLeft = false;
                downHeld = false;
                if (gameState.moveState == 0) {
                    if (GameUtils.isUp()) {
                        inputKey = 0;
                        leftHeld = true;
                        battlePaused = true;
                    } else if (GameUtils.isDown()) {
                        inputKey = 1;
                        moveDown = true;
                        battlePaused = true;
                    } else if (GameUtils.isLeft()) {
                        inputKey = 2;
                        moveLeft = true;
                        battlePaused = true;
                    } else if (GameUtils.isRight()) {
                        inputKey = 3;
                        downHeld = true;
                        battlePaused = true;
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
                    } else if (GameUtils.isPressed(11, true) && gameState.comboMeter == 100 && companion != null) {
                        startBattle();
                    }
                }

                if (GameUtils.isFire(true)) {
                    inputKey = 4;
                    int handled = 0;
                    if (gameState.moveState == 0) {
                        effect = findActiveEvent();
                        if (effect != null && effect.scriptName != null) {
                            GameUtils.clearKeys();
                            switch (gameState.facing) {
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
                            noWeaponMsg = true;
                            noWeaponTimer = 0;
                        } else {
                            addDialog("未装备武器", 0, (byte) 1);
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
        helpLines2 = new String[4];
        helpLines2[0] = "购买金钱";
        helpLines2[1] = "购买等级";
        helpLines2[2] = "购买技能点";
        helpLines2[3] = "宝石大礼包";
        listOffset = font.stringWidth(helpLines2[3]) + 10;
        state = 31;
    }

    void removeInventoryItem() {
        if (actionStep == 1) {

            int idx = 0;
            while (idx < inventory.size()) {
                if (inputKey != ((IntValue) inventory.elementAt(idx)).getValue()) {
                    ++idx;
                    continue;
                }

                inventory.removeElementAt(idx);
                if (optionMode == 0 && inputKey < 4) {
                    enabledSlots[inputKey] = false;
                }

                inputKey = -1;
                break;
            }

            if (inventory.size() < 1) {
                gameState.clearState();
                actionStep = 0;
                setKind((byte) 3);
            }

        }
    }

    public void startBattle() {
        battleOn = true;
        int size = drops.size();

        int i;
        for (i = 0; i < size; ++i) {
            Unit unit = (Unit) instance.drops.elementAt(i);
            if (!unit.isDead()) {
                unit.hidden = true;
            }
        }
        effectDelay = cgSprite.poses[0].frames - 1;
        currentRow = 0;
        comboTimers = new int[8];
        comboCounters = new int[8];
        Vector vector = new Vector(9);

        for (i = 0; i < 9; ++i) {
            vector.addElement(new Integer(i));
        }

        for (i = 0; i < spawnPoints.length; ++i) {
            int slot = GraphicsUtil.randomRange(0, vector.size());
            int intValue = (Integer) vector.elementAt(slot);
            spawnPoints[i][0] = (intValue % 3 * 240 / 3) + GraphicsUtil.randomRange(35, 45);
            spawnPoints[i][1] = (intValue / 3 * 320 / 3) + GraphicsUtil.randomRange(43, 63);
            vector.removeElementAt(slot);
        }

        companion.worldX = cameraX + (240 - companion.sprite.width >> 1) + 55;
        companion.worldY = cameraY2 + (320 - companion.sprite.height >> 1) + 35;
        companion.visible = true;
        companion.refresh();
        configureActor(-2, 12, true, false, -1);
        if (gameState.worldX - cameraX < 240 - gameState.sprite.width >> 1) {
            gameState.setDirection((byte) 0);
        } else {
            gameState.setDirection((byte) 1);
        }

        comboTimers[0] = gameState.skillSets[5].levels[gameState.facing].frames - 1;
        gameState.setAction((byte) 17);
    }

    void endBattle() {
        battleOn = false;
        gameState.comboMeter = 0;
        int size = instance.drops.size();

        for (int i = 0; i < size; ++i) {
            Unit unit = (Unit) instance.drops.elementAt(i);
            if (!unit.isDead()) {
                unit.hidden = false;
            }
        }

        companion.visible = false;
        companion.frozen = false;
        companion.stop();
        gameState.clearState();
    }

    void handleMenuInput() {
        if (!keyHeld) {
            if (GameUtils.isLeft()) {
                --menuIndex;
                if (menuIndex < 0) {
                    menuIndex = 5;
                }

                keyHeld = true;
                animFrame = 0;
                pendingSelection = menuIndex;
            } else if (GameUtils.isRight()) {
                ++menuIndex;
                if (menuIndex > 5) {
                    menuIndex = 0;
                }

                keyHeld = true;
                animFrame = 0;
                pendingSelection = menuIndex;
            }

            if (GameUtils.isFire(true) || GameUtils.isPressed(9, true)) {
                switch (menuIndex) {
                    case 0:
                    case 1:
                        if (menuIndex == 0) {
                            dirty = true;
                        } else {
                            dirty = false;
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
                        lastRow = 0;
                        saveState((byte) 3);
                        break;
                    case 4:
                        activeDialog = new Ball(text, screenWidth - 20, screenHeight - 40, font.getHeight() / 10, font.getHeight(), font);
                        saveState((byte) 1);
                        break;
                    case 5:
                        saveState((byte) 25);
                        break;
                }
            }
        }

    }

    void updateBlockedTiles() {

        for (int skillType = 0; skillType < Hero.skillTables.length; ++skillType) {
            for (int skillId = 0; skillId < Hero.skillTables[skillType].length; ++skillId) {
                StatusText status = gameState.findLearnedSkill(skillType, skillId);
                if (status != null) {
                    if (gameState.displayLevel > 0) {
                        if (status.index < status.source.maxLevel) {
                            blockedTiles[skillType][skillId] = true;
                        } else {
                            activeFlags[skillType][skillId] = true;
                            blockedTiles[skillType][skillId] = false;
                        }
                    } else {
                        activeFlags[skillType][skillId] = true;
                        blockedTiles[skillType][skillId] = false;
                    }
                } else if (gameState.displayLevel > 0) {
                    if (skillType == 2) {
                        blockedTiles[skillType][skillId] = true;
                    } else if (!gameState.isSkillLocked(skillType, skillId)) {
                        blockedTiles[skillType][skillId] = true;
                    }
                } else {
                    blockedTiles[skillType][skillId] = false;
                }
            }
        }

    }

    void readDirectionKey() {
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
        actionPending2 = false;
        if (actionStep == 2) {
            actionStep = 0;
            setKind((byte) 3);
            if (lastSelected != inputKey) {
                actionPending2 = true;
            }
        }

        return actionPending2;
    }
}
