package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Menu, quests tab: the open quest (script function 90, not done) and, one step right, the done quest, each with its text. */
public class MenuQuestsTest {
    @Test
    public void openAndDoneQuests() throws Exception {
        Object canvas = MenuHelper.toStage();
        MenuHelper.invoke(canvas, "addQuest", "除掉史莱姆", "去消灭史莱姆。", Boolean.FALSE);
        MenuHelper.invoke(canvas, "addQuest", "初到村庄", "和村民说话。", Boolean.TRUE);
        for (int i = 0; i < 6 && MenuHelper.num(canvas, "state") != 12; i++) {
            Emulator.press(-5);                  // the quest log notices
        }
        assertTrue(Emulator.waitForState(canvas, 12, 3));
        Emulator.press(-6);
        assertTrue(Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-4, -4, -4, -5);         // status, equipment, skills, quests
        assertEquals(3, MenuHelper.num(canvas, "cursorRow"));
        assertEquals(0, MenuHelper.num(canvas, "subTab"));
        assertEquals("去消灭史莱姆。", Emulator.get(Emulator.get(canvas, "tooltip"), "text"));
        Emulator.press(-4);                      // the done quests
        assertEquals(1, MenuHelper.num(canvas, "subTab"));
        assertEquals("和村民说话。", Emulator.get(Emulator.get(canvas, "tooltip"), "text"));
        Emulator.press(-3);
        assertEquals("去消灭史莱姆。", Emulator.get(Emulator.get(canvas, "tooltip"), "text"));
    }
}
