package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Save from the system tab of the in-game menu into the slot of the new game, with the stage's title; back to the title
 * menu; "continue" lists the slot's title and loads it: the saved stage's script runs with the hero and the story as saved.
 */
public class SaveContinueTest {

    static String title(Object canvas, int slot) throws Exception {
        // Indexed by slot; a slot never saved reads as an empty title.
        return ((String[]) Emulator.get(canvas, "recordTitles"))[slot];
    }

    /** Menu (left soft key), left to the system tab (the menu keeps its last tab), fire opens it. */
    static boolean systemTab(Object canvas) throws Exception {
        Emulator.press(-6);
        if (!Emulator.waitForState(canvas, 18, 3)) return false;
        // The menu keeps its last tab, so lefts are pressed until row 5, at most 6.
        for (int i = 0; i < 6 && MenuHelper.num(canvas, "cursorRow") != 5; i++) Emulator.press(-3);
        Emulator.press(-5);
        return true;
    }

    /** Fire on the system tab's first entry, "save". */
    static void saveFromMenu(Object canvas) throws Exception {
        if (!systemTab(canvas)) throw new IllegalStateException("no menu");
        // The system tab opens with its cursor on "save", its first entry.
        Emulator.press(-5);
    }

    /** Menu, system tab, down to "back to title", fire, then yes (left soft key): the title menu. */
    static boolean backToTitle(Object canvas) throws Exception {
        if (!systemTab(canvas)) return false;
        // Three downs from "save" pass "load" and "settings" to "back to title".
        int[] keys = {-2, -2, -2, -5};
        for (int k : keys) Emulator.press(k);
        // State 36 is the question; 5 is the title menu.
        if (!Emulator.waitForState(canvas, 36, 2)) return false;
        Emulator.press(-6);
        return Emulator.waitForState(canvas, 5, 10);
    }

    @Test
    public void continueLoadsTheSavedSlot() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue("the first stage runs", Emulator.newGame(canvas));
        Object hero = Emulator.get(canvas, "hero");
        assertTrue("the monster dies, twice", WorldMapTest.clearVillage(canvas));
        // Up to 10 s for the coin to reach the hero.
        for (int i = 0; i < 100 && MenuHelper.num(Emulator.get(hero, "inventory"), "gold") == 0; i++) {
            Thread.sleep(100); // the gold coin flies to the hero
        }
        Thread.sleep(1000);
        WorldMapTest.talkToVillager(canvas); // his "好的" is the story's progress (event 110)
        assertEquals(110, Emulator.variable(canvas, "event"));
        // Kept before saving, to compare with the hero that is loaded.
        int exp = MenuHelper.num(hero, "exp");
        int gold = MenuHelper.num(Emulator.get(hero, "inventory"), "gold");
        int level = MenuHelper.num(hero, "level");
        assertTrue("exp " + exp + " gold " + gold, exp > 0 && gold > 0);

        saveFromMenu(canvas);
        assertEquals("the slot has the stage's title", "村庄", title(canvas, 0));
        Emulator.press(-5); // the "saved" message
        assertTrue(Emulator.waitForState(canvas, 12, 3));

        assertTrue("back at the title menu", backToTitle(canvas));
        // One right from "new game".
        Emulator.press(-4); // "continue"
        Emulator.press(-5);
        assertTrue("the slot screen", Emulator.waitForState(canvas, 7, 3));
        assertEquals("it lists the slot's title", "村庄", title(canvas, 0));
        // Slot 1 was never saved.
        assertEquals("", title(canvas, 1));

        Emulator.press(-5);
        assertTrue("the saved stage runs", Emulator.waitForState(canvas, 12, 20));
        Thread.sleep(500);
        assertEquals(100, MenuHelper.num(canvas, "stageId"));
        assertEquals("100.s", Emulator.get(canvas, "currentScript"));
        Object loaded = Emulator.get(canvas, "hero");
        // Loading builds a new hero, so equal values below can only have come from the save.
        assertNotSame(hero, loaded);
        assertTrue("the loaded hero is on the stage", ((java.util.Vector) Emulator.get(canvas, "actors")).contains(loaded));
        assertEquals(exp, MenuHelper.num(loaded, "exp"));
        assertEquals(gold, MenuHelper.num(Emulator.get(loaded, "inventory"), "gold"));
        assertEquals(level, MenuHelper.num(loaded, "level"));
        assertEquals("the story's progress", 110, Emulator.variable(canvas, "event"));
    }
}
