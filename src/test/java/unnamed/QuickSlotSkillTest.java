package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Quick slot 1 with a learned skill: the skill costs MP, then cools down; during the cooldown the key does nothing.
 * Then the other slots: 冲锋 during 雷霆一击, 必杀 on the monster, and 铁壁's defense for its time.
 */
public class QuickSlotSkillTest {
    @Test
    public void skillOnKeyOneCostsMpAndCoolsDown() throws Exception {
        Object canvas = MenuHelper.toStage();
        Object hero = Emulator.get(canvas, "hero");
        learn(canvas);                           // skill 0: it goes on slot 1, key 1
        assertNotNull(((int[][]) Emulator.get(hero, "skillSlots"))[0]);
        Thread.sleep(300);
        int mp = MenuHelper.num(hero, "mp");
        // Read once: the test relies on these being the hero's own arrays, which change as the
        // cooldown runs.
        short[] cur = (short[]) Emulator.get(hero, "cooldownCur");
        short[] max = (short[]) Emulator.get(hero, "cooldownMax");
        // A full counter means the skill is ready.
        assertEquals(max[0], cur[0]);
        Emulator.press('1');
        assertEquals(mp - 10, MenuHelper.num(hero, "mp"));   // damageSkill.tbd skill 0 level 1: 10 MP
        assertTrue("cooling down", cur[0] < max[0]);
        Emulator.press('1');
        assertEquals("no second use while cooling down", mp - 10, MenuHelper.num(hero, "mp"));
        // 80 ms per cooldown unit plus 1.5 s of margin. A cooldown of 50 waits 5.5 s.
        Thread.sleep(max[0] * 80 + 1500);
        assertEquals("cooled down", max[0], cur[0]);

        // 75 × 506 = 37950 experience.
        MenuHelper.invoke(hero, "addExp", Integer.valueOf(75 * 506));   // level 12: points, and a defense whose 10% shows
        Thread.sleep(1500);
        learn(canvas, -4, -4);                   // 冲锋 (skill 2): slot 2, key 3
        learn(canvas, -2, -2, -2);               // 雷霆一击 (skill 5): slot 3, key 7
        learn(canvas, -2, -2, -2, -4, -2);       // 必杀 (skill 7): slot 4, key 9
        learn(canvas, -2, -2, -2, -4, -2, -4);   // 铁壁 (other skill 0): slot 5, key *
        // Indexed by skill: 2 for 冲锋, 5 for 雷霆一击 and 8 for 铁壁, as the waits below use them.
        boolean[] active = (boolean[]) Emulator.get(hero, "skillActive");

        Object monster = Emulator.actor(canvas, 2);

        // 冲锋 while the five blasts of 雷霆一击 still go off, the monster on the screen: the game loop meets no error
        final Vector errors = new Vector();
        // Errors in the game loop only reach the emulator's log, so every logged throwable is
        // collected here.
        LoggerAppender appender = new LoggerAppender() {
            public void append(LoggingEvent event) {
                if (event.getThrowable() != null) errors.addElement(event.getThrowable());
            }
        };
        Logger.addAppender(appender);
        try {
            Emulator.press('7');
            // Up to 2 s (100 × 20 ms) for the hero to stand again.
            for (int i = 0; i < 100 && MenuHelper.num(hero, "phase") != 0; i++) {
                Thread.sleep(20);                // the hero casts: the next key counts when he stands again
            }
            Emulator.press('3');
            // Up to 5 s for both skills to end.
            for (int i = 0; i < 50 && (active[2] || active[5]); i++) {
                Thread.sleep(100);
            }
        } finally {
            // Removed in finally, so a failing wait does not leave the appender on for later
            // tests.
            Logger.removeAppender(appender);
        }
        assertFalse("both skills ran to their end", active[2] || active[5]);
        assertTrue("no error: " + errors, errors.isEmpty());

        // 必杀 hits the monster when it stands by the hero
        int monsterHp = MenuHelper.num(monster, "hp");
        // Up to 30 tries. The hero turns only while standing, because keys pressed during an
        // action do not count.
        for (int i = 0; i < 30 && MenuHelper.num(monster, "hp") == monsterHp; i++) {
            if (MenuHelper.num(hero, "phase") == 0) {
                int dx = MenuHelper.num(monster, "posX") - MenuHelper.num(hero, "posX");
                Emulator.press(dx < 0 ? -3 : -4);   // face it
            }
            Emulator.press('9');
        }
        assertTrue("必杀 hit", MenuHelper.num(monster, "hp") < monsterHp);
        assertTrue(FightKillTest.fightUntilDead(canvas, hero, monster, 60));

        // 铁壁 raises the defense for its time (1250 frames), then it falls back
        int defense = MenuHelper.num(hero, "defense");
        Emulator.press('*');
        assertTrue("raised", MenuHelper.num(hero, "defense") > defense);
        // Up to 300 × 400 ms = 120 s for the 1250 frames to run out.
        for (int i = 0; i < 300 && active[8]; i++) {
            if (MenuHelper.num(monster, "hp") > 0) {
                FightKillTest.blow(hero, monster);   // it comes back: fight on while waiting
            }
            Thread.sleep(400);
        }
        assertFalse("worn off", active[8]);
        assertEquals("back when it wears off", defense, MenuHelper.num(hero, "defense"));
    }

    /** Skills tab: from skill 0 the grid keys lead to a skill, which is learned; then back to the stage. */
    static void learn(Object canvas, int... gridKeys) throws Exception {
        // Two rights from the status tab reach the skills tab; fire opens it at skill 0.
        Emulator.press(-6);
        assertTrue(Emulator.waitForState(canvas, 18, 3));
        MenuHelper.keys(-4, -4, -5);
        MenuHelper.keys(gridKeys);
        MenuHelper.keys(-5, -5);                 // its list, learn
        // Up to 5 presses: fire closes a message (17), the right soft key backs out of the menu.
        for (int i = 0; i < 5 && MenuHelper.num(canvas, "state") != 12; i++) {
            Emulator.press(MenuHelper.num(canvas, "state") == 17 ? -5 : -7);   // close the message, back out of the menu
        }
        assertEquals(12, MenuHelper.num(canvas, "state"));
    }
}
