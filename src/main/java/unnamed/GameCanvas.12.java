package unnamed;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable, Factory {
    /*
     *FullCanvas显示类
     *实现接口（多线程）Runnable, 工具接口 Factory
     */
    public static GameCanvas instance;
    private Thread gameThread;
    // 字体
    static Font font = GameUtils.smallFont;
    // 字体高度
    private static int fontHeight = font.getHeight();
    private byte state;
    //// 游戏画面全局变量

    // 背景图片
    Image backImage,background;//背景图片，瓦片地图
    private ActionFile menuSprite;//菜单动作文件，与之相对应有动画文件

    ////坐标全局变量
    int cursorX;
    int cursorY2;
    int buttonX;
    int buttonY;
    int arrowLeftX;
    int arrowRightX;

    // 图片
    private Image bannerImage; // 顶部标题栏图片
    private Image[] faceImages; // 人物头像序列
    private Image iconImage2; // 对话框图标2
    private Image borderImage; // 对话框边框
    private Image iconImage3; // 对话框图标3
    static MusicPlayer bgm;// 当前播放音乐
    //——————————————————
    byte alpha = (byte) 50;
    // 圆形按钮
    static Ball[] buttons = new Ball[2];
    private String title = "";
    private Ball activeDialog;
    // 标题数组（各存档名）
    private String[] recordTitles = new String[] { "", "" };
    // 标签数组（无存档、存档点标签）
    private String[] saveSlotLabels = new String[] { "无存档", "存档点" };
    //——————————————————
    // 标记变量
    boolean active2;

    byte brightness;
    // 变量注册表
    DataRegistry flagStore;
    // 辅助变量
    private int cursorAnim; // 选择光标动画索引
    private int lastAnimTick; // 上次动画更新时间戳
    private int[] moveLimits; // 光标移动边界值
    private int[] delayValues;
    private final int barY = 126;//对话框y坐标
    private final int lineHeight = font.getHeight() + 10;

    String[] lines;
    // 消息显示进度
    int charOffset = 0;
    int lineIndex = 0;
    int linesPerPage = 0;

    boolean returnToGame;
    // 图片资源路径
    public static String picPath ="/pic/";
    // 随存档保存的成对字符串列表
    private Vector leftLabels;
    private Vector bagList;
    private Vector noteKeys;
    private Vector equipList;
    // 从资源文件读取的定义数据
    static MapObject[] cardDefs;
    static TileData[] unitDefs;
    static TileData[] monsterDefs;
    static TileData[] levelDefs;
    static Creature[] eventDefs;
    private Vector bullets = new Vector(5, 2);

    public Hero gameState;
    public Monster companion;
    Vector hitAreas;
    Image fadeImage;
    int clipY;
    int panelX;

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
        flagStore.clear();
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
            gameState = Hero.loadState(dis);
            if (dis.readBoolean()) {
                // 存档中记录了 companion
                syncShopData();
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
                leftLabels.addElement(dis.readUTF());
                bagList.addElement(dis.readUTF());
            }
            // 加载第二组文本
            int noteCount = dis.readInt();
            for (int i = 0; i < noteCount; i++) {
                noteKeys.addElement(dis.readUTF());
                equipList.addElement(dis.readUTF());
            }
            // 加载 HitArea 列表
            int frameCount = dis.readInt();
            for (int i = 0; i < frameCount; i++) {
                int pointCount = dis.readInt();
                int[] xs = new int[pointCount];
                int[] ys = new int[pointCount];
                for (int j = 0; j < xs.length; j++) {
                    xs[j] = dis.readInt();
                    ys[j] = dis.readInt();
                }
                String text = dis.readUTF();
                boolean flag = dis.readBoolean();
                HitArea area = new HitArea(xs, ys, text, flag);
                hitAreas.addElement(area);
            }
            alpha = dis.readByte();
            brightness = dis.readByte();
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
            gameState.saveState(dos);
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
            dos.writeInt(leftLabels.size());
            for (int i = 0; i < leftLabels.size(); i++) {
                dos.writeUTF((String) leftLabels.elementAt(i));
                dos.writeUTF((String) bagList.elementAt(i));
            }
            // 保存第二组文本
            dos.writeInt(noteKeys.size());
            for (int i = 0; i < noteKeys.size(); i++) {
                dos.writeUTF((String) noteKeys.elementAt(i));
                dos.writeUTF((String) equipList.elementAt(i));
            }
            // 保存 HitArea 列表
            dos.writeInt(hitAreas.size());
            for (int i = 0; i < hitAreas.size(); i++) {
                HitArea area = (HitArea) hitAreas.elementAt(i);
                dos.writeInt(area.xs.length);
                for (int j = 0; j < area.xs.length; j++) {
                    dos.writeInt(area.xs[j]);
                    dos.writeInt(area.ys[j]);
                }
                dos.writeUTF(area.text);
                dos.writeBoolean(area.enabled);
            }
            dos.writeByte(alpha);
            dos.writeByte(brightness);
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
     * 查找第一个类型为 6、7、8、未移除且可被 gameState 选中的精灵
     */
    private Sprite findActiveEvent() {
        for (int i = 0; i < bullets.size(); i++) {
            Sprite sprite = (Sprite) bullets.elementAt(i);
            if ((sprite.kind == 7 || sprite.kind == 6 || sprite.kind == 8) && !sprite.removed
                    && gameState.isTargetable(sprite)) {
                return sprite;
            }
        }
        return null;
    }
    private void loadCardDefs(String fileName) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);
        int count = dis.readInt();
        cardDefs = new MapObject[count];
        for (int i = 0; i < count; i++) {
            cardDefs[i] = new MapObject();
            cardDefs[i].id = dis.readShort();
            cardDefs[i].name = dis.readUTF();
            cardDefs[i].description = dis.readUTF();
            String str = dis.readUTF();
            String[] parts = GraphicsUtil.split(str, ';');
            cardDefs[i].entryKeys = new String[parts.length];
            cardDefs[i].entryValues = new String[parts.length];
            for (int j = 0; j < parts.length; j++) {
                // 解析“键,值”，缺少值时取 "0"
                String[] cardParts = GraphicsUtil.split(parts[j], ',');
                cardDefs[i].entryKeys[j] = cardParts[0];
                if (cardParts.length > 1) {
                    cardDefs[i].entryValues[j] = cardParts[1];
                } else {
                    cardDefs[i].entryValues[j] = "0";
                }
            }
            cardDefs[i].type = dis.readByte();
        }
        dis.close();
        is.close();
    }

    /**
     * 加载单位配置
     */
    private void loadUnitDefs(String fileName) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);
        int count = dis.readInt();
        unitDefs = new TileData[count];
        for (int i = 0; i < count; i++) {
            // 创建新 TileData 实例
            unitDefs[i] = new TileData();
            // 读取基础元数据
            unitDefs[i].id = dis.readShort();
            unitDefs[i].name = dis.readUTF();
            unitDefs[i].description = dis.readUTF();
            String frameText = dis.readUTF();

            String[] parts = GraphicsUtil.split(frameText, ';');
            unitDefs[i].entryKeys = new String[parts.length];
            unitDefs[i].entryValues = new String[parts.length];
            for (int j = 0; j < parts.length; j++) {
                // 解析“键,值”，缺少值时取 "0"
                String[] frameParts = GraphicsUtil.split(parts[j], ',');
                unitDefs[i].entryKeys[j] = frameParts[0];
                if (frameParts.length > 1) {
                    unitDefs[i].entryValues[j] = frameParts[1];
                } else {
                    unitDefs[i].entryValues[j] = "0";
                }
            }
            // 以下各项均为“整型,短整型”数值对
            String xyText = dis.readUTF();
            String[] coordParts = GraphicsUtil.split(xyText, ',');
            unitDefs[i].attack = Integer.parseInt(coordParts[0]);
            unitDefs[i].attackGrowth = Short.parseShort(coordParts[1]);

            String heroHpRange = dis.readUTF();
            String[] hpParts = GraphicsUtil.split(heroHpRange, ',');
            unitDefs[i].defense = Integer.parseInt(hpParts[0]);
            unitDefs[i].defenseGrowth = Short.parseShort(hpParts[1]);
            unitDefs[i].skillIds = new int[1];
            unitDefs[i].skillLevels = new short[1];

            String rangeHp = dis.readUTF();
            String[] rangeParts = GraphicsUtil.split(rangeHp, ',');
            unitDefs[i].skillIds[0] = Integer.parseInt(rangeParts[0]);
            unitDefs[i].skillLevels[0] = Short.parseShort(rangeParts[1]);

            String cRange = dis.readUTF();
            String[] cParts = GraphicsUtil.split(cRange, ',');
            unitDefs[i].speed = Integer.parseInt(cParts[0]);
            unitDefs[i].speedGrowth = Short.parseShort(cParts[1]);

            String fRange = dis.readUTF();
            String[] fParts = GraphicsUtil.split(fRange, ',');
            unitDefs[i].magic = Integer.parseInt(fParts[0]);
            unitDefs[i].magicGrowth = Short.parseShort(fParts[1]);

            String eRange = dis.readUTF();
            String[] eParts = GraphicsUtil.split(eRange, ',');
            unitDefs[i].maxHp = Integer.parseInt(eParts[0]);
            unitDefs[i].maxHpGrowth = Short.parseShort(eParts[1]);

            // hp 与 maxHp 取同一组数值
            unitDefs[i].hp = Integer.parseInt(eParts[0]);
            unitDefs[i].hpGrowth = Short.parseShort(eParts[1]);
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
            monsterDefs[i].entryKeys = new String[frameParts.length];
            monsterDefs[i].entryValues = new String[frameParts.length];

            for (int j = 0; j < frameParts.length; j++) {
                String[] frameInfo = GraphicsUtil.split(frameParts[j], ',');
                monsterDefs[i].entryKeys[j] = frameInfo[0];
                if (frameInfo.length > 1) {
                    monsterDefs[i].entryValues[j] = frameInfo[1];
                } else {
                    monsterDefs[i].entryValues[j] = "0";
                }
            }

            // 读取定位点信息
            String anchorDataStr = dis.readUTF();
            String[] anchorParts = GraphicsUtil.split(anchorDataStr, ';');
            monsterDefs[i].anchors = new short[anchorParts.length][3];
            monsterDefs[i].anchorTypes = new byte[anchorParts.length];
            monsterDefs[i].anchorFlags = new byte[anchorParts.length];

            for (int j = 0; j < anchorParts.length; j++) {
                if (anchorParts[j].length() <= 0)
                    continue;

                // 三个短整型，后跟两个字节
                String[] anchorInfo = GraphicsUtil.split(anchorParts[j], ',');
                monsterDefs[i].anchors[j][0] = Short.parseShort(anchorInfo[0]);
                monsterDefs[i].anchors[j][1] = Short.parseShort(anchorInfo[1]);
                monsterDefs[i].anchors[j][2] = Short.parseShort(anchorInfo[2]);
                monsterDefs[i].anchorTypes[j] = Byte.parseByte(anchorInfo[3]);
                monsterDefs[i].anchorFlags[j] = Byte.parseByte(anchorInfo[4]);
            }

            // 读取“整型,短整型”列表
            String attackCollisionStr = dis.readUTF();
            String[] attackParts = GraphicsUtil.split(attackCollisionStr, ';');
            monsterDefs[i].skillIds = new int[attackParts.length];
            monsterDefs[i].skillLevels = new short[attackParts.length];

            for (int j = 0; j < attackParts.length; j++) {
                if (attackParts[j].length() <= 0)
                    continue;

                String[] attackInfo = GraphicsUtil.split(attackParts[j], ',');
                monsterDefs[i].skillIds[j] = Integer.parseInt(attackInfo[0]);
                monsterDefs[i].skillLevels[j] = Short.parseShort(attackInfo[1]);
            }

            //读取动作ID列表
            String animationIdsStr = dis.readUTF();
            String[] animationParts = GraphicsUtil.split(animationIdsStr, ';');
            monsterDefs[i].actionIds = new short[animationParts.length];

            for (int j = 0; j < animationParts.length; j++) {
                if (animationParts[j].length() <= 0)
                    continue;
                monsterDefs[i].actionIds[j] = Short.parseShort(animationParts[j]);
            }
        }

        dis.close();
        is.close();
    }
    /**
     * 加载关卡配置
     */
    private void loadLevelDefs(String fileName) throws IOException {
        // 找到 id 为 200 的卡片定义，作为起始下标
        int internalSpriteIndex = 0;
        for (int i = 0; i < cardDefs.length; i++) {
            if (cardDefs[i].id == 200) {
                internalSpriteIndex = i;
                break;
            }
        }
        InputStream is = this.getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);
        int count = dis.readInt();// 关卡定义总数
        levelDefs = new TileData[count];
        for (int i = 0; i < count; i++) {
            levelDefs[i] = new TileData();
            levelDefs[i].id = dis.readShort();
            // 名称等数据取自 cardDefs
            levelDefs[i].name = cardDefs[internalSpriteIndex + i].name;
            levelDefs[i].description = cardDefs[internalSpriteIndex + i].description;
            levelDefs[i].entryKeys = cardDefs[internalSpriteIndex + i].entryKeys;
            levelDefs[i].entryValues = cardDefs[internalSpriteIndex + i].entryValues;
            levelDefs[i].type = cardDefs[internalSpriteIndex + i].type;
            // 四组“整型,短整型”数值，短整型可省略
            String rangeStr = dis.readUTF();
            String[] parts = GraphicsUtil.split(rangeStr, ',');
            levelDefs[i].attack = Integer.parseInt(parts[0]);
            if (parts.length > 1) {
                levelDefs[i].attackGrowth = Short.parseShort(parts[1]);
            }
            rangeStr = dis.readUTF();
            parts = GraphicsUtil.split(rangeStr, ',');
            levelDefs[i].maxHp = Integer.parseInt(parts[0]);
            if (parts.length > 1) {
                levelDefs[i].maxHpGrowth = Short.parseShort(parts[1]);
            }
            rangeStr = dis.readUTF();
            parts = GraphicsUtil.split(rangeStr, ',');
            levelDefs[i].hp = Integer.parseInt(parts[0]);
            if (parts.length > 1) {
                levelDefs[i].hpGrowth = Short.parseShort(parts[1]);
            }
            rangeStr = dis.readUTF();
            parts = GraphicsUtil.split(rangeStr, ',');
            levelDefs[i].magic = Integer.parseInt(parts[0]);
            if (parts.length > 1) {
                levelDefs[i].magicGrowth = Short.parseShort(parts[1]);
            }
            // 锚点数据
            String anchorStr = dis.readUTF();
            String[] anchorParts = GraphicsUtil.split(anchorStr, ';');
            levelDefs[i].anchors = new short[anchorParts.length][3];
            levelDefs[i].anchorTypes = new byte[anchorParts.length];
            levelDefs[i].anchorFlags = new byte[anchorParts.length];
            for (int j = 0; j < anchorParts.length; j++) {
                if (anchorParts[j].length() > 0) {
                    // 三个短整型，后跟两个字节
                    String[] subParts = GraphicsUtil.split(anchorParts[j], ',');
                    levelDefs[i].anchors[j][0] = Short.parseShort(subParts[0]);
                    levelDefs[i].anchors[j][1] = Short.parseShort(subParts[1]);
                    levelDefs[i].anchors[j][2] = Short.parseShort(subParts[2]);
                    levelDefs[i].anchorTypes[j] = Byte.parseByte(subParts[3]);
                    levelDefs[i].anchorFlags[j] = Byte.parseByte(subParts[4]);
                }
            }
            // “整型,短整型”列表
            String attackStr = dis.readUTF();
            String[] attackParts = GraphicsUtil.split(attackStr, ';');
            levelDefs[i].skillIds = new int[attackParts.length];
            levelDefs[i].skillLevels = new short[attackParts.length];
            for (int j = 0; j < attackParts.length; j++) {
                if (attackParts[j].length() > 0) {
                    String[] subParts = GraphicsUtil.split(attackParts[j], ',');
                    levelDefs[i].skillIds[j] = Integer.parseInt(subParts[0]);
                    if (subParts.length > 1) {
                        levelDefs[i].skillLevels[j] = Short.parseShort(subParts[1]);
                    }
                }
            }
            // 动作ID列表
            String debugOffset = dis.readUTF();
            String[] debugOffsetParts = GraphicsUtil.split(debugOffset, ';');
            levelDefs[i].actionIds = new short[debugOffsetParts.length];
            for (int j = 0; j < debugOffsetParts.length; j++) {
                levelDefs[i].actionIds[j] = Short.parseShort(debugOffsetParts[j]);
            }
            // 尺寸
            String sizeVec = dis.readUTF();
            String[] sizeVecParts = GraphicsUtil.split(sizeVec, ',');
            levelDefs[i].sizeX = Short.parseShort(sizeVecParts[0]);
            if (sizeVecParts.length > 1) {
                levelDefs[i].sizeY = Short.parseShort(sizeVecParts[1]);
            }
            // 原点
            sizeVec = dis.readUTF();
            sizeVecParts = GraphicsUtil.split(sizeVec, ',');
            levelDefs[i].originX = Short.parseShort(sizeVecParts[0]);
            if (sizeVecParts.length > 1) {
                levelDefs[i].originY = Short.parseShort(sizeVecParts[1]);
            }
            // 帧数据，每项最多三个字节
            String frameMeta = dis.readUTF();
            String[] frameMetaParts = GraphicsUtil.split(frameMeta, ';');
            levelDefs[i].frameSeqs = new byte[frameMetaParts.length];
            levelDefs[i].frameSizes = new byte[frameMetaParts.length];
            levelDefs[i].frameDelays = new byte[frameMetaParts.length];
            for (int j = 0; j < frameMetaParts.length; j++) {
                if (frameMetaParts[j].length() > 0) {
                    String[] subParts = GraphicsUtil.split(frameMetaParts[j], ',');
                    levelDefs[i].frameSeqs[j] = Byte.parseByte(subParts[0]);
                    if (subParts.length > 1) {
                        levelDefs[i].frameSizes[j] = Byte.parseByte(subParts[1]);
                    }
                    if (subParts.length > 2) {
                        levelDefs[i].frameDelays[j] = Byte.parseByte(subParts[2]);
                    }
                }
            }
            // 起止帧
            String frameIds = dis.readUTF();
            String[] frameIdsParts = GraphicsUtil.split(frameIds, ';');
            levelDefs[i].startFrames = new byte[frameIdsParts.length];
            levelDefs[i].endFrames = new byte[frameIdsParts.length];
            for (int j = 0; j < frameIdsParts.length; j++) {
                if (frameIdsParts[j].length() > 0) {
                    String[] subParts = GraphicsUtil.split(frameIdsParts[j], ',');
                    levelDefs[i].startFrames[j] = Byte.parseByte(subParts[0]);
                    if (subParts.length > 1) {
                        levelDefs[i].endFrames[j] = Byte.parseByte(subParts[1]);
                    }
                }
            }
            // 附加帧数据
            String spriteData = dis.readUTF();
            String[] spriteParts = GraphicsUtil.split(spriteData, ';');
            levelDefs[i].extraFrames = new byte[spriteParts.length];
            levelDefs[i].extraOffsetX = new byte[spriteParts.length];
            levelDefs[i].extraOffsetY = new byte[spriteParts.length];
            for (int j = 0; j < spriteParts.length; j++) {
                if (spriteParts[j].length() > 0) {
                    String[] subParts = GraphicsUtil.split(spriteParts[j], ',');
                    levelDefs[i].extraFrames[j] = Byte.parseByte(subParts[0]);
                    if (subParts.length > 1) {
                        levelDefs[i].extraOffsetX[j] = Byte.parseByte(subParts[1]);
                    }
                    if (subParts.length > 2) {
                        levelDefs[i].extraOffsetY[j] = Byte.parseByte(subParts[2]);
                    }
                }
            }
        }
        dis.close();
        is.close();
    }
    private void loadEventDefs(String fileName) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);
        int count = dis.readInt();// 事件定义总数
        eventDefs = new Creature[count];
        for (int i = 0; i < count; i++) {
            eventDefs[i] = new Creature();
            eventDefs[i].type = dis.readByte();
            eventDefs[i].name = dis.readUTF();
            eventDefs[i].description = dis.readUTF();
            eventDefs[i].category = dis.readByte();
            eventDefs[i].imageName = dis.readUTF();
            eventDefs[i].level = dis.readByte();
            eventDefs[i].minValue = dis.readInt();
            eventDefs[i].maxValue = dis.readInt();
            eventDefs[i].posX = dis.readShort();
            eventDefs[i].posY = dis.readShort();
            Object attrText = null;
            String attrStr = dis.readUTF();
            String[] attrParts = GraphicsUtil.split(attrStr, ',');
            if (attrParts[0].length() > 0) {
                eventDefs[i].targetX = Short.parseShort(attrParts[0]);
                if (attrParts.length > 1) {
                    eventDefs[i].targetY = Short.parseShort(attrParts[1]);
                }
            }
            eventDefs[i].effectId = dis.readShort();
            eventDefs[i].effectValue = dis.readShort();
            eventDefs[i].effectTime = dis.readShort();
        }
        dis.close();
        is.close();
    }
}
