package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The team skill in play: in the wild (150.s) the hero's blows on the slime king fill the team meter while the companion
 * is there (a point for two blows); at 100, key 0 plays the team skill, which hurts the king and empties the meter.
 */
public class TeamSkillTest {
    @Test
    public void theMeterFillsInTheWildAndKeyZeroStartsTheTeamSkill() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue("the wild's stage runs", CompanionTest.toWild(canvas));
        Object hero = Emulator.get(canvas, "hero");
        Object her = Emulator.get(canvas, "companion");
        // Saved to check that the skill's scripted run restores it.
        int walk = MenuHelper.num(her, "moveSpeed");
        // 48 is the key code of the keypad's 0; with an empty meter it must do nothing.
        Emulator.press(48);
        assertEquals("not without a full meter", Boolean.FALSE, Emulator.get(canvas, "teamSkillOn"));

        Object king = StageResultTest.downThePath(canvas, 3);
        assertNotNull("the slime king jumps out", king);
        // At a point for two blows, 100 takes about 200 blows. The loop also stops early if the
        // king dies, so the next assert can tell why.
        for (int i = 0; i < 1200 && MenuHelper.num(hero, "comboMeter") < 100 && MenuHelper.num(king, "hp") > 0; i++) {
            FightKillTest.blow(hero, king);
        }
        assertEquals("the blows filled the meter", 100, MenuHelper.num(hero, "comboMeter"));
        int hp = MenuHelper.num(king, "hp");
        // A dead king would leave nothing for the team skill to hit.
        assertTrue("before the king fell", hp > 0);

        for (int i = 0; i < 20 && !Boolean.TRUE.equals(Emulator.get(canvas, "teamSkillOn")); i++) {
            // Waits up to 100 × 20 ms for phase 0 before each press; a press in another phase is
            // ignored.
            for (int k = 0; k < 100 && MenuHelper.num(hero, "phase") != 0; k++) Thread.sleep(20); // he takes the key when he stands
            Emulator.press(48);
        }
        assertEquals(Boolean.TRUE, Emulator.get(canvas, "teamSkillOn"));
        // Up to 200 × 100 ms for the skill to end.
        for (int i = 0; i < 200 && Boolean.TRUE.equals(Emulator.get(canvas, "teamSkillOn")); i++) {
            Thread.sleep(100);
        }
        assertEquals("the team skill ended", Boolean.FALSE, Emulator.get(canvas, "teamSkillOn"));
        assertEquals(0, MenuHelper.num(hero, "comboMeter"));
        assertTrue("the king was hit", MenuHelper.num(king, "hp") < hp);
        assertEquals("the skill's scripted run leaves her walking speed", walk, MenuHelper.num(her, "moveSpeed"));
    }
}
