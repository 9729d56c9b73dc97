package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Draws the menu screens, plus the shared helpers that draw text lists,
// item grids and scroll bars.
public class GameCanvas extends FullCanvas implements Runnable,Factory {
    public static GameCanvas instance;
    //线程
    private Thread gameThread;

    //显示设备
    static Font font=GameUtils.smallFont;
    private static int fontHeight=font.getHeight();

    Image backImage;
    Image background;

    private ActionFile cardManager;
    private ActionFile menuSprite;

    int selectedIndex;

    private Image iconImage2;
    private Image iconImage3;
    private Image backButtonIcon;

    private int slotOffset;
    int selectedItemIndex;

    private final int baseX;
    private final int baseY;
    private byte cursorRow;
    private byte cursorCol;

    private byte itemIndex;
    private short bagCursor;

    private byte activeRow;

    private byte[] columnValues=new byte[3];

    private byte subTab;
    private byte scrollTop;
    private byte actionIndex;
    private byte subState;
    private boolean inList;
    private Vector listItems;
    private Equipment cursor;
    private ItemStack hoverSlot;
    boolean awaitingConfirm;
    byte detailTab;
    private Equipment detailHero;
    private Vector bagItems;

    int countdown;
    int detailY;
    int boxWidth;
    int boxHeight;

    //弹窗滑动参数
    int bagPageStart;
    int bagPageCount;

    private boolean active;
    private boolean cancelPending;
    private boolean actionPending;

    Image itemSprites;
    private Image[] digitImages;
    static Image frameImage2;
    private Image goldIcon;
    private Image energyBarImage;
    private Image ammoBarImage;
    private Image expImage;
    private Image barImage;
    private Image plusImage;

    //成就
    private byte achievementIndex;
    private Image fulfillImage;
    public Image boxImage;
    public Image markerImage;

    private Image bagIcon;

    private ActionFile equipMenuSprite;

    private byte buyMode;

    final int[][] itemSlotPositions=new int[][]{
            {17,65},{43,53},{114,53},{140,53},
            {43,75},{114,75},{140,75}
    };
    final int[][][] gridSlotPositions=new int[][][]{
            {{18,67},{41,67},{64,67},{18,94},{64,94},{18,121},{41,121},{41,148}},
            {{98,67},{121,67},{144,67},{98,94},{144,94},{121,121}},
            {{104,152},{137,152}}
    };
    boolean[][] blockedTiles=new boolean[3][];
    boolean[][] activeFlags=new boolean[3][];

    private String currentLabel;

    private Ball tooltip;

    private Vector leftLabels;
    private Vector bagList;
    private Vector noteKeys;
    private Vector equipList;

    private int listOffset;

    private String[] helpLines2;
    private Vector equipCandidates;
    byte choiceIndex;

    private Vector equippedItems;

    public Hero gameState;

    public void paintMenu(Graphics graphics) {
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
                drawLabeledValue(graphics, digitImages[1], frameImage2, gameState.hp, gameState.maxHp2, baseX + 130, baseY + 53, 5, 2, 0);//生命
                drawClippedImage(graphics, goldIcon, baseX + 101, baseY + 63, 0, 0, goldIcon.getWidth() * gameState.hp / gameState.maxHp2, goldIcon.getHeight());
                drawLabeledValue(graphics, digitImages[1], frameImage2, gameState.mp, gameState.maxMp, baseX + 130, baseY + 70, 4, 2, 0);//气力
                drawClippedImage(graphics, energyBarImage, baseX + 101, baseY + 80, 0, 0, energyBarImage.getWidth() * gameState.mp / gameState.maxMp, energyBarImage.getHeight());
                drawLabeledValue(graphics, digitImages[1], frameImage2, gameState.comboMeter, 100, baseX + 130, baseY + 86, 4, 2, 0);
                drawClippedImage(graphics, ammoBarImage, baseX + 101, baseY + 96, 0, 0, ammoBarImage.getWidth() * gameState.comboMeter / 100, ammoBarImage.getHeight());
                drawNumber(graphics, digitImages[1], (long)gameState.level, baseX + 45, baseY + 116, 3, 2, 0);//等级
                drawRatio(graphics, expImage, gameState.exp, gameState.expNeeded, 102, 0, 0, baseX + 59, baseY + 120);
                drawNumber(graphics, digitImages[0], (long)gameState.attackPower, baseX + 49, baseY + 133, 5, 0, 0);
                drawNumber(graphics, digitImages[0], (long)gameState.defense, baseX + 49, baseY + 147, 5, 0, 0);
                drawRatio(graphics, digitImages[0], gameState.speed, 10000L, baseX + 49, baseY + 161, 1, 0, 0);
                drawRatio(graphics, digitImages[0], gameState.dodge, 10000L, baseX + 127, baseY + 133, 1, 0, 0);//百分比
                drawRatio(graphics, digitImages[0], gameState.hit, 10000L, baseX + 127, baseY + 147, 1, 0, 0);
                break;
            case 1:
                for(int slot = 0; slot < gameState.equipment.length; ++slot) {
                    if (gameState.equipment[slot] != null) {
                        drawClippedImage(graphics, itemSprites, baseX + itemSlotPositions[slot][0], baseY + itemSlotPositions[slot][1], gameState.equipment[slot].template.iconIndex % 10 * 16, gameState.equipment[slot].template.iconRow * 16, 16, 16);
                    }

                    if (itemIndex == slot && active && buyMode ==0) {
                        equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount, baseX + itemSlotPositions[slot][0] + 8, baseY + itemSlotPositions[slot][1] + 17);
                    }
                }

