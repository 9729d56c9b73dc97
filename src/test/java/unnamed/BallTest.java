/*
 * Checks the text box by building it through the emulator's class loader, driving its update with
 * or without the fire key, and counting coloured pixels in images it draws into. The first test
 * covers wrapping, colour tags, paging on fire and rewind. The second covers a box that scrolls by
 * itself and a short text that is done at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text box: wrapping, colour tags, paging on fire, scrolling by itself, drawing inside its box. */
public class BallTest {
    /**
     * The colour tag opens red text that </c> closes, and the rest is long enough to need more
     * than one two-line page.
     */
    private static final String TEXT = "<c=ff0000,0,0>Red words</c> then a long white text that goes on and on"
            + " over many lines of the box, so that it takes more than one page to read it all.";
    private static ClassLoader loader;
    private static Font font;

    @BeforeClass
    public static void boot() throws Exception {
        loader = Emulator.loader();
        font = Font.getFont(0, 0, 8);
    }

    /**
     * Passes a width of 100, 2 visible lines, the font's height as the line pitch, no action file,
     * and 16.
     */
    private static Object talkBox() throws Exception {
        Class ball = loader.loadClass("unnamed.Ball");
        return ball.getConstructor(String.class, int.class, int.class, Font.class, int.class,
                loader.loadClass("unnamed.ActionFile"), int.class)
                .newInstance(TEXT, 100, 2, font, font.getHeight(), null, 16);
    }

    private static int intOf(Object ball, String field) throws Exception {
        return ((Integer) Emulator.get(ball, field)).intValue();
    }

    private static boolean done(Object ball) throws Exception {
        return ((Boolean) Emulator.get(ball, "done")).booleanValue();
    }

    /** Runs in the emulator's class loader, so that many updates take one reflective call. */
    public static class Driver {
        public static void update(Ball ball, int times, boolean fire) {
            for (int i = 0; i < times; i++) {
                GameUtils.currentKey = fire ? 4 : -1;
                ball.update();
            }
        }
    }

    /**
     * Emulator.call matches the method by name and argument count, and times and fire are boxed on
     * the way in.
     */
    private static void update(Object ball, int times, boolean fire) throws Exception {
        Emulator.call(loader, "unnamed.BallTest$Driver", "update", ball, times, fire);
    }

    private static void update(Object ball, boolean fire) throws Exception {
        update(ball, 1, fire);
    }

    /** Counts the pixels of a colour in the rows [top, bottom) of the box drawn at (0,0) on blue. */
    private static int count(Object ball, int rgb, int top, int bottom) throws Exception {
        Image img = Image.createImage(120, 100);
        Graphics g = img.getGraphics();
        g.setColor(0x0000ff);
        g.fillRect(0, 0, 120, 100);
        ball.getClass().getMethod("draw", Graphics.class, int.class, int.class).invoke(ball, g, 0, 0);
        int[] px = new int[120 * 100];
        img.getRGB(px, 0, 120, 0, 0, 120, 100);
        int n = 0;
        // Only rows top to bottom - 1 are scanned, 120 pixels each, and the alpha byte is masked
        // off before comparing.
        for (int i = top * 120; i < bottom * 120; i++) {
            if ((px[i] & 0xFFFFFF) == rgb) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void longColouredTextIsWrappedAndPagedUntilDone() throws Exception {
        Object ball = talkBox();
        int pitch = font.getHeight();
        int height = ((Integer) ball.getClass().getMethod("getHeight").invoke(ball)).intValue();
        // The visible height is the 2 lines times the pitch.
        assertEquals(2 * pitch, height);
        int[] widths = (int[]) Emulator.get(ball, "lineWidths");
        assertTrue(widths.length > 4);
        for (int i = 0; i < widths.length; i++) {
            assertTrue(widths[i] <= 100);
        }
        // The text's full height is one pitch for each wrapped line.
        assertEquals(widths.length * pitch, intOf(ball, "textHeight"));

        // first page: red, then white after </c>; nothing drawn below the box
        assertTrue(count(ball, 0xff0000, 0, pitch) > 0);
        assertTrue(count(ball, 0xffffff, 0, 2 * pitch) > 0);
        // Nothing white is drawn below the box's height, so the text is clipped to the box.
        assertEquals(0, count(ball, 0xffffff, height, 100));

        // An update without fire leaves the first page in place.
        update(ball, false);
        assertEquals(0, intOf(ball, "offset"));
        int pages = 1;
        // Each fire turns a page and moves the offset on by one box height: page 3 sits at offset
        // 2 * height. The bound of 20 stops an endless loop if done never comes.
        while (!done(ball)) {
            update(ball, true);
            if (!done(ball)) {
                pages++;
                assertEquals((pages - 1) * height, intOf(ball, "offset"));
            }
            assertTrue(pages < 20);
        }
        // Two lines fit on a page, so 5 lines give (5 + 1) / 2 = 3 pages, and the last one holds a
        // single line.
        assertEquals((widths.length + 1) / 2, pages);
        assertEquals(0, count(ball, 0xff0000, 0, 100));   // the red words are on the first page only
        assertTrue(count(ball, 0xffffff, 0, 2 * pitch) > 0);

        // Rewind brings the offset back to the first page and clears done.
        ball.getClass().getMethod("rewind").invoke(ball);
        assertEquals(0, intOf(ball, "offset"));
        assertFalse(done(ball));
    }

    @Test
    public void boxScrollsByItselfWhenTheTextIsTallerThanIt() throws Exception {
        // This constructor takes the width, a height of 30, 2, the pitch and then the font, and
        // the box scrolls without any key.
        Object ball = loader.loadClass("unnamed.Ball")
                .getConstructor(String.class, int.class, int.class, int.class, int.class, Font.class)
                .newInstance(TEXT, 100, 30, 2, font.getHeight(), font);
        // The scroll stops once the last line touches the bottom of the 30-pixel box, at
        // textHeight - 30.
        int end = intOf(ball, "textHeight") - 30;
        assertTrue(end > 0);
        assertFalse(done(ball));
        // After 20 + end updates, the offset must equal end exactly and the box must count as
        // done.
        update(ball, 20 + end, false);
        assertEquals(end, intOf(ball, "offset"));
        assertTrue(done(ball));

        // A one-word text in a 240-wide, one-line box fits at once, so it is done from the start.
        Object shortBox = loader.loadClass("unnamed.Ball")
                .getConstructor(String.class, int.class, int.class, Font.class, int.class)
                .newInstance("short", 240, 1, font, font.getHeight() + 2);
        assertTrue(done(shortBox));
        assertEquals(240, shortBox.getClass().getMethod("getWidth").invoke(shortBox));
    }
}
