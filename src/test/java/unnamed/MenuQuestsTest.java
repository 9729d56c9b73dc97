package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Menu, quests tab: the villager's quest, open since his "好的" (npc1.s, script function 90), and, one step right, done
 * since the slime king fell (150end.s, function 90 with true), each with its text.
 */
public class MenuQuestsTest {
    @Test
    public void openAndDoneQuests() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue("the wild, past the villager's talk", CompanionTest.toWild(canvas));
        assertTrue("the result screen", StageResultTest.winTheWild(canvas));
        // Up to 40 rounds to leave the result screen. Fire answers the reward pick (29) and then
        // its message (17); other states are waited out.
        for (int i = 0; i < 40 && MenuHelper.num(canvas, "state") != 12; i++) {
            int state = MenuHelper.num(canvas, "state");
            if (state == 29 || state == 17) Emulator.press(-5); // the reward pick, then its message
            else Thread.sleep(200);
        }
        assertTrue("back in the village", Emulator.waitForState(canvas, 12, 20));
        // The village settles before the menu key is pressed.
        Thread.sleep(1000);
        Emulator.press(-6);
        assertTrue(Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-4, -4, -4, -5);         // status, equipment, skills, quests
        // Tabs count from 0, so the quests tab is row 3.
        assertEquals(3, MenuHelper.num(canvas, "cursorRow"));
        // Sub-tab 0 is the open quests, 1 the done ones.
        assertEquals(0, MenuHelper.num(canvas, "subTab"));
        assertEquals("除掉史莱姆", ((java.util.Vector) Emulator.get(canvas, "openQuestTitles")).elementAt(0));
        assertEquals("村外的史莱姆威胁着村庄，去消灭它。", Emulator.get(Emulator.get(canvas, "tooltip"), "text"));
        Emulator.press(-4);                      // the done quests
        assertEquals(1, MenuHelper.num(canvas, "subTab"));
        // The same quest moves to the done list and keeps its text.
        assertEquals("除掉史莱姆", ((java.util.Vector) Emulator.get(canvas, "doneQuestTitles")).elementAt(0));
        assertEquals("村外的史莱姆威胁着村庄，去消灭它。", Emulator.get(Emulator.get(canvas, "tooltip"), "text"));
    }
}
