package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Experience from two kills (50 each) passes the first threshold (75 = level² x 75): the hero reaches level 2 with full, higher hp. */
public class FightLevelUpTest {

    @Test
    public void theSecondKillLevelsTheHeroUp() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue("the first stage runs", Emulator.newGame(canvas));
        Object hero = Emulator.get(canvas, "hero");
        Object monster = Emulator.actor(canvas, 2);
        assertEquals(1, FightKillTest.num(hero, "level"));
        // level² x 75 at level 1.
        assertEquals(75, FightKillTest.num(hero, "expNeeded"));
        assertEquals(150, FightKillTest.num(hero, "totalMaxHp"));

        assertTrue("first kill", FightKillTest.fightUntilDead(canvas, hero, monster, 60));
        assertEquals(1, FightKillTest.num(hero, "level"));
        // the monster comes back once at its start (lives = 1) after its death animation and a pause
        for (int i = 0; i < 200 && FightKillTest.num(monster, "hp") <= 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("the monster is back", 60, FightKillTest.num(monster, "hp"));
        assertTrue("second kill", FightKillTest.fightUntilDead(canvas, hero, monster, 60));

        assertEquals(2, FightKillTest.num(hero, "level"));
        assertEquals(2 * 2 * 75, FightKillTest.num(hero, "expNeeded"));
        int exp = FightKillTest.num(hero, "exp");
        // Two kills give 94 to 104; 75 goes to the level-up, which leaves 19 to 29.
        assertTrue("the rest carries over: " + exp, exp >= 94 - 75 && exp <= 104 - 75);
        // 150 at level 1 plus 20.
        assertEquals("max hp grows by 20 a level", 170, FightKillTest.num(hero, "totalMaxHp"));
        // The combo adds 5 for each full 5 of chargeTicks, and that is taken off here: 7 ticks
        // remove 5.
        assertEquals("attack power grows by 4 a level", 24, FightKillTest.num(hero, "attackPower") - 5 * (FightKillTest.num(hero, "chargeTicks") / 5));
    }
}
