package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Menu, skills tab: learning a skill spends a skill point and puts the skill on the first free quick slot; a passive raises stats. */
public class SkillLearnTest {
    @Test
    public void learningASkillSpendsAPoint() throws Exception {
        Object canvas = MenuHelper.toStage();
        Object hero = Emulator.get(canvas, "hero");
        // displayLevel holds the unspent skill points here: 1 at the start, 0 after a learn, 2
        // after the first level up.
        assertEquals(1, MenuHelper.num(hero, "displayLevel"));
        Emulator.press(-6);
        assertTrue("menu", Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-4, -4);                 // status -> equipment -> skills
        assertEquals(2, MenuHelper.num(canvas, "cursorRow"));
        MenuHelper.keys(-5, -5);                 // into the grid on skill 0, open its action list ("learn")
        assertNotNull("learn list", Emulator.get(canvas, "actionChoices"));
        assertNull(MenuHelper.invoke(hero, "findLearnedSkill", 0, 0));
        Emulator.press(-5);                      // learn
        assertEquals(0, MenuHelper.num(hero, "displayLevel"));
        Object skill = MenuHelper.invoke(hero, "findLearnedSkill", 0, 0);
        assertNotNull("learned", skill);
        assertEquals(1, MenuHelper.num(skill, "level"));
        // The first quick slot holds the skill's two indices, as passed to findLearnedSkill; its
        // third entry follows the skill's level.
        int[] slot = ((int[][]) Emulator.get(hero, "skillSlots"))[0];
        assertNotNull("on quick slot 1", slot);
        assertEquals(0, slot[0]);
        assertEquals(0, slot[1]);
        // no point left: the next skill offers no "learn"
        MenuHelper.keys(-7, -7);                 // close the message and the list if any
        Emulator.press(-4);
        boolean[][] learnable = (boolean[][]) Emulator.get(canvas, "skillLearnable");
        assertFalse(learnable[0][1]);

        // two passives on the same stat both count: 强身 (hp +5%), then 全能 (every stat +5%)
        MenuHelper.invoke(hero, "addExp", Integer.valueOf(75 + 300));   // level 3: two points
        // Level-up messages (state 17) close with fire; anything else closes with the right soft
        // key, until the stage runs again (state 12).
        for (int i = 0; i < 8 && MenuHelper.num(canvas, "state") != 12; i++) {
            Emulator.press(MenuHelper.num(canvas, "state") == 17 ? -5 : -7);
        }
        Thread.sleep(1500);
        int maxHp = MenuHelper.num(hero, "totalMaxHp");
        QuickSlotSkillTest.learn(canvas, -4, -4, -4);
        // 强身's gain on max hp; 全能 must add the same again, so the two passives stack instead of
        // one replacing the other.
        int share = MenuHelper.num(hero, "totalMaxHp") - maxHp;
        assertTrue("强身 " + share, share > 0);
        QuickSlotSkillTest.learn(canvas, -2, -2, -2, -4, -4);
        assertNotNull(MenuHelper.invoke(hero, "findLearnedSkill", 1, 5));
        assertEquals("全能 adds its share", maxHp + 2 * share, MenuHelper.num(hero, "totalMaxHp"));
    }
}
