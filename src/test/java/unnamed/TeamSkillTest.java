package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Key 0 with a full combo meter and the companion on the stage: the team skill plays, hurts the monster and empties the meter. */
public class TeamSkillTest {
    @Test
    public void keyZeroStartsTheTeamSkill() throws Exception {
        Object canvas = MenuHelper.toStage();
        Object hero = Emulator.get(canvas, "gameState");
        Object monster = Emulator.actor(canvas, 2);
        int hp = MenuHelper.num(monster, "hp");
        MenuHelper.invoke(canvas, "createCompanion");    // as script function 113 on stage 150
        Object her = Emulator.get(canvas, "companion");
        int walk = MenuHelper.num(her, "moveSpeed");
        Emulator.press(48);
        assertEquals("not without a full meter", Boolean.FALSE, Emulator.get(canvas, "battleOn"));
        MenuHelper.set(hero, "comboMeter", Byte.valueOf((byte) 100));
        Emulator.press(48);
        assertEquals(Boolean.TRUE, Emulator.get(canvas, "battleOn"));
        for (int i = 0; i < 200 && Boolean.TRUE.equals(Emulator.get(canvas, "battleOn")); i++) {
            Thread.sleep(100);
        }
        assertEquals("the team skill ended", Boolean.FALSE, Emulator.get(canvas, "battleOn"));
        assertEquals(0, MenuHelper.num(hero, "comboMeter"));
        assertTrue("the monster was hit", MenuHelper.num(monster, "hp") < hp);
        assertEquals("the skill's scripted run leaves her walking speed", walk, MenuHelper.num(her, "moveSpeed"));
    }
}
