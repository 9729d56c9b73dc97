/*
 * Loads a MIDI resource into an MMAPI Player, which the constructor realizes, gives its loop count
 * and prefetches, then starts, stops or releases it on demand. If loading fails or close has run,
 * player is null: play, stop and close then do nothing, and setVolume only records the level.
 * Errors in construction, play, stop and setVolume are printed rather than thrown.
 */
package unnamed;

import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Background music: a MIDI resource played through MMAPI.
 */
public class MusicPlayer {
    private Player player;
    private int volume = 100;

    /**
     * @param path  the MIDI resource, e.g. "/cover.mid"
     * @param loops how many times to play it, -1 for ever
     */
    public MusicPlayer(String path, int loops) {
        try {
            // Resolves path through String's Class, so a leading slash is needed to look it up
            // from the classpath root.
            InputStream is = "".getClass().getResourceAsStream(path);
            if (is == null) {
                throw new Exception("no music: ".concat(path));
            }
            this.player = Manager.createPlayer(is, "audio/midi");
            this.player.realize();
            this.player.setLoopCount(loops);
            this.player.prefetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** @param volume 0 to 100 */
    public void setVolume(byte volume) {
        this.volume = volume;
        if (this.player != null) {
            try {
                VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
                if (control != null) {
                    control.setLevel(volume);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void play() {
        if (this.player != null) {
            try {
                this.player.start();
                // Reapplies the stored level to the started player; the level fits the byte cast,
                // since the limit is 100.
                setVolume((byte) this.volume);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (this.player != null) {
            try {
                this.player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }
}
