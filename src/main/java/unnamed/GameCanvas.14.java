package unnamed;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, Factory {

    public static GameCanvas instance;

    static Font font = GameUtils.smallFont;
    private static int charWidth = font.stringWidth("是");
    private static int fontHeight = font.getHeight();

    private byte state;
    private byte prevState;
    private byte returnState;
    Image messageImage;
    private byte menuIndex;
    private byte cameraMode;
    int counter;
    private Image panelImage;
    private Image frameImage;
    private Image indicatorImage;
    private byte entityType;

    private int frameTimer;
    private int lastAnimTick;
    private int ballSpeed = 35;
    private int dragStartX;
    private int dragStartY;



    private byte subState;
    private Equipment cursor;
    private int listOffset;

    private String[] helpLines2;
    public Hero gameState;
    public Companion companion;

    byte mode;
    String message;
    Ball buttonPanel;
    // SMS billing: destination number, service code and extra content
    String serverId = "10086";
    String serverKey = "SERVICE_CODE";
    String userName = "";

    boolean hasTalked;
    byte selectedItem;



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
        int yPos = 320 - lineHeight * helpLines2.length >> 1;
        drawTextLines(gc, helpLines2, listOffset, lineHeight, (240 - listOffset >> 1), yPos, selectedItem, 0xFF6C00, -1, 0);
        GraphicsUtil.drawImageRegion(gc, indicatorImage, 0, 0, indicatorImage.getWidth(), indicatorImage.getHeight(), 0, 240 - indicatorImage.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3, 320 - indicatorImage.getHeight() - 8);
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
                gameState.inventory.gold += 150000;
                break;
            case 1:
                gameState.levelUp(2);
                break;
            case 2:
                gameState.hp = gameState.maxHp2;
                gameState.mp = gameState.maxMp;
                break;
            case 3:
                hasTalked = true;
                break;
            case 4:
                gameState.displayLevel += 10;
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
            if (SmsSender.send(serverId, userName, serverKey)) {
                restoreState();
                applyReward();
                queueScript("购买成功，请注意保存，祝您游戏愉快。");
                if (mode == 4) {
                    if (state == 18) {
                        updateBlockedTiles();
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
                        showTimedDialog("强化失败，强化等级降为0级！",0);
                    } else if (cursor.failed) {
                        cursor.enhanceLevel--;
                        cursor.revert();
                        showTimedDialog("强化失败，强化等级下降！", 0);
                    } else if (cursor.finished) {
                        gameState.inventory.remove(cursor);
                        showTimedDialog("强化失败，装备损坏了！", 0);
                    }
                    cursor = null;
                }
            }
        }
    }

}
