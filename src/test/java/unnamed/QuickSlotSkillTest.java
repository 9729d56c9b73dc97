package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Quick slot 1 with a learned skill: the skill costs MP, then cools down; during the cooldown the key does nothing. */
public class QuickSlotSkillTest {
    @Test
    public void skillOnKeyOneCostsMpAndCoolsDown() throws Exception {
        Object canvas = MenuHelper.toStage();
        Object hero = Emulator.get(canvas, "gameState");
        Emulator.press(-6);
        assertTrue(Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-4, -4, -5, -5, -5);     // skills tab, skill 0, learn (it goes on slot 1)
        assertNotNull(((int[][]) Emulator.get(hero, "skillSlots"))[0]);
        for (int i = 0; i < 5 && MenuHelper.num(canvas, "state") != 12; i++) {
            Emulator.press(MenuHelper.num(canvas, "state") == 17 ? -5 : -7);   // close the message, back out of the menu
        }
        assertEquals(12, MenuHelper.num(canvas, "state"));
        Thread.sleep(300);
        int mp = MenuHelper.num(hero, "mp");
        short[] cur = (short[]) Emulator.get(hero, "cooldownCur");
        short[] max = (short[]) Emulator.get(hero, "cooldownMax");
        assertEquals(max[0], cur[0]);
        Emulator.press('1');
        assertEquals(mp - 10, MenuHelper.num(hero, "mp"));   // damageSkill.tbd skill 0 level 1: 10 MP
        assertTrue("cooling down", cur[0] < max[0]);
        Emulator.press('1');
        assertEquals("no second use while cooling down", mp - 10, MenuHelper.num(hero, "mp"));
        Thread.sleep(max[0] * 80 + 1500);
        assertEquals("cooled down", max[0], cur[0]);
    }
}
