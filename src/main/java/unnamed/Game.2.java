package unnamed;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable, Callback {
    public static Game instance = null;

    static Font font = Fonts.smallFont;
    private static int charWidth = font.stringWidth("是");
    private static int lineHeight = font.getHeight();
    private byte state;
    private byte prevState;
    private byte nextState;
    Image backImage;
    Image background;
    private Animation menuSprite;
    private Animation effect2;
    private byte menuIndex;
    private byte menuCount;
    private byte pendingSelection;
    private byte animFrame;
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
    private Image backButtonIcon;
    static byte lifeCount;
    private String inputText = "";
    private Dialog2 activeDialog;
    private byte selectedSlot;
    private String[] slotNames = new String[]{"", ""};
    private String[] slotLabels = new String[]{"无存档", "存档点"};
    private Animation loadingSpinner;
    private Image loadingImage;
    private int counter;
    int tick = 0;
    public Scene currentScene;
    public int cameraX;
    public int cameraY2;
    Image background2;
    Animation overlay;
    byte brightness;
    final int[][] buttonPositions = new int[][]{{230, 140}, {190, 192}, {213, 258}, {140, 237},
            {111, 203}, {131, 151}, {79, 167}, {79, 117},
            {71, 76}, {134, 81}, {213, 121}, {231, 105},
            {206, 75}};
    private byte keyHold;
    private byte cameraMode;
    public boolean paused;
    public String progressLabel;
    public int progressMax;
    public int progressValue;
    public int progressBarY = font.getHeight();
    public int progressBarX = 182;
    private byte scrollMode;
    private byte battleState;
    private final int scrollBoxHeight = font.getHeight() + 10;
    private int scrollBoxHalfWidth;
    private int scrollOffset;
    private String scrollText;
    private Dialog2[] messageDialogs = new Dialog2[3];
    private int[][] messageSlots = new int[2][3];
    int markX = 0;
    int markY = 0;
    int selectedIndex;
    private byte inputMode;
    public int posX;
    private int screenOffsetX;
    private int screenOffsetY;
    private String recordText;
    private int cursorStep;
    public static Image frameImage;
    private int menuTimer;
    private final int baseX;
    private final int baseY;
    private final int screenWidth;
    private final int screenHeight;
    private byte menuMode;
    private byte helpScroll;
    int posY;
    private Image[] arrowImages;
    private boolean cancelPending;
    private boolean actionPending;
    private Image chargeIcon;
    public Image boxImage;
    private Image bottomButtonImage;
    private int helpWidth;
    private byte listOffset;
    public GameState currentGame;
    private boolean busy;
    private boolean allowInput;
    public boolean autoBuy = false;
    boolean battleOn;
    Animation battleSprite;
    Animation battleIntroSprite;
    int battleIntroFrame;
    int battleIntroTicks;
    int[] effectTimers;
    int[] effectFrames;
    int[][] effectPositions = new int[8][2];
    String[] helpLines;
    public static String toastText = null;
    byte actionStep;
    boolean[] markerVisible;
    Animation markerSprite;
    byte markerMode;
    Dialog2 buttonPanel;

    private void reloadMenuImages() {
        if (Fonts.isPressed(10, true)) {
            releaseUiImages();
            loadMenuImages();
        }
    }

    public void drawScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        switch (state) {
            case -1:
                drawSkip(graphics);
                break;
            case 0:
                drawTitleScreen(graphics);
                break;
            case 1:
            case 2:
                if (prevState == 5) {
                    graphics.drawImage(backImage, 120, 160, 1 | 2);
                    graphics.drawImage(background, 120, background.getHeight() / 2 + 15, 1 | 2);
                }
                drawFramedPanel(graphics, boxImage, baseX, baseY, boxImage.getHeight(), boxImage.getHeight(), screenWidth, screenHeight);
                if (Fonts.isReady()) {
                    Util.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 0, 240 - backButtonIcon.getWidth() - 8 - Util.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
                } else {
                    Util.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 2, 8 + Util.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
                }
                activeDialog.draw(graphics, baseX + 10, baseY + 20);
                break;
            case 3:
                if (prevState == 5) {
                    graphics.drawImage(backImage, 120, 160, 1 | 2);
                    graphics.drawImage(background, 120, background.getHeight() / 2 + 15, 1 | 2);
                }
                drawLifeBar(graphics);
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
                        graphics.drawImage(backImage, 120, 160, 1 | 2);
                        graphics.drawImage(background, 120, background.getHeight() / 2 + 15, 1 | 2);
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
                    paintDialog(graphics);
                } else if (state == 18) {
                    paintStatus(graphics);
                } else if (state == 15) {
                    paintSummary(graphics);
                } else if (state == 27) {
                    paintSkipTip(graphics);
                } else if (state == 22) {
                    drawGameOver(graphics);
                } else if (state == 17) {
                    if (prevState == 18) {
                        paintStatus(graphics);
                    } else if (prevState == 27) {
                        paintSkipTip(graphics);
                    }
                    paintMenuList(graphics);
                } else if (state == 19) {
                    if (prevState == 18) {
                        paintStatus(graphics);
                    } else if (prevState == 27) {
                        paintSkipTip(graphics);
                    }
                } else if (state == 29) {
                    drawResult(graphics);
                } else if (state == 31) {
                    paintMenu(graphics);
                } else if (state == 36) {
                    drawYesNoButtons(graphics);
                }
                if (busy) {
                    paintTitleBar(graphics);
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
                drawSlotSelect(graphics);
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
        Fonts.fillClip(graphics, 0);
        if (autoBuy) {
            graphics.drawImage(bannerImage, 240 - bannerImage.getWidth() >> 1, 320 - bannerImage.getHeight() - 5, 0);
        } else {
            graphics.drawImage(iconImage2, 240 - iconImage2.getWidth() >> 1, 160, 0);
            graphics.drawImage(iconImage3, (240 - iconImage2.getWidth() >> 1) - 100, 30, 0);
            if (animTick >= 20) {
                graphics.drawImage(bannerImage, 240 - bannerImage.getWidth() >> 1, 320 - bannerImage.getHeight() - 5, 0);
            }
        }
    }

    private void drawTitleScreen(Graphics graphics) {
        Fonts.fillClip(graphics, 0);
        if (autoBuy) {
            graphics.drawImage(faceImages[0], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            graphics.drawImage(iconImage2, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            if (animTick < 10) {
                graphics.drawImage(faceImages[2], 44, 138, 0);
                graphics.drawImage(faceImages[0], 96, 140, 0);
                graphics.drawImage(faceImages[1], 146, 140, 0);
            } else if (animTick < 30) {
                graphics.drawImage(faceImages[5 + animTick % 3], 42, 128, 0);
                graphics.drawImage(faceImages[5 + (animTick + 1) % 3], 94, 128, 0);
                graphics.drawImage(faceImages[5 + (animTick + 2) % 3], 146, 126, 0);
            } else if (animTick < 40) {
                graphics.drawImage(faceImages[5 + animTick % 3], 42, 128, 0);
                graphics.drawImage(faceImages[2], 96, 136, 0);
                graphics.drawImage(faceImages[5 + (animTick + 2) % 3], 146, 126, 0);
            } else {
                graphics.drawImage(faceImages[3], 46, 132, 0);
                graphics.drawImage(faceImages[2], 96, 136, 0);
                graphics.drawImage(faceImages[4], 148, 134, 0);
            }
        }
    }

    private void drawSplash(Graphics graphics) {
        Fonts.fillClip(graphics, 0);
        graphics.drawImage(backImage, 120, 160, 1 | 2);
        graphics.drawImage(background, 120, background.getHeight() / 2 + 15, 1 | 2);
        menuSprite.drawPose(graphics, pendingSelection, animFrame, 120, buttonY + 7);

        Util.drawImageRegion(graphics, arrowImages[0], 0, 0, arrowImages[0].getWidth(), arrowImages[0].getHeight(), 0, arrowLeftX + Util.frameIndex % 5, arrowY);
        Util.drawImageRegion(graphics, arrowImages[0], 0, 0, arrowImages[0].getWidth(), arrowImages[0].getHeight(), 2, arrowRightX - Util.frameIndex % 5, arrowY);
    }

    void drawSaveMenu(Graphics graphics) {
        drawFramedPanel(graphics, boxImage, baseX, baseY, boxImage.getHeight(), boxImage.getHeight(), screenWidth, screenHeight);

        int rowHeight = 54;
        int rowWidth = 120;
        int rowX = baseX + 27;
        int textInset = rowHeight - (lineHeight << 1) >> 1;

        // 绘制选中项背景框
        graphics.setColor(0x18856A);
        graphics.setClip(rowX, baseY + 30 + selectedSlot * (rowHeight + 18), rowWidth, rowHeight);
        graphics.fillRect(rowX, baseY + 30 + selectedSlot * (rowHeight + 18), rowWidth, rowHeight);
        effect2.drawSequence(graphics, 0, 120, 160);
        graphics.setClip(baseX, baseY, screenWidth, screenHeight);

        // 绘制存档列表
        for (int i = 0; i < 2; i++) {
            int rowY = baseY + 30 + i * (rowHeight + 18) + textInset;
            if (slotNames[i].length() > 1) {
                Util.drawDefaultString(graphics, slotLabels[1], rowX + (rowWidth - font.stringWidth(slotLabels[1]) >> 1), rowY, 0xFF00, 0);
                Util.drawDefaultString(graphics, slotNames[i], rowX + (rowWidth - font.stringWidth(slotNames[i]) >> 1), rowY + (rowHeight >> 1), selectedSlot == i ? 0xF5FD7B : 0x722C7D, 0);
            } else {
                Util.drawDefaultString(graphics, slotLabels[0], rowX + (rowWidth - font.stringWidth(slotLabels[0]) >> 1), rowY + (rowHeight - lineHeight >> 1), selectedSlot == i ? 0xF5FD7B : 0x722C7D, 0);
            }
        }

        int hintHeight = 4 + lineHeight;
        int hintY = baseY + 30 + selectedSlot * (rowHeight + 18) + (rowHeight >> 1) - hintHeight;
        if (cancelPending) {
            drawHelpLines(graphics, helpLines, helpWidth, hintHeight, 240 - helpWidth >> 1, hintY, helpScroll, 0xFF6C00, -1, 0);
        }

        graphics.setColor(0xffffff);
        graphics.setClip(0, 320 - lineHeight - 3, 240, lineHeight);
        if (Fonts.isReady()) {
            graphics.drawString("\u8fd4\u56de", 240 - font.stringWidth("\u8fd4\u56de") - 3, 320 - lineHeight - 3, 0);
        } else {
            graphics.drawString("\u8fd4\u56de", 3, 320 - lineHeight - 3, 0);
        }
    }

    private void drawLifeBar(Graphics graphics) {
        drawFramedPanel(graphics, boxImage, baseX, baseY, boxImage.getHeight(), boxImage.getHeight(), screenWidth, screenHeight);
        effect2.drawSequence(graphics, 1, 120, 160);
        int lifeIconWidth = lifeIcon.getWidth() / 3;
        int lifeBarX = baseX + 89;
        int lifeBarY = 320 - lifeIcon.getHeight() >> 1;
        for (int i = 0; i < 3; i++) {
            if (i < lifeCount) {
                drawClippedImage(graphics, lifeIcon, lifeBarX + i * lifeIconWidth, lifeBarY, i * lifeIconWidth, 0, lifeIconWidth, lifeIcon.getHeight());
            }
        }
        if (Fonts.isReady()) {
            Util.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 0, 240 - backButtonIcon.getWidth() - 8 - Util.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
        } else {
            Util.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 2, 8 + Util.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
        }
    }

    void drawWaitHint(Graphics graphics) {
        String text = "请使用手机下载正版游戏";
        Fonts.fillClip(graphics, 0);
        int stringWidth = font.stringWidth(text);
        Util.drawDefaultString(graphics, text, (240 - stringWidth) >> 1, (320 - lineHeight) >> 1, 0xFF0000, -1);
    }

    void drawMoreGamesPrompt(Graphics graphics) {
        Fonts.fillClip(graphics, 0);
        if (autoBuy) {
            buttonPanel.draw(graphics, 10, 160 - lineHeight);
        } else {
            graphics.drawImage(borderImage, 120, 160, 3);
            int s2 = font.stringWidth("更多精彩游戏");
            graphics.setColor(0xffffff);
            graphics.drawString("更多精彩游戏", (240 - s2) >> 1, (320 - lineHeight * 3) >> 1, 0);
            graphics.drawString("尽在游戏频道", (240 - s2) >> 1, (320 - lineHeight) >> 1, 0);
            graphics.drawString("wap.portal.example", (240 - s2) >> 1, (320 + lineHeight) >> 1, 0);
        }
        graphics.setClip(0, 320 - lineHeight - 4, 240, lineHeight);
        graphics.drawString("确认", 4, 316, 36);
        graphics.drawString("退出", 236, 316, 40);
    }

    void drawExitConfirm(Graphics graphics) {
        Fonts.fillClip(graphics, 0);
        graphics.drawImage(borderImage, 120, 160, 3);
        int s3 = font.stringWidth("是否确认退出");
        graphics.setColor(0xffffff);
        graphics.drawString("是否确认退出", (240 - s3) >> 1, (320 - lineHeight) >> 1, 0);
        graphics.drawString("是", 4, 316, 36);
        graphics.drawString("否", 236, 316, 40);
    }

    void drawYesNoButtons(Graphics graphics) {
        drawFramedPanel(graphics, boxImage, 10, 160, boxImage.getHeight(), boxImage.getHeight(), 220, 70);
        buttonPanel.draw(graphics, 20, 170);
        graphics.setColor(0xffffff);
        graphics.setClip(20, 226 - lineHeight, 200, lineHeight);
        Util.drawOutlinedString(graphics, "\u662f", 20, 226 - lineHeight, 0xff0000, -1, (byte) 1);
        Util.drawOutlinedString(graphics, "\u5426", 220 - lineHeight, 226 - lineHeight, 0xff0000, -1, (byte) 1);
    }

    void drawLoadingText(Graphics graphics) {
        Fonts.fillClip(graphics, 0);
        graphics.setColor(0xffffff);
        String s4 = "\u8f7d\u5165\u4e2d";
        if (counter % 10 > 2) {
            s4 = s4 + ".";
        }
        if (counter % 10 > 5) {
            s4 = s4 + ".";
        }
        if (counter % 10 > 8) {
            s4 = s4 + ".";
        }
        graphics.drawString(s4, (240 - font.stringWidth("\u8f7d\u5165\u4e2d") - 10) >> 1, 210, 0);
        loadingSpinner.drawSequence(graphics, 0, 120, 270);
        drawClippedImage(graphics, loadingImage, (240 - loadingImage.getWidth()) >> 1, 270, 0, 0, loadingImage.getWidth() * counter / 40, loadingImage.getHeight());
    }

    void drawOverlayHook(Graphics graphics) {
    }

    void drawSelectedUnit(Graphics graphics) {
        if (currentGame.target2 != null && currentGame.target2.unitType == 223
                && ((Unit) currentGame.target2).pauseCounter == 0 && currentGame.target2.frameCount > 0) {
            currentGame.target2.skills[1].draw(graphics, 1, currentGame.target2.frameIndex, currentGame.target2.targets[0][0] - cameraX, currentGame.target2.targets[0][1] - cameraY2);
        }
    }

    void drawReturnPrompt(Graphics graphics) {
        Fonts.fillClip(graphics, 0);
        String text = "\u8bf7\u6309\u53f3\u8f6f\u952e\u8fd4\u56de";
        Fonts.applyClip(graphics);
        Util.drawDefaultString(graphics, text, 240 - font.stringWidth(text) >> 1, 320 - lineHeight >> 1, 0xFFFF00, -1);
        if (Fonts.isReady()) {
            Util.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 0, 240 - backButtonIcon.getWidth() - 8 - Util.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
        } else {
            Util.drawImageRegion(graphics, backButtonIcon, 0, 0, backButtonIcon.getWidth(), backButtonIcon.getHeight(), 2, 8 + Util.tickCount / 4 % 3, 320 - backButtonIcon.getHeight() - 8);
        }
    }

    void drawGameWorld(Graphics graphics) {
        if (currentScene != null) {
            if (currentGame.skillActive[6] || battleOn) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                drawFloatingSprites(graphics);
                drawBattleHud(graphics);
            } else {
                drawLayer(graphics, 0);
                currentScene.drawBack(graphics, screenOffsetX, screenOffsetY);
                drawOverlayHook(graphics);
                drawLayer(graphics, 1);
                drawSelectedUnit(graphics);
                currentScene.drawMid(graphics, screenOffsetX, screenOffsetY);
                drawLayer(graphics, 2);
                currentScene.drawFront(graphics, screenOffsetX, screenOffsetY);
                drawLayer(graphics, 3);
            }
            drawMenuItems(graphics);
            if (!allowInput) {
                drawHud(graphics, 5);
            }
            Fonts.applyClip(graphics);
            if (battleState > 0) {
                drawScrollText(graphics);
            } else if (paused) {
                drawProgressBar(graphics);
            } else {
                Util.drawDefaultString(graphics, recordText, 240 + cursorStep, 0, 0, 0xffffff);
            }
            if (currentGame.chargeTicks > 1 && currentGame.idleTicks < 40) {
                Util.drawImageRotated(graphics, chargeIcon, 240 - chargeIcon.getWidth() - 10, 40, 0);
                drawNumber(graphics, frameImage, (long) currentGame.chargeTicks, 240 - chargeIcon.getWidth() - 15, 36, 2 | 1, 1, 1);
            }
            if (state != 17) {
                if (allowInput) {
                    if (listOffset < 37) {
                        listOffset += 4;
                    } else {
                        listOffset = 40;
                    }
                } else if (listOffset > 0) {
                    listOffset -= 2;
                } else {
                    listOffset = 0;
                }
                if (!actionPending) {
                    drawInventory(graphics, 318);
                }
            }
            if (actionStep > 0) {
                drawSelectionMarkers(graphics);
            }
        }
        if (!busy && state == 12) {
            if (!allowInput || (allowInput && actionStep == 2)) {
                drawClippedImage(graphics, bottomButtonImage, 2, 318 - bottomButtonImage.getHeight(), 0, 0, bottomButtonImage.getWidth() >> 1, bottomButtonImage.getHeight());
            }
            if (!allowInput && autoBuy) {
                drawClippedImage(graphics, bottomButtonImage, 238 - (bottomButtonImage.getWidth() >> 1), 318 - bottomButtonImage.getHeight(), bottomButtonImage.getWidth() >> 1, 0, bottomButtonImage.getWidth() >> 1, bottomButtonImage.getHeight());
            }
        }
        drawToast(graphics);
    }

    void drawBattleHud(Graphics graphics) {
        if (battleOn) {
            if (battleIntroTicks > 0) {
                battleIntroSprite.drawPose(graphics, 0, battleIntroFrame, 120, 160);
            } else {
                for (int i = 0; i < effectTimers.length; i++) {
                    if (effectTimers[i] > 0) {
                        currentGame.effectSprites[5].draw(graphics, currentGame.effectFrame, effectFrames[i], effectPositions[i][0], effectPositions[i][1]);
                    }
                }
                battleSprite.drawPose(graphics, 0, Util.tickCount, 120, 160);
            }
        }
    }

    void drawSlotSelect(Graphics graphics) {
        graphics.drawImage(background2, 0, 0, 0);
        Util.drawDefaultString(graphics, optionTitles[brightness], 234 - font.stringWidth(optionTitles[brightness]), 2, 0, -1);
        overlay.drawPose(graphics, 0, Util.tickCount, buttonPositions[brightness][0], buttonPositions[brightness][1]);
        graphics.setClip(0, 320 - 25, 240, 25);
        Util.drawDefaultString(graphics, "\u786e\u5b9a", 2, 318 - lineHeight, 0, -1);
        Util.drawDefaultString(graphics, "\u8fd4\u56de", 238 - (charWidth << 1), 318 - lineHeight, 0, -1);
    }

    void drawSelectionMarkers(Graphics graphics) {
        if (markerMode == 0) {
            for (int i = 0; i < markerVisible.length; i++) {
                if (markerVisible[i]) {
                    markerSprite.drawPose(graphics, i, Util.tickCount, 120, 160);
                }
            }
        } else if (markerMode == 1) {
            markerSprite.drawPose(graphics, 4, Util.tickCount, 120, 160);
        }
    }

    void drawToast(Graphics graphics) {
        // 弹出消息
        if (toastText != null) {
            Fonts.applyClip(graphics);
            graphics.setColor(0xff0000);
            graphics.drawString(toastText, 240 - font.stringWidth(toastText) >> 1, 20, 0);
        }
    }

    private void drawScrollText(Graphics graphics) {
        drawFramedPanel(graphics, boxImage, 172 - scrollBoxHalfWidth, 3, boxImage.getHeight(), boxImage.getHeight(), scrollBoxHalfWidth << 1, scrollBoxHeight);
        graphics.setClip(113, 3, 118, scrollBoxHeight);
        Util.drawDefaultString(graphics, scrollText, 235 - scrollOffset, 3 + (scrollBoxHeight - font.getHeight() >> 1), -1, 0);
    }

    private void drawProgressBar(Graphics graphics) {
        if (currentGame.hidden) {
            return;
        }
        Util.drawDefaultString(graphics, progressLabel, 240 - font.stringWidth(progressLabel), 1, 0, 0xffffff);
        graphics.setClip(progressBarX, progressBarY, 57, 9);
        graphics.setColor(4013368);
        graphics.fillRect(progressBarX + 1, progressBarY + 1, 55, 7);
        graphics.setColor(0xffff00);
        graphics.fillRect(progressBarX + 1, progressBarY + 1, progressValue * 55 / progressMax, 7);
        graphics.setColor(0xF3C86C);
        graphics.drawLine(progressBarX + 1, progressBarY + 1, progressBarX + progressValue * 55 / progressMax, progressBarY + 1);
        graphics.drawLine(progressBarX + 1, progressBarY + 8 - 1, progressBarX + progressValue * 55 / progressMax, progressBarY + 8 - 1);
        graphics.setColor(0xF3886C);
        graphics.drawLine(progressBarX + 1, progressBarY, progressBarX + 56 - 1, progressBarY);
        graphics.drawLine(progressBarX + 1, progressBarY + 8, progressBarX + 56 - 1, progressBarY + 8);
        graphics.drawLine(progressBarX, progressBarY + 1, progressBarX, progressBarY + 8 - 1);
        graphics.drawLine(progressBarX + 56, progressBarY + 1, progressBarX + 56, progressBarY + 8 - 1);
    }

    private void drawMenuItems(Graphics graphics) {
        for (int i = 0; i < 3 && messageSlots[1][i] > 0; i++) {
            messageDialogs[i].draw(graphics, messageSlots[0][i], 320 - (i + 1) * font.getHeight() - boxImage.getHeight() - 14);
        }
    }
}
