/*
 * Static helpers shared across the game. currentKey and altKey hold a logical key index, or -1,
 * mapped from raw key codes. The is... checks test and optionally consume them, the directional
 * ones always consuming. A stored clip rectangle is applied or filled, and a Hashtable caches
 * images and action files under lowercased paths.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtils {

    /**
     * -1 means no key; isKeyDown treats any value of 0 or more as pressed.
     */
    public static int currentKey = -1;
    public static int altKey = -1;
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final Font largeFont = Font.getFont(0, 0, 16);
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    public static Hashtable imageCache = new Hashtable();

    public static boolean isMenuKeyLeft() {
        return true;
    }

    public static boolean isBackKeyRight() {
        return true;
    }

    public static void setClipRect(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
    }

    /**
     * Raw codes 1..5 map to slots 0..4; the directional checks use slots 0..3 and fire uses slot
     * 4.
     */
    public static int keyToSlot(int keyCode) {
        switch (keyCode) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * The keypad codes match the MIDP Canvas values: KEY_NUM0..KEY_NUM9 (48..57) map to 11..20,
     * KEY_POUND to 21 and KEY_STAR to 22. For example, code 53 gives 11 + 5 = 16.
     */
    public static int keyToAction(int keyCode) {
        switch (keyCode) {
            case 0x6:
                return 9;
            case 0x7:
                return 10;
            case 0x23:
                return 21;
            case 0x2a:
                return 22;
            default:

                if (keyCode >= 0x30 && keyCode <= 0x39) {
                    return 11 + (keyCode - 48);
                }
                return -1;
        }
    }

    public static void setKeyDirect(int keyCode) {
        currentKey = keyCode;
    }

    /**
     * The sign is dropped first. The slot mapping wins, and the action mapping is used only when
     * the code is not a slot.
     */
    public static void pressKey(int keyCode) {
        keyCode = Math.abs(keyCode);
        currentKey = keyToSlot(keyCode);
        if (currentKey < 0) {
            currentKey = keyToAction(keyCode);
        }
    }

    public static void pressAltKey(int keyCode) {
        keyCode = Math.abs(keyCode);
        altKey = keyToSlot(keyCode);
        if (altKey < 0) {
            altKey = keyToAction(keyCode);
        }
    }

    public static final boolean isKeyDown() {
        return currentKey >= 0;
    }

    /**
     * The key is cleared only when it matched and clearKey is set, so a failed check leaves it for
     * later checks.
     */
    public static final boolean isPressed(int keyCode, boolean clearKey) {
        boolean matched = currentKey == keyCode;
        if (clearKey && matched) {
            currentKey = -1;
        }
        return matched;
    }

    public static final boolean isAltPressed(int keyCode, boolean clearKey) {
        boolean matched = altKey == keyCode;
        if (clearKey && matched) {
            altKey = -1;
        }
        return matched;
    }

    public static void clearKeys() {
        currentKey = -1;
        altKey = -1;
    }

    public static void clearCurrentKey() {
        currentKey = -1;
    }

    public static boolean isFire(boolean consume) {
        return isPressed(4, consume) || isPressed(16, consume);
    }

    /**
     * Each direction accepts either its slot (0..3) or its keypad action (13, 19, 15, 17, i.e.
     * keys 2, 8, 4, 6).
     */
    public static boolean isUp() {
        return isPressed(0, true) || isPressed(13, true);
    }

    public static boolean isDown() {
        return isPressed(1, true) || isPressed(19, true);
    }

    public static boolean isLeft() {
        return isPressed(2, true) || isPressed(15, true);
    }

    public static boolean isRight() {
        return isPressed(3, true) || isPressed(17, true);
    }

    public static boolean isAltFire(boolean consume) {
        return isAltPressed(4, consume) || isAltPressed(16, consume);
    }

    public static boolean isAltUp() {
        return isAltPressed(0, true) || isAltPressed(13, true);
    }

    public static boolean isAltDown() {
        return isAltPressed(1, true) || isAltPressed(19, true);
    }

    public static boolean isAltLeft() {
        return isAltPressed(2, true) || isAltPressed(15, true);
    }

    public static boolean isAltRight() {
        return isAltPressed(3, true) || isAltPressed(17, true);
    }

    public static void applyClip(Graphics g) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static void fillClip(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * The cache is consulted even when cache is false; that flag only controls storing. On
     * failure, null is returned and nothing is stored.
     */
    public static Image loadImage(String path, boolean cache) {
        if (imageCache.containsKey(path.toLowerCase())) {
            return (Image) imageCache.get(path.toLowerCase());
        }
        try {
            Image img = GraphicsUtil.loadPngImage(path.toLowerCase());
            if (cache) {
                imageCache.put(path.toLowerCase(), img);
            }
            return img;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Results are always cached, under both lowercased paths joined together.
     */
    public static Image loadImagePair(String path, String palettePath) {
        String key = path.toLowerCase() + palettePath.toLowerCase();
        if (imageCache.containsKey(key)) {
            return (Image) imageCache.get(key);
        }
        try {
            Image img = GraphicsUtil.loadPngWithPalette(path.toLowerCase(), palettePath.toLowerCase());
            imageCache.put(key, img);
            return img;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Part images load from /action/<part>.p before the cache lookup, so they are fetched even
     * when the action file itself comes from the cache.
     */
    public static ActionFile loadActionFile(String name, String[] imgParts, boolean cache) {
        ActionFile actFile = null;
        String maskSuffix = "";
        Image[] images = new Image[imgParts.length];
        for (int i = 0; i < imgParts.length; i++) {
            images[i] = loadImage("/action/" + imgParts[i] + ".p", cache);
        }
        String actPath = "/action/" + name + ".n";
        String key = actPath + maskSuffix;
        if (imageCache.containsKey(key)) {
            actFile = (ActionFile) imageCache.get(key);
        } else {
            actFile = ActionFile.loadFromResource(actPath, images);
            if (cache) {
                // The file is stored under actPath, while the lookup above uses key.
                imageCache.put(actPath, actFile);
            }
        }
        return actFile;
    }
}
