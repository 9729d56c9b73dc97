package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * On the slot screen of "new game", fire on a used slot offers load and delete; delete empties the slot (its title and
 * its record store); "continue" then has nothing to load there.
 */
public class DeleteSaveTest {

    /**
     * RecordStore.listRecordStores returns null when no store exists, so null becomes an empty
     * array. It is called through the game's loader to see the emulator's record stores.
     */
    static String[] stores(Object canvas) throws Exception {
        String[] names = (String[]) Emulator.call(canvas.getClass().getClassLoader(), "javax.microedition.rms.RecordStore",
                "listRecordStores");
        return names == null ? new String[0] : names;
    }

    @Test
    public void deleteEmptiesTheSlot() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue("the first stage runs", Emulator.newGame(canvas));
        SaveContinueTest.saveFromMenu(canvas);
        Emulator.press(-5);
        assertTrue(Emulator.waitForState(canvas, 12, 3));
        // The save of slot 0 lives in the record store "ResistTheGodrecord0".
        assertTrue(Arrays.asList(stores(canvas)).contains("ResistTheGodrecord0"));
        assertTrue("back at the title menu", SaveContinueTest.backToTitle(canvas));

        Emulator.press(-5); // "new game": the slot screen
        assertTrue(Emulator.waitForState(canvas, 7, 3));
        assertEquals("村庄", SaveContinueTest.title(canvas, 0));
        Emulator.press(-5); // a used slot: load or delete
        assertTrue("the choice is open", (Boolean) Emulator.get(canvas, "choicesOpen"));
        // Moves from load to delete in the choice.
        Emulator.press(-2);
        assertEquals(1, ((Number) Emulator.get(canvas, "actionIndex")).intValue());
        Emulator.press(-5); // delete
        // Deleting stays on the slot screen.
        assertEquals(7, ((Number) Emulator.get(canvas, "state")).intValue());
        assertEquals("", SaveContinueTest.title(canvas, 0));
        assertTrue("the save's record store is gone", !Arrays.asList(stores(canvas)).contains("ResistTheGodrecord0"));

        Emulator.press(-7); // back to the title menu
        assertTrue(Emulator.waitForState(canvas, 5, 3));
        Emulator.press(-4); // "continue" reads the titles again
        Emulator.press(-5);
        assertTrue(Emulator.waitForState(canvas, 7, 3));
        assertEquals("the stored title is empty too", "", SaveContinueTest.title(canvas, 0));
        Emulator.press(-5);
        // Gives a load time to start before the state is checked.
        Thread.sleep(500);
        assertEquals("nothing to load", 7, ((Number) Emulator.get(canvas, "state")).intValue());
    }
}
