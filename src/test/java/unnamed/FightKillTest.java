package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Fighting on the first stage: fire attacks the monster until it dies; it drops gold that flies to the hero; experience rises. */
public class FightKillTest {

    /**
     * Reads a field through the emulator as an int, whatever its number type.
     */
    static int num(Object o, String field) throws Exception {
        return ((Number) Emulator.get(o, field)).intValue();
    }

    /** Turns the hero towards the monster (left/right key) and presses fire, as a player does, until the monster's hp is 0. */
    static boolean fightUntilDead(Object canvas, Object hero, Object monster, int seconds) throws Exception {
        // At most seconds x 3 blows; the loop stops as soon as hp reaches 0.
        for (int i = 0; i < seconds * 3 && num(monster, "hp") > 0; i++) {
            blow(hero, monster);
        }
        return num(monster, "hp") <= 0;
    }

    /** One blow: the hero turns towards the monster when he stands, then fire. */
    static void blow(Object hero, Object monster) throws Exception {
        // A turn is tried only in phase 0, while the hero stands.
        if (num(hero, "phase") == 0) {
            int dx = num(monster, "posX") - num(hero, "posX");
            int dir = num(hero, "direction");
            // direction 0 faces left and 1 faces right; a key is pressed only when he faces away.
            if (dx < 0 && dir != 0) Emulator.press(-3);
            else if (dx > 0 && dir != 1) Emulator.press(-4);
        }
        Emulator.press(-5);
    }

    @Test
    public void fireKillsTheMonsterWhichDropsGoldThatTheHeroPicksUp() throws Exception {
        Object canvas = Emulator.startToTitle(-7);
        assertTrue("the first stage runs", Emulator.newGame(canvas));
        Object hero = Emulator.get(canvas, "hero");
        Object monster = Emulator.actor(canvas, 2);
        assertEquals(60, num(monster, "maxHp"));
        int gold = num(Emulator.get(hero, "inventory"), "gold");

        assertTrue("the monster dies", fightUntilDead(canvas, hero, monster, 60));
        assertTrue("a damage number was shown on it", ((int[]) Emulator.get(monster, "hitDamages"))[0] > 0);
        assertEquals("one kill counted", 1, num(hero, "killCount"));
        int exp = num(hero, "exp");
        // 50 +-5% is 47.5 to 52.5, which gives 47 to 52 as an int.
        assertTrue("experience rose by the monster's reward (50 +-5%): " + exp, exp >= 47 && exp <= 52);

        // the gold coin (a type 13 drop) jumps out, then flies to the hero, who takes it
        for (int i = 0; i < 100 && num(Emulator.get(hero, "inventory"), "gold") == gold; i++) {
            Thread.sleep(100);
        }
        int got = num(Emulator.get(hero, "inventory"), "gold") - gold;
        assertTrue("the hero picked up the monster's gold (about 10): " + got, got >= 9);
    }
}