                gameState.portrait.draw(graphics, 1, GraphicsUtil.frameIndex, baseX + 80, baseY + 95);
                if(buyMode ==1) {//根据模式选择列表
                    drawItemGrid(graphics, baseX + 10, baseY + 115, 8, 3, 19, 19, bagPageStart, equipCandidates);
                }else if(buyMode ==3){
                    drawItemGrid(graphics, baseX + 10, baseY + 115, 8, 3, 19, 19, bagPageStart, bagItems);
                }else{
                    drawItemGrid(graphics, baseX + 10, baseY + 115, 8, 3, 19, 19, bagPageStart, gameState.inventory.items);
                }
                drawNumber(graphics, digitImages[1], (long)gameState.inventory.gold, baseX + 102, baseY + 176, 9, 0, 1);
                drawScrollBar(graphics, bagIcon, baseX + 162, baseY + 118, 48, bagPageStart, bagPageCount);
                if (active) {
                    switch(buyMode) {
                        case 0:
                            if (gameState.equipment[itemIndex] != null) {
                                drawFramedPanel(graphics, boxImage, countdown - 5, detailY - 5,boxImage.getHeight(),boxImage.getHeight(), boxWidth + 10, boxHeight + 10);
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                            if (!awaitingConfirm) {
                                if (GraphicsUtil.frameIndex % 8 < 5) {
                                    if(bagPageStart>=3){
                                        equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.frameIndex,baseX+18+bagCursor%8*19,baseY + 132+38);
                                    }else{
                                        equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.frameIndex,baseX+18+bagCursor%8*19,baseY + 132+bagPageStart*19);
                                    }
                                }
                                drawFramedPanel(graphics, boxImage, countdown - 5, detailY - 5,boxImage.getHeight(),boxImage.getHeight(), boxWidth + 8, boxHeight + 10);
                            }
                            break;
                        default:
                            break;
                    }

