package unnamed;

import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * 游戏主画布
 */
public class GameCanvas extends FullCanvas implements Runnable, Callback {
    public static GameCanvas instance;
    static Font font = GameUtils.smallFont;
    private byte state;
    private byte prevState;

    Image background;

    private ActionFile menuSprite;
    int buttonX;
    int arrowY;
    private Image iconImage2;
    private Image iconImage3;
    private byte cameraMode;
    private int cursorAnim;

    private byte dialogType;
    private Dialog2 currentEvent;
    private Vector dialogQueue = new Vector<>();
    private Vector dialogTypes = new Vector<>();
    private Vector delayQueue = new Vector<>();
    long startTime;
    Dialog2 dialogBox;
    TextList barGauge;
    int selectedIndex;
    boolean choiceCancelable;
    Dialog2 messageBox;
    private Image faceImage;
    private Sprite effect;

    private byte bagMode;
    private final int baseX;
    private final int baseY;

    private byte cursorRow;
    private byte cursorCol;
    private byte itemIndex;
    private short bagCursor;
    private byte activeRow;
    private byte[] columnValues = new byte[3];
    private byte subTab;
    private byte subSlot;
    private byte actionIndex;
    private short cursor2;

    private byte subState;
    private boolean inList;
    private Vector listItems;
    private Equipment cursor;
    private ItemStack hoverSlot;
    boolean awaitingConfirm;
    private Equipment detailHero;
    private Vector bagItems;
    int countdown;
    int detailY;
    int boxWidth;
    int boxHeight;
    private boolean cancelPending;
    private boolean actionPending;

    private byte achievementIndex;
    private byte buyMode;
    private byte equipSlot;

    boolean[][] blockedTiles = new boolean[3][];
    private String currentLabel;
    private Dialog2 tooltip;
    private int listOffset;
    private String[] helpLines2;

    private Vector equipCandidates;

    byte choiceIndex;
    private boolean dialogOpen;
    private Vector equippedItems;

    byte busy2;
    private ItemStack shopStone;
    private int amount;
    private int moveTicks;
    public GameState gameState;
    private boolean busy;
    public static final String[] colorCodes = {"ffffff", "002aff", "ff00e4", "FFD800", "ff6c00", "d70369"};
    public boolean autoBuy = false;

