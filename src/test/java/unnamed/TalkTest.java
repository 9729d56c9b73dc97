package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Talking to the villager (npc1.s) with fire: his name card and text, a choice whose answer picks what follows,
 * and with "好的" the hero's card with his face and a new quest in the log.
 */
public class TalkTest {

    /**
     * The game's current state number.
     */
    private static int state(Object canvas) throws Exception { return ((Number) Emulator.get(canvas, "state")).intValue(); }

    /** Fire until the game shows what is asked (a name card of that speaker, or the given state). */
    private static void fireUntilCard(Object canvas, String speaker) throws Exception {
        for (int i = 0; i < 6; i++) {
            // Both the card and the name must match: a card of the other speaker may be showing.
            if (Boolean.TRUE.equals(Emulator.get(canvas, "nameCardShown")) && speaker.equals(Emulator.get(canvas, "currentName"))) return;
            Emulator.press(-5);
        }
        throw new AssertionError("no name card of " + speaker);
    }

    @Test
    public void theAnswerDecidesWhatTheVillagerScriptDoes() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue(Emulator.newGame(canvas));
        Object hero = Emulator.get(canvas, "hero");
        // go up beside the villager (at 160,96) and face him
        for (int i = 0; i < 20 && ((Number) Emulator.get(hero, "posY")).intValue() > 112; i++) {
            Emulator.hold(-1, 150);
        }
        // Then right until x reaches 126, so he stands beside the villager.
        for (int i = 0; i < 20 && ((Number) Emulator.get(hero, "posX")).intValue() < 126; i++) {
            Emulator.hold(-4, 150);
        }

        fireUntilCard(canvas, "村民");               // a fire that lands while the monster hits him is a blow
        assertNotNull("with its text", Emulator.get(canvas, "messageBox"));
        Emulator.press(-5);
        assertEquals("the choice opens", 11, state(canvas));
        // Down then fire picks the second answer, "算了", which is answer 1.
        Emulator.press(-2);
        Emulator.press(-5);                          // "算了"
        assertEquals(1, Emulator.variable(canvas, "answer"));
        fireUntilCard(canvas, "村民");
        Emulator.press(-5);
        assertTrue(Emulator.waitForState(canvas, 12, 3));
        Thread.sleep(300);
        // Kept and read again after accepting, so the game must add to this Vector rather than
        // replace it.
        Vector quests = (Vector) Emulator.get(canvas, "openQuestTitles");
        assertEquals("no quest when he declines", 0, quests.size());
        // Declining leaves event at 100; accepting takes it to 110.
        assertEquals(100, Emulator.variable(canvas, "event"));

        // talk again and accept
        fireUntilCard(canvas, "村民");
        Emulator.press(-5);
        assertEquals(11, state(canvas));
        // Fire on the first answer, "好的", sets answer 0.
        Emulator.press(-5);                          // "好的"
        assertEquals(0, Emulator.variable(canvas, "answer"));
        fireUntilCard(canvas, "艾斯");
        assertNotNull("the hero's card has his face", Emulator.get(canvas, "faceImage"));
        Emulator.press(-5);
        fireUntilCard(canvas, "村民");
        Emulator.press(-5);
        assertEquals("the quest log notice", 17, state(canvas));
        assertEquals("除掉史莱姆", quests.elementAt(0));
        Emulator.press(-5);
        Thread.sleep(300);
        assertEquals("the script went on to its end", 110, Emulator.variable(canvas, "event"));
    }
}
