package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Menu, skills tab: with a point left after learning, "upgrade" raises the learned skill to level 2 and its quick slot with it. */
public class SkillUpgradeTest {
    @Test
    public void upgradingSpendsAPoint() throws Exception {
        Object canvas = MenuHelper.toStage();
        Object hero = Emulator.get(canvas, "hero");
        // 75 exp take the hero from level 1 to 2: two points, one for the learn and one for the
        // upgrade.
        MenuHelper.invoke(hero, "addExp", Integer.valueOf(75));   // level 2: a second skill point
        assertEquals(2, MenuHelper.num(hero, "displayLevel"));
        Thread.sleep(1500);
        Emulator.press(-6);
        assertTrue("menu", Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-4, -4, -5, -5, -5);     // skills tab, skill 0, its list, learn
        Object skill = MenuHelper.invoke(hero, "findLearnedSkill", 0, 0);
        assertNotNull("learned", skill);
        // Up to four fires close the learn messages until the menu (state 18) is back.
        for (int i = 0; i < 4 && MenuHelper.num(canvas, "state") != 18; i++) {
            Emulator.press(-5);                  // close the messages
        }
        Emulator.press(-5);                      // its list again: upgrade, quick slot, cancel
        String[] list = (String[]) Emulator.get(canvas, "actionChoices");
        assertEquals("升级技能", list[0]);
        Emulator.press(-5);                      // upgrade
        assertEquals(2, MenuHelper.num(skill, "level"));
        // Both points are spent.
        assertEquals(0, MenuHelper.num(hero, "displayLevel"));
        // The quick slot's level entry follows the skill's new level.
        assertEquals(2, ((int[][]) Emulator.get(hero, "skillSlots"))[0][2]);
    }
}
