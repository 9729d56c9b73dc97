/*
 * Loads the game's MusicPlayer through the emulator's class loader and drives it only by
 * reflection: a constructor with a resource path and an int, then setVolume, play, stop and close.
 * One test follows the MMAPI Player's state after each call and checks that close clears the
 * player field. The other checks that a path with no resource leaves that field null and that each
 * call still returns without throwing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** Music: a MIDI resource played through MMAPI, with its volume; a missing one plays nothing. */
public class MusicPlayerTest {
    private static ClassLoader loader;

    @BeforeClass
    public static void boot() throws Exception {
        loader = Emulator.loader();
    }

    private static Object music(String path) throws Exception {
        return loader.loadClass("unnamed.MusicPlayer").getConstructor(String.class, int.class).newInstance(path, -1);
    }

    private static void call(Object music, String method) throws Exception {
        music.getClass().getMethod(method).invoke(music);
    }

    @Test
    public void midiIsPlayedStoppedAndClosed() throws Exception {
        Object music = music("/t_tune.mid");
        Player player = (Player) Emulator.get(music, "player");
        assertNotNull(player);
        music.getClass().getMethod("setVolume", byte.class).invoke(music, (byte) 33);
        assertEquals(33, Emulator.get(music, "volume")); // the emulator's VolumeControl keeps no level: see the field
        call(music, "play");
        assertEquals(Player.STARTED, player.getState());
        call(music, "stop");
        // Stopping a started Player returns it to PREFETCHED under MMAPI, not REALIZED, so this
        // checks that stop pauses the player and does not release it.
        assertEquals(Player.PREFETCHED, player.getState());
        call(music, "close");
        assertEquals(Player.CLOSED, player.getState());
        assertNull(Emulator.get(music, "player"));
    }

    @Test
    public void missingMusicPlaysNothing() throws Exception {
        Object music = music("/none.mid");
        // The player field is already null straight after construction, so the calls below only
        // test that each method copes with the missing player.
        assertNull(Emulator.get(music, "player"));
        music.getClass().getMethod("setVolume", byte.class).invoke(music, (byte) 100);
        call(music, "play");
        call(music, "stop");
        call(music, "close");
    }
}
