package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Menu, achievements tab: the cursor walks the 8 achievements; gold past 1000000 reaches "世界首富", shown as reached. */
public class MenuAchievementsTest {
    /**
     * The tooltip is read again on every call, so each assertion sees the text for the achievement
     * under the cursor at that moment.
     */
    private static String tip(Object canvas) throws Exception {
        return (String) Emulator.get(Emulator.get(canvas, "tooltip"), "text");
    }

    @Test
    public void cursorAndReachedAchievement() throws Exception {
        Object canvas = MenuHelper.toStage();
        // Gold is added before the menu opens, so the first achievement already counts as reached
        // when the tab first shows it.
        MenuHelper.invoke(canvas, "addGold", Integer.valueOf(1000000), Boolean.FALSE);
        Emulator.press(-6);
        assertTrue(Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-3, -3, -5);             // left wraps: system, achievements
        assertEquals(4, MenuHelper.num(canvas, "cursorRow"));
        assertEquals(0, MenuHelper.num(canvas, "achievementIndex"));
        assertTrue(tip(canvas), tip(canvas).indexOf("世界首富") >= 0 && tip(canvas).indexOf("已达成") >= 0);
        MenuHelper.keys(-4, -4, -4, -2);         // right to the 4th, down to the 8th
        assertEquals(7, MenuHelper.num(canvas, "achievementIndex"));
        assertTrue(tip(canvas), tip(canvas).indexOf("守护者") >= 0 && tip(canvas).indexOf("已达成") < 0);
        // Rows hold four: from index 7, up gives 3 and left gives 2.
        MenuHelper.keys(-1, -3);
        assertEquals(2, MenuHelper.num(canvas, "achievementIndex"));
        assertTrue(tip(canvas), tip(canvas).indexOf("斗神") >= 0);
    }
}
