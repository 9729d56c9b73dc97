package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The hero who does not fight back is beaten by the monster: he falls, the game-over screen shows, and the right soft key leads to the title menu. */
public class GameOverTest {

    @Test
    public void theHerosDeathLeadsToGameOverAndItsKeyToTheTitleMenu() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue("the first stage runs", Emulator.newGame(canvas));
        Object hero = Emulator.get(canvas, "hero");
        // hp before any hit, used to spot the first one.
        int hp = FightKillTest.num(hero, "hp");
        boolean hurt = false;
        // Runs while state 12 (the stage) lasts, for at most 1200 x 100 ms = 120 s.
        for (int i = 0; i < 1200 && FightKillTest.num(canvas, "state") == 12; i++) {
            if (!hurt && FightKillTest.num(hero, "hp") < hp) {
                hurt = true;
                assertTrue("the hero survives a hit", FightKillTest.num(hero, "hp") > 0);
                assertTrue("the hit shows its damage", ((int[]) Emulator.get(hero, "hitDamages"))[0] > 0);
            }
            Thread.sleep(100);
        }
        assertTrue("the monster walked up and hit", hurt);
        assertEquals("game over", 22, FightKillTest.num(canvas, "state"));
        assertEquals(0, FightKillTest.num(hero, "hp"));
        // Waits 1.5 s into the game-over screen before painting it.
        Thread.sleep(1500);
        Emulator.screen();   // the game-over screen paints without error
        Emulator.press(-5);
        Thread.sleep(300);
        assertEquals("fire does nothing here", 22, FightKillTest.num(canvas, "state"));
        Emulator.press(-7);
        assertTrue("the right soft key leads to the title menu", Emulator.waitForState(canvas, 5, 10));
    }
}
