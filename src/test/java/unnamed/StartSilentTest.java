package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** "No" to the sound question: the game starts without music (a class of its own: one emulator per JVM). */
public class StartSilentTest {

    @Test
    public void noToSoundLeavesTheMusicOff() throws Exception {
        // The right soft key answers "no" to the sound question.
        Object canvas = Emulator.startToTitle(-7);
        assertNull(Emulator.get(canvas.getClass(), "bgm"));
        // musicVolume is a byte; a plain 0 would box to Integer and never equal the stored Byte.
        assertEquals((byte) 0, Emulator.get(canvas.getClass(), "musicVolume"));
    }
}
