package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, Callback {
    public static GameCanvas instance;
    Image background;
    int counter;
    private Image iconImage2;
    private Image iconImage3;
    public int cameraX;
    public int cameraY;
    private int iconX;
    private final int lineHeight = font.getHeight() + 10;
    int linesPerPage = 0;
    private byte bagMode;
    private int cameraShiftX;
    private int cameraShiftY;
    int selectedIndex;
    private Image[] digitImages;
    static Image frameImage2;
    private Image goldIcon;
    private Image energyBarImage;
    private Image ammoBarImage;
    private Image signImage;
    ActionFile hud;
    // Sprite bins drawn by drawLayer, one per layer index 0..3.
    private Vector effectSpritesCache = new Vector(5, 2);
    private Vector bulletSpritesCache = new Vector(5, 2);
    private Vector bgSpritesCache = new Vector(5, 2);
    private Vector overlaySpritesCache = new Vector(5, 2);
    public Vector activeSprites = new Vector(10, 2);
    private byte hudOffsetY;
    public GameState gameState;
    public Companion companion;

    private void drawLayer(Graphics graphics, int layer) {
        if (layer == 0) {
            for (int i = 0, n = effectSpritesCache.size(); i < n; i++) {
                Sprite sprite = (Sprite) effectSpritesCache.elementAt(i);
                if (sprite != null && !sprite.hidden) {
                    sprite.draw(graphics, cameraX, cameraY,
                            cameraShiftX, cameraShiftY);
                }
            }
        } else if (layer == 2) {
            for (int i = 0; i < bgSpritesCache.size(); i++) {
                Sprite sprite = (Sprite) bgSpritesCache.elementAt(i);
                if (sprite != null && !sprite.hidden) {
                    sprite.draw(graphics, cameraX, cameraY,
                            cameraShiftX, cameraShiftY);
                }
            }
        } else if (layer == 1) {
            int n = bulletSpritesCache.size();
            for (int i = 0; i < n; i++) {
                Sprite sprite = (Sprite) bulletSpritesCache.elementAt(i);
                if (sprite != null) {
                    if (!sprite.hidden) {
                        if (sprite.kind == 4 || sprite.kind == 5) {
                            sprite.draw(graphics,
                                    cameraX, cameraY, cameraShiftX, cameraShiftY);
                        }
                    }
                }
            }
            // Selection sort by bottom edge so that lower sprites are drawn last.
            for (int i = 0; i < n; i++) {
                Sprite sprite = (Sprite) bulletSpritesCache.elementAt(i);
                if (sprite != null && !sprite.hidden && sprite.kind != 4 && sprite.kind != 5) {
                    int lowest = sprite.screenY + sprite.height;
                    int lowestIdx = i;
                    if (i < n - 1) {
                        for (int j = i + 1; j < n; j++) {
                            Sprite sprite2 = (Sprite) bulletSpritesCache.elementAt(j);
                            if (sprite2 != null && !sprite2.hidden &&
                                    sprite2.kind != 3 &&
                                    sprite2.kind != 12 &&
                                    sprite2.kind != 4 &&
                                    sprite2.kind != 5) {
                                int y = sprite2.screenY + sprite2.height;
                                if (y < lowest) {
                                    lowest = y;
                                    lowestIdx = j;
                                }
                            }
                        }
                        if (lowestIdx != i) {
                            Object tmp = bulletSpritesCache.elementAt(lowestIdx);
                            bulletSpritesCache.setElementAt(tmp, i);
                            bulletSpritesCache.setElementAt(sprite, lowestIdx);
                        }
                    }
                    sprite = (Sprite) bulletSpritesCache.elementAt(i);
                    if (sprite.kind == 13) {
                        if (((Npc) sprite).lifetime >= 60 || GraphicsUtil.frameIndex % 4 < 2) {
                            sprite.draw(graphics, cameraX, cameraY, cameraShiftX,
                                    cameraShiftY);
                        }
                    } else if (sprite.kind == 10 || sprite.kind == 9) {
                        sprite.draw(graphics, cameraX, cameraY, cameraShiftX,
                                cameraShiftY);
                        drawSkillIcon(graphics, (Unit) sprite);
                    } else {
                        sprite.draw(graphics, cameraX, cameraY, cameraShiftX,
                                cameraShiftY);
                    }
                }
            }
        } else if (layer == 3) {
            for (int i = 0; i < overlaySpritesCache.size(); i++) {
                Sprite sprite = (Sprite) overlaySpritesCache.elementAt(i);
                if (sprite != null && !sprite.hidden) {
                    sprite.draw(graphics, cameraX, cameraY,
                            cameraShiftX, cameraShiftY);
                }
            }
        }
    }

    private void drawFloatingSprites(Graphics graphics) {
        for (int i = 0, n = activeSprites.size(); i < n; i++) {
            Sprite sprite = (Sprite) activeSprites.elementAt(i);
            if (sprite != null && !sprite.hidden) {
                int lowest = sprite.screenY + sprite.height;
                int lowestIdx = i;
                if (i < n - 1) {
                    for (int j = i + 1; j < n; j++) {
                        Sprite sprite2 = (Sprite) activeSprites.elementAt(j);
                        if (sprite2 != null && !sprite2.hidden) {
                            int y = sprite2.screenY + sprite2.height;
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
                Sprite sprite3 = (Sprite) activeSprites.elementAt(i);
                sprite3.draw(graphics, cameraX, cameraY, 0, 0);
            }
        }
    }

    void drawSkillIcon(Graphics graphics, Unit sprite) {
        if (gameState.skillActive[1] &&
                gameState.skillDuration2[1][0] > 0 &&
                !sprite.isDead()) {
            gameState.skillSprites[1].drawPose(graphics, 0, gameState.skillElapsed2[1][0],
                    sprite.posX - cameraX,
                    sprite.screenY - cameraY);
        }
    }

    public static void plotPixel(Graphics graphics, Image image, int x, int y, int dx, int dy, int width, int height) {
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
                drawImageFrame(graphics, frameImage2,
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
                    plotPixel(graphics, image, adjustedX, y, (int) (numberParts[0] * glyphWidth), 0, glyphWidth, imageHeight);
                } else {
                    numberParts[1] = numberParts[1] / 10L;
                    if (style == 0) adjustedX = x + (glyphWidth + margin) * j;
                    else if (style == 1)
                        adjustedX = x + (glyphWidth + margin) * (j - neededDigits);
                    else if (style == 2)
                        adjustedX = x - ((glyphWidth + margin) * neededDigits >> 1)
                                + (glyphWidth + margin) * j;
                    plotPixel(graphics, image, adjustedX, y, (int) (number / numberParts[1] % 10L * glyphWidth), 0, glyphWidth, imageHeight);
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
        plotPixel(graphics, image, adjustedX, y, frame * frameWidth, 0, frameWidth, frameHeight);
        return frameWidth;
    }

    void drawLabeledValue(Graphics graphics, Image image, Image frameImage, int value1, int value2,
                          int x, int y, int digits, int style, int margin) {
        if (style == 0) {
            int digitWidth2 = drawNumber(graphics, image, value1, x, y, digits,
                    style, margin);
            int labelWidth = drawImageFrame(graphics, frameImage, x + digitWidth2 - 4,
                    y, 4, 1, style);
            drawNumber(graphics, image, value2, x + digitWidth2 + labelWidth - 5, y,
                    digits, style, margin);
        } else if (style == 1) {
            int digitWidth2 = drawNumber(graphics, image, value2, x, y, digits,
                    style, margin);
            int labelWidth = drawImageFrame(graphics, frameImage, x - digitWidth2 + 4,
                    y, 4, 1, style);
            drawNumber(graphics, image, value1, x - digitWidth2 - labelWidth + 5, y,
                    digits, style, margin);
        } else {
            int labelWidth = drawImageFrame(graphics, frameImage, x, y, 4, 1,
                    style);
            drawNumber(graphics, image, value1, x - (labelWidth >> 1), y, digits, 1,
                    margin);
            drawNumber(graphics, image, value2, x + (labelWidth >> 1), y, digits, 0,
                    margin);
        }
    }

    void drawRatio(Graphics graphics, Image image, long value, long maxValue, int x, int y, int digits,
                   int style, int margin) {
        String[] parts = formatRatio(value, maxValue, digits);
        int digitWidth2 = drawNumber(graphics, image, Integer.parseInt(parts[0]),
                x, y, 3, style, margin);
        int colon = -1;
        int colonWidth = parts.length == 1 ? 0 : drawImageFrame(graphics, frameImage2,
                x + digitWidth2 + colon, y, 4, 3, style);
        int fractionWidth = parts.length == 1 ? 0 : drawNumber(graphics, image,
                Integer.parseInt(parts[1]),
                x + digitWidth2 + colonWidth + (colon << 1), y,
                digits, style, margin);
        drawImageFrame(graphics, frameImage2, x + digitWidth2 + colonWidth
                        + fractionWidth + (colon << 1),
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

    public void drawTiledBar(Graphics graphics, Image image, int value, int maxValue, int length, int x, int y, int index, int format) {
        if (maxValue >= value && maxValue > 0) {
            int width = image.getWidth() / 3;
            int height = image.getHeight();
            int i = (value * length / (maxValue * width));
            int j;
            for (j = 0; j < i; j++) {
                GraphicsUtil.drawImageRegion(graphics, image, x, y, width, height, 0, (j * width) + index, format);
            }
            GraphicsUtil.drawImageRegion(graphics, image, x, y, (value * length / maxValue) - (j * width), height, 0, (j * width) + index, format);
        }
    }

    public void drawHud(Graphics graphics, int x) {
        hud.drawSequence(graphics, 0, 0, 0);
        drawNumber(graphics, digitImages[0], gameState.hp, 98, 18, 5, 0, 0);
        plotPixel(graphics, goldIcon, 41, 20, 0, 0,
                goldIcon.getWidth() * gameState.hp / gameState.maxHp2,
                goldIcon.getHeight());
        drawNumber(graphics, digitImages[0], gameState.mp, 98, 27, 5, 0, 0);
        plotPixel(graphics, energyBarImage, 41, 29, 0, 0,
                energyBarImage.getWidth() * gameState.mp / gameState.maxMp,
                energyBarImage.getHeight());
        drawNumber(graphics, digitImages[0], gameState.comboMeter, 98, 36, 5, 0, 0);
        plotPixel(graphics, ammoBarImage, 41, 38, 0, 0, ammoBarImage.getWidth()
                        * gameState.comboMeter / 100,
                ammoBarImage.getHeight());
        graphics.setColor(456977);
        graphics.setClip(7, 46, 120, 1);
        graphics.fillRect(7, 46, (120 * gameState.reserved1) / gameState.reserved2, 1);
        if (companion != null) {
            hud.drawSequence(graphics, 2, 0, 0);
            drawLabeledValue(graphics, digitImages[0], frameImage2, companion.hp,
                    companion.maxHp, 72, 60, 5, 2, 0);
            plotPixel(graphics, goldIcon, 41, 70, 0, 0, goldIcon.getWidth()
                    * companion.hp / companion.maxHp,
                    goldIcon.getHeight());
        }
    }

    public void drawInventory(Graphics graphics, int yOffset) {
        int centerX = 120;
        int baseY = yOffset + hudOffsetY;
        hud.drawSequence(graphics, 1, 120, baseY);
        int slotY = baseY - 24;
        int spacing = 26;
        for (int i = 0; i < gameState.skillSlots.length; i++) {
            int slotX;
            if (i < 3) slotX = centerX - 95 + i * spacing;
            else slotX = centerX + 27 + (i - 3) * spacing;

            if (gameState.skillSlots[i] != null) {
                GraphicsUtil.drawIcon(graphics, gameState.skillIconFrames[i],
                        slotX, slotY, gameState.iconWidth, gameState.iconHeight, 0, true);
                if (!gameState.skillSlotDirty[i])
                    drawNumber(graphics, digitImages[2], gameState.skillSlots[i][1],
                            slotX + 14, slotY + 10, 3, 2, 0);
            }

            drawImageFrame(graphics, signImage, slotX - 5, slotY - 6, 7, i, 0);
        }

        drawImageFrame(graphics, signImage, centerX - 13, slotY - 12, 7, 6, 0);
        if (gameState.comboMeter == 100 && companion != null) {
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
}
