package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Title menu, more games: the link goes to the platform (platformRequest) and the game ends. */
public class MoreGamesTest {

    @Test
    public void moreGamesRequestsTheLinkAndEndsTheGame() throws Exception {
        Object canvas = Emulator.startToTitle(-5);
        // Two rights from the first entry reach "more games".
        Emulator.press(-4);
        Emulator.press(-4);
        Emulator.press(-5);
        // The URL is checked only after the MIDlet has ended, within 5 s.
        assertTrue("the MIDlet ends", Emulator.waitForEnd(canvas, 5));
        assertEquals("http://gamepie.ttsy.org/gamecms/go/jpgd", Emulator.requestedUrl);
    }
}