    void showAchievement() {
        final String[] bonusNames = {
                "世界首富", "等级达人", "斗神", "强化达人", "强力党",
                "宝石专家", "神装狂热者", "守护者"
        };
        String bonusDescription;

        countdown = baseX + 16;
        detailY = baseY + 115;
        boxWidth = 140;
        boxHeight = 50;
        StringBuffer buf = new StringBuffer();
        buf.append(gameState.bonusUnlocked[achievementIndex] ? "<c=ff0000,0,0>(已达成)</c>\n<c=0,-1,0>" : "\n<c=0,-1,0>");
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
        tooltip = new Dialog2(new StringBuffer().append("<c=").append(colorCodes[1]).append(",0,0>").append(currentLabel).append("</c>")
                .append(buf.toString()).toString(), boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
    }

    void showEquipUpgrade() {
        countdown = 122;
        detailY = 120;
        boxWidth = 70;
        boxHeight = 42;
        if (cursor == null) {
            tooltip = new Dialog2("请选择装备", boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
        } else if (hoverSlot == null) {
            if (subState == 0) {
                tooltip = new Dialog2(new StringBuffer().append(cursor.getColoredName()).append("\n").append(cursor.description).toString(),
                        boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
            } else {
                tooltip = new Dialog2("请选择强化石", boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
            }
        } else {
            StringBuffer buf = new StringBuffer("强化成功率为");
            buf.append(cursor.chance);
            buf.append("%,");
            buf.append("需要花费");
            buf.append(cursor.price);
            buf.append("枚金币\n");
            buf.append("强化成功后,");
            if (cursor.tempAttack > 0) {
                buf.append("攻击力由<c=00ff00,0,1>");
                buf.append(cursor.attack);
                buf.append("</c>提升至<c=00ff00,0,1>");
                buf.append(cursor.totalAttack);
                buf.append("</c>");
            } else if (cursor.tempDefense > 0) {
                buf.append("防御力由<c=00ff00,0,1>");
                buf.append(cursor.defense);
                buf.append("</c>提升至<c=00ff00,0,1>");
                buf.append(cursor.totalDefense);
                buf.append("</c>");
            } else {
                if (cursor.tempHp > 0) {
                    buf.append("生命值由<c=00ff00,0,1>");
                    buf.append(cursor.hp);
                    buf.append("</c>提升至<c=00ff00,0,1>");
                    buf.append(cursor.totalHp);
                    buf.append("</c>");
                }
                if (cursor.tempMp > 0) {
                    if (cursor.tempHp > 0) {
                        buf.append(",");
                    }
                    buf.append("魔法值由<c=00ff00,0,1>");
                    buf.append(cursor.mp);
                    buf.append("</c>提升至<c=00ff00,0,1>");
                    buf.append(cursor.totalMp);
                    buf.append("</c>");
                }
            }
            tooltip = new Dialog2(buf.toString(), boxWidth, boxHeight, font.getHeight() / 10, font.getHeight(), font);
        }
    }

    void openListMenu(Vector items) {
        if (items != null && items.size() < 1) {
            return;
        }
        cancelPending = true;
        helpLines2 = null;
        actionIndex = 0;
        if (items == gameState.inventory.items) {
            if (dialogOpen) {
                Object o = items.elementAt(cursor2);
                if (o instanceof ItemStack) {
                    amount = 1;
                    shopStone = (ItemStack) o;
                    moveTicks = shopStone.type.maxCount;
                    busy2 = 0;
                } else if (o instanceof Equipment) {
                    busy2 = 1;
                    moveTicks = ((Equipment) o).template.sellPrice;
                }
                helpLines2 = new String[2];
                helpLines2[0] = "出售";
                helpLines2[1] = "取消";
            } else {
                Object bagItem = items.elementAt(bagCursor);
                if (bagItem instanceof Equipment) {
                    if (((Equipment) bagItem).template.description <= gameState.playerLevel) {
                        helpLines2 = new String[4];
                        helpLines2[0] = "装备";
                        helpLines2[1] = "镶嵌";
                        helpLines2[2] = "丢弃";
                        helpLines2[3] = "取消";
                    } else {
                        helpLines2 = new String[3];
                        helpLines2[0] = "镶嵌";
                        helpLines2[1] = "丢弃";
                        helpLines2[2] = "取消";
                    }
                } else if (bagItem instanceof ItemStack) {
                    if (((ItemStack) bagItem).type.colorCode < 2) {
                        helpLines2 = new String[4];
                        helpLines2[0] = "食用";
                        helpLines2[1] = "丢弃";
                        helpLines2[2] = "快键";
                        helpLines2[3] = "取消";
                    } else {
                        helpLines2 = new String[2];
                        helpLines2[0] = "丢弃";
                        helpLines2[1] = "取消";
                    }
                }
            }
        } else if (items == equippedItems) {
            Object client = items.elementAt(cursor2);
            if (client instanceof ItemStack) {
                shopStone = (ItemStack) client;
                busy2 = 0;
                amount = 1;
                moveTicks = shopStone.type.basePrice;
            } else if (client instanceof Equipment) {
                busy2 = 1;
                amount = 1;
                moveTicks = ((Equipment) client).template.weight;
            }
            helpLines2 = new String[2];
            helpLines2[0] = "购买";
            helpLines2[1] = "取消";
        } else if (items == null) {
            if (gameState.equipment[itemIndex] == null) {
                helpLines2 = new String[2];
                helpLines2[0] = "装备";
                helpLines2[1] = "取消";
            } else {
                helpLines2 = new String[4];
                helpLines2[0] = "换装";
                helpLines2[1] = "镶嵌";
                helpLines2[2] = "取下";
                helpLines2[3] = "取消";
            }
        }

        listOffset = font.stringWidth(helpLines2[0]) + 6;
    }

    void openSkillMenu(Choice skill) {
        if (blockedTiles[activeRow][columnValues[activeRow]]) {
            cancelPending = true;
            actionIndex = 0;
            if (skill == null) {
                helpLines2 = new String[2];
                helpLines2[0] = "学习技能";
                helpLines2[1] = "取消";
                listOffset = font.stringWidth(helpLines2[0]) + 6;
            } else if (skill.kind == 1) {
                helpLines2 = new String[2];
                helpLines2[0] = "升级技能";
                helpLines2[1] = "取消";
                listOffset = font.stringWidth(helpLines2[0]) + 6;
            } else {
                helpLines2 = new String[3];
                helpLines2[0] = "升级技能";
                helpLines2[1] = "设置快捷键";
                helpLines2[2] = "取消";
                listOffset = font.stringWidth(helpLines2[1]) + 6;
            }
        } else if (autoBuy && gameState.displayLevel == 0) {
            if (skill == null) {
                showOption(4);
            } else {
                if (skill.level < skill.template.maxLevel && skill.kind != 1) {
                    cancelPending = true;
                    actionIndex = 0;
                    helpLines2 = new String[3];
                    helpLines2[0] = "购买技能点";
                    helpLines2[1] = "设置快捷键";
                    helpLines2[2] = "取消";
                    listOffset = font.stringWidth(helpLines2[0]) + 6;
                }
            }
        } else if (skill != null) {
            if (skill.kind != 1) {
                cancelPending = true;
                actionIndex = 0;
                helpLines2 = new String[2];
                helpLines2[0] = "设置快捷键";
                helpLines2[1] = "取消";
                listOffset = font.stringWidth(helpLines2[0]) + 6;
            }
        }
    }

    private void onSkillClick(Choice skill) {
        cancelPending = false;
        helpLines2 = null;
        if (actionIndex == 0) {
            if (skill == null) {
                gameState.acquireSkill(skill, activeRow, columnValues[activeRow]);
                updateBlockedTiles();
            } else if (skill.level < skill.template.maxLevel) {
                if (gameState.displayLevel == 0) {
                    if (autoBuy) {
                        showOption(4);
                    } else {
                        actionPending = true;
                    }
                } else {
                    gameState.acquireSkill(skill, activeRow, columnValues[activeRow]);
                    updateBlockedTiles();
                }
            } else if (skill.kind != 1) {
                actionPending = true;
            }
        } else if (actionIndex == 1) {
            if (skill != null) {
                if (skill.level < skill.template.maxLevel) {
                    if (gameState.displayLevel > 0) {
                        if (skill.kind != 1) {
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
        showPartTip();
    }

    void openReplaceList() {
        equipCandidates = new Vector(10);
        for (int i = 0; i < gameState.inventory.items.size(); ++i) {
            if (gameState.inventory.items.elementAt(i) instanceof Equipment) {
                Equipment e = (Equipment) gameState.inventory.items.elementAt(i);
                if (e.template.category == itemIndex) {
                    if (e.template.description <= gameState.playerLevel) {
                        equipCandidates.addElement(e);
                    }
                }
            }
        }
        if (equipCandidates.size() <= 0) {
            addDialog("无可换装备", 0, (byte) 1);
        } else {
            buyMode = 1;
            bagCursor = 0;
            showListTip(equipCandidates);
        }
    }

    void openGemList() {
        bagItems = new Vector(10);
        for (int i = 0; i < gameState.inventory.items.size(); ++i) {
            if (gameState.inventory.items.elementAt(i) instanceof ItemStack) {
                ItemStack itemStack = (ItemStack) gameState.inventory.items.elementAt(i);
                if (itemStack.type.colorCode > 1 && itemStack.type.colorCode <6) {
                    bagItems.addElement(itemStack);
                }
            }
        }
        if (bagItems.size() <= 0) {
            addDialog("无宝石！", 0, (byte) 1);
        } else {
            equipSlot = buyMode;
            buyMode = 3;
            bagCursor = 0;
            awaitingConfirm = false;
            showListTip(bagItems);
        }
    }

    void openUpgradeList() {
        listItems = new Vector(10, 5);
        for (int i = 0; i < gameState.inventory.items.size(); ++i) {
            if (subState == 0) {
                if (gameState.inventory.items.elementAt(i) instanceof Equipment) {
                    Equipment equip = (Equipment) gameState.inventory.items.elementAt(i);
                    if (equip.enhanceLevel < 20) {
                        listItems.addElement(equip);
                    }
                }
            } else {
                if (gameState.inventory.items.elementAt(i) instanceof ItemStack) {
                    ItemStack v = (ItemStack) gameState.inventory.items.elementAt(i);
                    if (v.type.colorCode > 5) {
                        listItems.addElement(v);
                    }
                }
            }
        }
        if (listItems.size() <= 0) {
            if (subState == 0) {
                addDialog("无可强化装备", 0, (byte) 1);
            } else {
                addDialog("无强化石", 0, (byte) 1);
            }
        } else {
            inList = true;
            bagCursor = 0;
            showListTip(listItems);
        }
    }

    private void onListClick(Vector items) {
        final Object item = items.elementAt(bagCursor);
        cancelPending = false;
        helpLines2 = null;
        if (item instanceof Equipment) {
            Equipment equip = (Equipment) item;
            if (equip.template.description <= gameState.playerLevel) {
                if (actionIndex == 0) {
                    gameState.equipItem(equip.template.category, equip);
                    itemIndex = equip.template.category;
                    buyMode = 0;
                    showEquipTip();
                } else if (actionIndex == 1) {
                    detailHero = equip;
                    awaitingConfirm = true;
                    showGearTip();
                } else if (actionIndex == 2) {
                    gameState.inventory.removeEquip(equip);
                }
            } else if (actionIndex == 0) {
                detailHero = equip;
                awaitingConfirm = true;
                showGearTip();
            } else if (actionIndex == 1) {
                gameState.inventory.removeEquip(equip);
            }
        } else if (item instanceof ItemStack) {
            ItemStack bagItem = (ItemStack) item;
            if (bagItem.type.colorCode < 2) {
                if (actionIndex == 0) {
                    useItem(bagItem);
                    gameState.inventory.add(bagItem, 1);
                    adjustSlotCount(bagItem.type, 1, false);
                } else if (actionIndex == 1) {
                    gameState.inventory.remove(bagItem);
                    adjustSlotCount(bagItem.type, bagItem.count, false);
                } else if (actionIndex == 2) {
                    actionPending = true;
                    choiceIndex = 0;
                }
            }else {
                if (actionIndex == 0) {
                    gameState.inventory.remove(bagItem);
                    adjustSlotCount(bagItem.type, bagItem.count, false);
                }
            }
        } else {
            if (actionIndex == 0) {
                gameState.inventory.removeAt(bagCursor);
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
                busy = false;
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
                    currentEvent = (Dialog2) dialogQueue.firstElement();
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
            barGauge.update();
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
    
}
