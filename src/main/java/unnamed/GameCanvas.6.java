package unnamed;

import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameCanvas
        extends FullCanvas
        implements Runnable,
        Factory
{
    public static GameCanvas instance;
    static Font font = GameUtils.smallFont;
    private byte gameState;
    Image background;
    private ActionFile menuSprite;
    int offsetX;
    int offsetY;
    int frameCount;
    private Image panelImage;
    private Image frameImage;
    private int animTick;
    private byte menuIndex;
    int stepTimer;
    private byte subState;
    private final int baseX;
    private final int baseY;
    private byte tabIndex;
    private byte pageIndex;
    private byte slotIndex;
    private short bagCursor;
    private byte skillColumn;
    private byte[] columnValues = new byte[3];
    private byte listTab;
    private byte listIndex;
    private byte optionIndex;
    private short cursor2;
    private byte enhanceStep;
    private boolean pickingItem;
    private Vector pickList;
    private Equipment targetEquip;
    private ItemStack enhanceStone;
    byte socketIndex;
    private Equipment detailEquip;
    int tipX;
    int tipY;
    int tipWidth;
    int tipHeight;
    int bagPageStart;
    int bagPageCount;
    private boolean tradeMenuOpen;
    private byte menuMode;
    final int[][] itemSlotPositions = {
            {17, 65},
            {43, 53},
            {114, 53},
            {140, 53},
            {43, 75},
            {114, 75},
            {140, 75}};
    private String currentLabel;
    private Ball tooltip;
    private Vector firstTabTexts;
    private Vector secondTabTexts;
    private String[] tradeOptions;
    private boolean sellMode;
    private Vector shopItems;
    byte tradeKind;
    private ItemStack tradeItem;
    private int tradeCount;
    private int tradePrice;
    public Hero hero;
    private boolean popupActive;
    public static final String[] colorCodes = {"ffffff",
                                                "002aff",
                                                "ff00e4",
                                                "FFD800",
                                                "ff6c00",
                                                "d70369"};
    public boolean billingEnabled = false;
    int inputKey = -1;

    private void updateShop()
    {
        if (!tradeMenuOpen)
        {
            // browsing the shop list, or the bag when selling
            if (GameUtils.isLeft())
            {
                if (cursor2 > 0)
                {
                    cursor2--;
                    if (!sellMode)
                    {
                        showListTip(shopItems);
                    } else
                    {
                        showListTip(hero.inventory.items);
                    }
                } else if (sellMode)
                {
                    sellMode = false;
                    cursor2 = 0;
                    showListTip(shopItems);
                }
            } else if (GameUtils.isRight())
            {
                if (!sellMode)
                {
                    if (cursor2 < shopItems.size() - 1)
                    {
                        cursor2++;
                        showListTip(shopItems);
                    } else if (hero.inventory.items.size() > 0)
                    {
                        sellMode = true;
                        cursor2 = 0;
                        showListTip(hero.inventory.items);
                    } else
                    {
                        showMessage("\u80cc\u5305\u5185\u6ca1\u6709\u7269\u54c1\u6216\u88c5\u5907", 0);
                    }
                } else if (cursor2 < hero.inventory.items.size() - 1)
                {
                    cursor2++;
                    showListTip(hero.inventory.items);
                }
            } else if (GameUtils.isUp())
            {
                if (cursor2 >= 8)
                {
                    cursor2 -= 8;
                    if (!sellMode)
                    {
                        showListTip(shopItems);
                    } else
                    {
                        showListTip(hero.inventory.items);
                    }
                } else if (sellMode)
                {
                    sellMode = false;
                    cursor2 = 0;
                    showListTip(shopItems);
                }
            } else if (GameUtils.isDown())
            {
                if (!sellMode)
                {
                    if (cursor2 < shopItems.size() - 8)
                    {
                        cursor2 += 8;
                        showListTip(shopItems);
                    } else if (cursor2 / 8 < (shopItems.size() - 1) / 8)
                    {
                        cursor2 = (short) (shopItems.size() - 1);
                        showListTip(shopItems);
                    } else if (hero.inventory.items.size() > 0)
                    {
                        sellMode = true;
                        cursor2 = 0;
                        showListTip(hero.inventory.items);
                    } else
                    {
                        showMessage("\u80cc\u5305\u5185\u6ca1\u6709\u7269\u54c1\u6216\u88c5\u5907", 0);
                    }
                } else if (cursor2 < hero.inventory.items.size() - 8)
                {
                    cursor2 += 8;
                    showListTip(hero.inventory.items);
                } else if (cursor2 / 8 < (hero.inventory.items.size() - 1) / 8)
                {
                    cursor2 = (short) (hero.inventory.items.size() - 1);
                    showListTip(hero.inventory.items);
                }
            } else if (!GameUtils.isPressed(9, true) && !GameUtils.isFire(true))
            {
                if (GameUtils.isPressed(10, true))
                {
                    sellMode = false;
                    tradeMenuOpen = false;
                    releaseResources();
                    tooltip = null;
                    gameState = 12;
                }
            } else if (sellMode)
            {
                openTradeMenu(hero.inventory.items);
            } else
            {
                openTradeMenu(shopItems);
            }
        } else if (GameUtils.isUp())
        {
            optionIndex--;
            if (optionIndex < 0)
            {
                optionIndex = (byte) (tradeOptions.length - 1);
            }
        } else if (GameUtils.isDown())
        {
            optionIndex++;
            if (optionIndex > tradeOptions.length - 1)
            {
                optionIndex = 0;
            }
        } else if (GameUtils.isLeft())
        {
            if (tradeKind == 0)
            {
                if (tradeCount > 1)
                {
                    tradeCount--;
                }
                if (sellMode)
                {
                    tradePrice = tradeCount * tradeItem.type.recyclePrice;
                } else
                {
                    tradePrice = tradeCount * tradeItem.type.basePrice;
                }
            }
        } else if (GameUtils.isRight())
        {
            if (tradeKind == 0)
            {
                if (sellMode)
                {
                    if (tradeCount < tradeItem.count)
                    {
                        tradeCount++;
                        tradePrice = tradeCount * tradeItem.type.recyclePrice;
                    }
                } else if (tradeCount < 20)
                {
                    tradeCount++;
                    tradePrice = tradeCount * tradeItem.type.basePrice;
                }
            }
        } else if (!GameUtils.isPressed(9, true) && !GameUtils.isFire(true))
        {
            if (GameUtils.isPressed(10, true))
            {
                tradeMenuOpen = false;
            }
        } else
        {
            if (sellMode)
            {
                Object selected = hero.inventory.items.elementAt(cursor2);
                if (optionIndex == 0)
                {
                    if (hero.inventory.gold < 99999999)
                    {
                        hero.inventory.gold += tradePrice;
                        hero.onGoldChanged((byte) 0);
                    }
                    if (selected instanceof Equipment)
                    {
                        hero.inventory.removeEquipmentAt(cursor2);
                    } else
                    {
                        hero.inventory.removeItems((ItemStack) selected, tradeCount);
                        recordTrade(((ItemStack) selected).type, tradeCount, false);
                    }
                    if (hero.inventory.items.size() > 0)
                    {
                        if (cursor2 > hero.inventory.items.size() - 1)
                        {
                            cursor2--;
                        }
                    } else
                    {
                        cursor2 = 0;
                    }
                    showListTip(hero.inventory.items);
                }
            } else if (optionIndex == 0)
            {
                if (hero.inventory.gold >= tradePrice)
                {
                    hero.inventory.gold -= tradePrice;
                    Object selected = shopItems.elementAt(cursor2);
                    if (selected instanceof ItemStack)
                    {
                        hero.inventory.addItems(((ItemStack) selected).type, tradeCount);
                        recordTrade(((ItemStack) selected).type, tradeCount, true);
                    } else if (selected instanceof Equipment)
                    {
                        hero.inventory.addEquipment((Equipment) selected);
                    }
                    if (shopItems.size() > 0)
                    {
                        if (cursor2 > shopItems.size() - 1)
                        {
                            cursor2--;
                        }
                    } else
                    {
                        cursor2 = 0;
                    }
                    showListTip(shopItems);
                } else if (!billingEnabled)
                {
                    addDialog("\u91d1\u94b1\u4e0d\u8db3\uff01", 0, (byte) 1);
                } else
                {
                    openBilling(0);
                }
            }
            tradeMenuOpen = false;
        }
    }

    private void updateEnhance()
    {
        if (popupActive)
        {
            updatePopup();
            return;
        }
        readKeyPress();
        if (isMessageBlocking())
        {
            return;
        }
        if (!pickingItem)
        {
            if (inputKey != 2 && inputKey != 3)
            {
                if (inputKey == 0)
                {
                    if (enhanceStep == 2)
                    {
                        enhanceStep = 0;
                        updateEnhanceList();
                    }
                } else if (inputKey == 1)
                {
                    if (enhanceStep < 2)
                    {
                        enhanceStep = 2;
                        updateEnhanceList();
                    }
                } else if (inputKey != 4 && inputKey != 5)
                {
                    if (inputKey == 6)
                    {
                        releaseResources();
                        tooltip = null;
                        targetEquip = null;
                        enhanceStone = null;
                        gameState = 12;
                    }
                } else if (enhanceStep < 2)
                {
                    beginPick();
                } else if (targetEquip == null)
                {
                    showMessage("\u8bf7\u9009\u62e9\u88c5\u5907\u3002", 0);
                } else if (enhanceStone == null)
                {
                    showMessage("\u8bf7\u9009\u62e9\u5f3a\u5316\u77f3\u3002", 0);
                } else if (hero.inventory.gold >= targetEquip.enhancePrice)
                {
                    hero.inventory.gold -= targetEquip.enhancePrice;
                    targetEquip.enhance();
                    if (targetEquip.levelReset)
                    {
                        if (billingEnabled)
                        {
                            openBilling(7);
                        } else
                        {
                            targetEquip.applyPenalty();
                            showMessage("\u5f3a\u5316\u5931\u8d25\uff0c\u5f3a\u5316\u7b49\u7ea7\u964d\u4e3a0\u7ea7\uff01", 0);
                        }
                    } else if (targetEquip.levelDropped)
                    {
                        if (billingEnabled)
                        {
                            openBilling(7);
                        } else
                        {
                            targetEquip.applyPenalty();
                            showMessage("\u5f3a\u5316\u5931\u8d25\uff0c\u5f3a\u5316\u7b49\u7ea7\u4e0b\u964d\uff01", 0);
                        }
                    } else if (targetEquip.broken)
                    {
                        if (billingEnabled)
                        {
                            openBilling(7);
                        } else
                        {
                            hero.inventory.removeEquipment(targetEquip);
                            showMessage("\u5f3a\u5316\u5931\u8d25\uff0c\u88c5\u5907\u635f\u574f\u4e86\uff01", 0);
                        }
                    } else
                    {
                        showMessage("\u5f3a\u5316\u6210\u529f\uff01", 0);
                    }
                    hero.inventory.removeItems(enhanceStone, 1);
                    tooltip = null;
                    enhanceStep = 0;
                    enhanceStone = null;
                } else if (!billingEnabled)
                {
                    addDialog("\u91d1\u94b1\u4e0d\u8db3\uff01", 0, (byte) 1);
                } else
                {
                    openBilling(0);
                }
            } else
            {
                enhanceStep = (byte) (enhanceStep == 0 ? 1 : 0);
                updateEnhanceList();
            }
        } else if (inputKey == 2)
        {
            // picking an equipment or a stone from the list
            if (bagCursor > 0)
            {
                bagCursor--;
                showListTip(pickList);
            }
        } else if (inputKey == 3)
        {
            if (bagCursor < pickList.size() - 1)
            {
                bagCursor++;
                showListTip(pickList);
            }
        } else if (inputKey == 0)
        {
            if (bagCursor >= 8)
            {
                bagCursor -= 8;
                showListTip(pickList);
            }
        } else if (inputKey == 1)
        {
            if (bagCursor < pickList.size() - 8)
            {
                bagCursor += 8;
                showListTip(pickList);
            } else if (bagCursor / 8 < (pickList.size() - 1) / 8)
            {
                bagCursor = (short) (pickList.size() - 1);
                showListTip(pickList);
            }
        } else if (inputKey == 4)
        {
            if (enhanceStep == 0)
            {
                targetEquip = (Equipment) pickList.elementAt(bagCursor);
                pickingItem = false;
            } else if (enhanceStep == 1)
            {
                enhanceStone = (ItemStack) pickList.elementAt(bagCursor);
                pickingItem = false;
            }
            if (targetEquip != null && enhanceStone != null)
            {
                targetEquip.setStoneBonus(enhanceStone.type.enhanceBonus);
                updateEnhanceList();
            }
        } else if (inputKey == 6)
        {
            pickingItem = false;
        }
    }

    void showSlotTip()
    {
        if (hero.equipped[slotIndex] != null)
        {
            tipX = baseX + 12;
            tipY = baseY + 112;
            tipWidth = 96;
            tipHeight = 60;
            tooltip = new Ball(hero.equipped[slotIndex].getColoredName() + "\n" +
                    hero.equipped[slotIndex].description,
                    tipWidth, tipHeight, font.getHeight() / 10, font.getHeight(), font);
        } else
        {
            switch (slotIndex)
            {
            case 0:
            case 1:
            case 4:
                tipX = baseX + itemSlotPositions[slotIndex][0] + 20;
                break;
            case 2:
            case 3:
            case 5:
            case 6:
                tipX = baseX + itemSlotPositions[slotIndex][0] - 50;
                break;
            default:
                break;
            }
            tipY = baseY + itemSlotPositions[slotIndex][1] + 12;
            tipWidth = 0;
            tipHeight = 0;
            tooltip = null;
        }
    }

    void showListTip(Vector list)
    {
        if (list.size() > 0)
        {
            Object previous = null;
            Object selectedObj;
            if (list == shopItems)
            {
                tipWidth = 96;
                tipHeight = 80;
                bagPageStart = cursor2 / 8;
                bagPageCount = list.size() / 8;
                if (list.size() % 8 != 0)
                    bagPageCount++;

                tipX = baseX + 20;
                tipY = baseY + 120;
                selectedObj = list.elementAt(cursor2);
            } else if (gameState == 15)
            {
                tipWidth = 96;
                tipHeight = 80;
                bagPageStart = cursor2 / 8;
                bagPageCount = list.size() / 8;
                if (list.size() % 8 != 0)
                    bagPageCount++;

                tipX = baseX + 35;
                tipY = baseY + 20;
                selectedObj = list.elementAt(cursor2);
            } else if (gameState == 27)
            {
                tipWidth = 70;
                tipHeight = 42;
                bagPageStart = bagCursor / 8;
                bagPageCount = list.size() / 8;
                if (list.size() % 8 != 0)
                    bagPageCount++;

                tipX = baseX + 35;
                tipY = baseY + 20;
                selectedObj = list.elementAt(bagCursor);
            } else
            {
                tipWidth = 90;
                tipHeight = 70;
                bagPageStart = bagCursor / 8;
                bagPageCount = list.size() / 8;
                if (list.size() % 8 != 0)
                    bagPageCount++;

                // the first five slots of a page sit in one row, the rest in the next
                if (bagCursor % 8 < 5)
                {
                    tipX = baseX + 35 + 19 * (bagCursor % 8);
                } else
                {
                    tipX = baseX + 12 + 19 * (bagCursor % 8 - 5);
                }
                tipY = baseY + 115;
                selectedObj = list.elementAt(bagCursor);
            }
            String itemDesc = "";
            if (selectedObj instanceof ItemStack)
            {
                currentLabel = ((ItemStack) selectedObj).getDisplayText();
                String description = ((ItemStack) selectedObj).type.description;
                if (sellMode)
                {
                    itemDesc = "<c=" + colorCodes[5] + ",0,-1>回收价</c>:" +
                            ((ItemStack) selectedObj).type.recyclePrice + "\n" +
                            ((ItemStack) selectedObj).type.description + "。";
                } else if (list == shopItems)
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
                if (sellMode)
                {
                    itemDesc = "<c=" + colorCodes[5] + ",0,-1>回收价</c>:" +
                            ((Equipment) selectedObj).template.recyclePrice + "\n" +
                            ((Equipment) selectedObj).description + "。";
                } else if (list == shopItems)
                {
                    itemDesc = "<c=" + colorCodes[5] + ",0,-1>售价</c>:" +
                            ((Equipment) selectedObj).template.basePrice + "\n" +
                            ((Equipment) selectedObj).description + "。";
                } else
                {
                    itemDesc = ((Equipment) selectedObj).description;
                }
            }
            tooltip = new Ball(currentLabel + "\n" + itemDesc, tipWidth, tipHeight,
                    font.getHeight() / 10, font.getHeight(), font);
        } else
        {
            tooltip = null;
        }
    }

    void showGearTip()
    {
        tipX = baseX + 37;
        tipY = baseY + 104;
        tipWidth = 102;
        tipHeight = 43;
        if (detailEquip.sockets[socketIndex] != null)
        {
            currentLabel = detailEquip.sockets[socketIndex].type.name;
            String itemDesc = detailEquip.sockets[socketIndex].type.description;
            tooltip = new Ball(currentLabel + "\n" + itemDesc, tipWidth, tipHeight,
                    font.getHeight() / 10, font.getHeight(), font);
        } else
        {
            tooltip = null;
        }
    }

    void showSkillTip()
    {
        tipY = baseY + 72;
        tipWidth = 80;
        tipHeight = 90;
        switch (skillColumn)
        {
        case 0:
            tipX = baseX + 90;
            break;
        case 1:
            tipX = baseX + 10;
            break;
        case 2:
            tipX = baseX + 10;
            break;
        default:
            break;
        }
        Skill skill = hero.findLearnedSkill(skillColumn, columnValues[skillColumn]);
        Object skillRef = null;
        Object templateRef = null;
        String levelLine = "";
        String name;
        String description;
        if (skill != null)
        {
            name = skill.name;
            description = skill.getDescription();
            levelLine = "<c=FFff00,0,1>\u7b49\u7ea7\uff1a" + skill.level + "</c>\n";
        } else
        {
            // not learned yet: describe the template
            name = Hero.skillTemplates[skillColumn][columnValues[skillColumn]].name;
            description = Hero.skillTemplates[skillColumn][columnValues[skillColumn]].description;
        }
        if (description != null)
        {
            tooltip = new Ball("<c=00ff00,0,1>" + name + "</c>\n" + levelLine + description,
                    tipWidth, tipHeight, font.getHeight() / 10, font.getHeight(), font);
        } else
        {
            tooltip = null;
        }
    }

    void showMessageTip()
    {
        tipX = baseX + 16;
        tipY = baseY + 115;
        tipWidth = 140;
        tipHeight = 50;
        String text = null;
        if (listTab == 0)
        {
            if (firstTabTexts.size() > 0)
            {
                text = (String) firstTabTexts.elementAt(listIndex);
            }
        } else if (secondTabTexts.size() > 0)
        {
            text = (String) secondTabTexts.elementAt(listIndex);
        }
        if (text != null)
        {
            tooltip = new Ball(text, tipWidth, tipHeight, font.getHeight() / 10,
                    font.getHeight(), font);
        } else
        {
            tooltip = null;
        }
    }
}