                    if (cancelPending) {
                        int pad=0;
                        int textX;
                        if(buyMode ==2){
                            if(bagCursor%8 >1 && bagCursor%8<5){
                                textX=countdown-6-listOffset;
                            }else{
                                textX=countdown+boxWidth+6;
                            }
                        }else{
                            textX=countdown+boxWidth+6;
                        }
                        drawTextListAt(graphics, helpLines2, listOffset, 4 + fontHeight, textX, detailY + (boxHeight - (4 + fontHeight) * helpLines2.length >> 1), actionIndex, 16739328, -1, 0);
                    }
                    if (awaitingConfirm) {
                        int pad=0;
                        int spare=-1;
                        int nameColor;
                        int nameFlag;
                        switch(detailHero.quality) {
                            case 1:
                                nameColor = 11007;
                                nameFlag = -1;
                                break;
                            case 2:
                                nameColor = 16711908;
                                nameFlag = 0;
                                break;
                            case 3:
                                nameColor = 16766976;
                                nameFlag = 0;
                                break;
                            default:
                                nameColor = 0;
                                nameFlag = -1;
                                break;
                        }

                        equipMenuSprite.drawSequence(graphics, 20, 120, 160);
                        graphics.setClip(baseX + 41 + (94 - font.stringWidth(detailHero.template.description) >> 1), baseY + 35 + (25 - fontHeight >> 1), 94, 25);
                        GraphicsUtil.drawDefaultString(graphics, detailHero.template.description, baseX + 41 + (94 - font.stringWidth(detailHero.template.description) >> 1), baseY + 35 + (25 - fontHeight >> 1), nameColor, nameFlag);
                        if (detailHero.slots[0] != null) {
                            drawClippedImage(graphics, gameState.propIcon, baseX + 49, baseY + 68, detailHero.slots[0].type.iconIndex % 6 * gameState.iconWidth, detailHero.slots[0].type.iconIndex / 6 * gameState.iconHeight, gameState.iconWidth, gameState.iconHeight);
                        }

                        if (detailHero.slots[1] != null) {
                            drawClippedImage(graphics, gameState.propIcon, baseX + 112, baseY + 68, detailHero.slots[1].type.iconIndex % 6 * gameState.iconWidth, detailHero.slots[1].type.iconIndex / 6 * gameState.iconHeight, gameState.iconWidth, gameState.iconHeight);
                        }

                        equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount, baseX + 57 + detailTab * 63, baseY + 86);
                    }

                    if (tooltip != null) {
                        tooltip.draw(graphics, countdown, detailY);
                    }
                }
                break;
            case 2:
                for(int row = 0; row < Hero.skillTables.length; ++row) {
                    for(int col = 0; col < Hero.skillTables[row].length; ++col) {
                        StatusText learned = gameState.findLearnedSkill(row,col);
                        if(learned!=null) {
                            drawClippedImage(graphics, gameState.skillIcons[row], baseX + gridSlotPositions[row][col][0], baseY + gridSlotPositions[row][col][1], Hero.skillTables[row][col].iconIndex*16, 0, 16, 16);
                        }else{
                            drawClippedImage(graphics, gameState.skillIcons[row], baseX + gridSlotPositions[row][col][0], baseY + gridSlotPositions[row][col][1], Hero.skillTables[row][col].iconIndex*16,16, 16, 16);
                        }
                        if(blockedTiles[row][col]) {
                            graphics.drawImage(plusImage, baseX + gridSlotPositions[row][col][0]+10, baseY + gridSlotPositions[row][col][1]+10, 0);
                        }else if(activeFlags[row][col]) {
                            drawNumber(graphics, digitImages[0],(long)learned.index, baseX+gridSlotPositions[row][col][0]+10,baseY+gridSlotPositions[row][col][1]+10,1,0,0);
                        }
                    }
                }

                drawNumber(graphics, digitImages[1], (long)gameState.displayLevel, baseX +26, baseY +49, 2, 2, 0);
                if (active) {
                    equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount,
                            baseX + gridSlotPositions[activeRow][columnValues[activeRow]][0] +8,
                            baseY + gridSlotPositions[activeRow][columnValues[activeRow]][1] + 17);
                    if (tooltip != null) {
                        drawFramedPanel(graphics, boxImage, countdown - 5, detailY - 5,boxImage.getHeight(),boxImage.getHeight(), boxWidth + 10, boxHeight + 10);
                    }
                }
                if (tooltip != null) {
                    tooltip.draw(graphics, countdown, detailY);
                }
                if (cancelPending) {
                    drawTextList(graphics, helpLines2, listOffset, 4 + fontHeight);
                }
                break;
            case 3:

                equipMenuSprite.drawSequence(graphics, 17 - subTab, baseX + 88, baseY + 60);
                int gap=2;
                int lineH=20;

                for(int line = 0; line < 2; ++line) {
                    if (scrollTop > 1) {
                        if (line == 1 && active) {
                            graphics.setColor(0xff00);
                        } else {
                            graphics.setColor(0);
                        }
                        if(subTab==0){
                            currentLabel=(String)leftLabels.elementAt(line+scrollTop-1);
                        }else{
                            currentLabel=(String)noteKeys.elementAt(line+scrollTop-1);
                        }
                        graphics.setClip(baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY + 65 + (lineH - fontHeight >> 1) + line * (gap + lineH),
                                font.stringWidth(currentLabel), fontHeight);
                        graphics.drawString(currentLabel, baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY+ 67 + (lineH - fontHeight >> 1) + line * (gap + lineH), 0);

                    } else {
                        if (line == scrollTop && active) {
                            graphics.setColor(0xff00);
                        } else {
                            graphics.setColor(0);
                        }
                        if(subTab==0){
                            if(line<bagList.size()) {
                                currentLabel = (String) leftLabels.elementAt(line);
                                graphics.setClip(baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY + 65 + (lineH - fontHeight >> 1) + line * (gap + lineH),
                                        font.stringWidth(currentLabel), fontHeight);
                                graphics.drawString(currentLabel, baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY + 67 + (lineH - fontHeight >> 1) + line * (gap + lineH), 0);
                            }
                        }else {
                            if(line<equipList.size()) {
                                currentLabel = (String) noteKeys.elementAt(line);
                                graphics.setClip(baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY + 65 + (lineH - fontHeight >> 1) + line * (gap + lineH),
                                        font.stringWidth(currentLabel), fontHeight);
                                graphics.drawString(currentLabel, baseX + 13 + (141 - font.stringWidth(currentLabel) >> 1), baseY + 67 + (lineH - fontHeight >> 1) + line * (gap + lineH), 0);
                            }
                        }
                    }
                }
                if (tooltip != null) {
                    tooltip.draw(graphics, countdown, detailY);
                }
                drawScrollBar(graphics, bagIcon, baseX + 158, baseY + 65, 43, scrollTop, subTab==0?bagList.size():equipList.size());
                break;
            case 4:
                for(int slot = 0; slot < 8; ++slot) {
                    drawClippedImage(graphics, fulfillImage, baseX + 42 + slot % 4 * 26, baseY + 57 + slot / 4 * 22, slot * 16, (gameState.bonusUnlocked[slot] ? 0 : 1) * 16, 16, 16);
                }
                if (tooltip != null) {
                    tooltip.draw(graphics, countdown, detailY);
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

                drawClippedImage(graphics, barImage, baseX + 39, baseY + 61 + cursorCol * (barImage.getHeight() / 5 + 4), 0, cursorCol * (barImage.getHeight() / 5), barImage.getWidth(), barImage.getHeight() / 5);
                break;
            default:
                break;
        }

        if (actionPending) {
            int barY=318;
            drawInventory(graphics, barY);

            int step=26;
            int iconY=barY-25;

            int startX=120;
            int spare=0;
            int slotX;
            if (choiceIndex < 3) {
                slotX = startX - 95 + choiceIndex * step;
            } else {
                slotX = startX + 27 + (choiceIndex - 3) * step;
            }

            if (GraphicsUtil.tickCount % 8 < 5) {
                if(cursorRow==1){
                    ItemStack slotItem = (ItemStack)gameState.inventory.items.elementAt(bagCursor);
                    drawClippedImage(graphics, gameState.propIcon, slotX, iconY, slotItem.type.iconIndex * 16, 0, 16,16);
                }else if(cursorRow==2){
                    drawClippedImage(graphics, gameState.skillIcons[activeRow], slotX, iconY, Hero.skillTables[activeRow][columnValues[activeRow]].iconIndex * gameState.iconHeight, 0, gameState.iconWidth, gameState.iconHeight);
                }

            }
        }

        if (GameUtils.isReady()) {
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
                byte iconIndex=((ItemStack)item).type.iconIndex;
                int count= ((ItemStack)item).count;
                // once scrolled, only the last visible rows up to scrollRow are drawn
                if (scrollRow > rows - 1) {
                    if (row >= scrollRow -(rows - 1) && row <= scrollRow) {
                        drawClippedImage(graphics, gameState.propIcon, x + col * cellW, y + (row -scrollRow + (rows - 1)) * cellH, 16 * (iconIndex % 6), 16 * (iconIndex / 6), 16, 16);
                        if(items!=equippedItems) {
                            drawNumber(graphics, digitImages[2], (long)count, x + (col+1)*cellW - 6, y + (row -scrollRow + (rows - 1))*cellH+12, 4, 2, 0);
                        }
                    }
                } else if (row < rows) {
                    drawClippedImage(graphics, gameState.propIcon, x + col * cellW, y + row * cellH, 16 * (iconIndex % 6), 16 * (iconIndex / 6), 16, 16);
                    if(items!=equippedItems) {
                        drawNumber(graphics, digitImages[2], (long)count, x + (col + 1) * cellW - 6, y + row * cellH+16-digitImages[1].getHeight()+2, 4, 2, 0);
                    }
                }
            }else if(item instanceof Equipment) {
                int iconCol=((Equipment)item).template.iconIndex%10;
                byte iconRow=((Equipment)item).template.iconRow;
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

    void drawBagPanel(Graphics graphics) {

            equipMenuSprite.drawSequence(graphics, 14, 120, 160);

            if (!inList) {
                drawItemGrid(graphics, 42, 182, 8, 3, 19, 19, 0, gameState.inventory.items);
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
                drawClippedImage(graphics, itemSprites, 57, 120, 16 * (cursor.template.iconIndex % 10), 16 * (cursor.template.iconRow), 16, 16);
            }

            if (hoverSlot != null) {
                drawClippedImage(graphics, gameState.propIcon, 86, 120, 16 * (hoverSlot.type.iconIndex % 6), 16 * (hoverSlot.type.iconIndex / 6), 16, 16);
            }

            if (subState < 2) {
                equipMenuSprite.drawSequence(graphics, 19, 81, 167);
            } else {
                equipMenuSprite.drawSequence(graphics, 18, 81, 167);
            }

            drawNumber(graphics, digitImages[1], (long)gameState.inventory.gold, 134, 243, 8, 0, 1);

            if (tooltip != null) {
               tooltip.draw(graphics, 122, 120);
            }
            if (GameUtils.isReady()) {
                GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 0, 240 - backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
            } else {
                GraphicsUtil.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 2, 8 + GraphicsUtil.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
            }
    }

}
