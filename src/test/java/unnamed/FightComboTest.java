/*
 * Fights the first stage's monster while a background thread polls the hero's chargeTicks. It
 * keeps the highest value seen while idleTicks is under 40, together with the screen pixel at
 * (205, 46) at that moment. After the fight the test waits for idleTicks to reach 40 and compares
 * the same pixel again.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Hits that follow each other within 40 frames count up the combo (连击) shown top right; it goes away when the hero stops. */
public class FightComboTest {

    /**
     * Reads one pixel of the image and drops the alpha byte, so only the RGB value is compared.
     */
    static int pixel(Image img, int x, int y) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    @Test
    public void quickHitsCountAComboThatIsShown() throws Exception {
        final Object canvas = Emulator.startToTitle(-7);
        assertTrue("the first stage runs", Emulator.newGame(canvas));
        final Object hero = Emulator.get(canvas, "hero");
        Object monster = Emulator.actor(canvas, 2);
        // One-element arrays carry results out of the anonymous thread, whose captured locals must
        // be final.
        final int[] best = new int[1];
        final int[] shown = new int[] {-1};
        Thread sampler = new Thread() {
            public void run() {
                try {
                    while (!isInterrupted()) {
                        int combo = FightKillTest.num(hero, "chargeTicks");
                        if (combo > best[0] && FightKillTest.num(hero, "idleTicks") < 40) {
                            best[0] = combo;
                            shown[0] = pixel(Emulator.screen(), 205, 46);
                        }
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                    // stopped
                }
            }
        };
        sampler.start();
        try {
            assertTrue("the monster dies", FightKillTest.fightUntilDead(canvas, hero, monster, 60));
        } finally {
            sampler.interrupt();
            // The join makes the thread's last writes to best and shown visible here.
            sampler.join();
        }
        assertTrue("a combo of at least 2 hits was counted: " + best[0], best[0] >= 2);
        for (int i = 0; i < 100 && FightKillTest.num(hero, "idleTicks") < 40; i++) {
            Thread.sleep(100);
        }
        // Extra time so the screen is repainted after idleTicks has reached 40.
        Thread.sleep(300);
        int later = pixel(Emulator.screen(), 205, 46);
        assertTrue("the combo mark was drawn and goes away after the fight: " + Integer.toHexString(shown[0]) + " / " + Integer.toHexString(later), shown[0] != later);
    }
}
