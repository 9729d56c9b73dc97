package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Walking on the first stage: arrows and 2/4/6/8 move the hero, the camera follows, a blocked tile stops him. */
public class WalkTest {

    private static int x(Object hero) throws Exception { return ((Number) Emulator.get(hero, "posX")).intValue(); }
    private static int y(Object hero) throws Exception { return ((Number) Emulator.get(hero, "posY")).intValue(); }

    @Test
    public void keysMoveTheHeroAndABlockedTileStopsHim() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue(Emulator.newGame(canvas));
        Object hero = Emulator.get(canvas, "hero");
        int x0 = x(hero), y0 = y(hero);

        // -4 is right, -3 left, -1 up, -2 down; 50, 52, 54 and 56 are the keypad keys 2, 4, 6 and
        // 8.
        Emulator.hold(-4, 400);                      // right
        assertTrue("right moves right", x(hero) > x0);
        assertEquals(y0, y(hero));
        int x1 = x(hero);
        Emulator.hold(52, 300);                      // 4 = left (keypad: 2 up, 8 down, 4 left, 6 right)
        assertTrue("4 moves left", x(hero) < x1);

        int camera0 = ((Number) Emulator.get(canvas, "cameraY")).intValue();
        Emulator.hold(56, 600);                      // 8 = down
        assertTrue("8 moves down", y(hero) > y0);
        assertTrue("the camera follows", ((Number) Emulator.get(canvas, "cameraY")).intValue() > camera0);
        int y1 = y(hero);
        Emulator.hold(50, 300);                      // 2 = up
        assertTrue("2 moves up", y(hero) < y1);
        int y2 = y(hero);
        Emulator.hold(-2, 300);
        assertTrue("down moves down", y(hero) > y2);

        // column 0 of the village is a wall ('#'): walking left the hero stops at its edge and stays there
        Emulator.hold(-3, 1500);
        int stop = x(hero);
        // The wall tile covers x 0..15, so he stops with x from 16 up to 23.
        assertTrue("stopped right of the wall tile: " + stop, stop >= 16 && stop < 24);
        // Pushing on must not move him into the wall.
        Emulator.hold(-3, 500);
        assertEquals("the wall holds", stop, x(hero));
        Emulator.hold(54, 300);                      // 6 = right
        assertTrue("6 moves right, away from the wall", x(hero) > stop);
    }
}
