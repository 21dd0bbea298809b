package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Owns a single MIDI player; player stays null when loading fails.
 */
public class MusicPlayer {
    Player player;

    public void load(String file, int vol) {
        if (vol > 100 || vol < 0) {
            vol = 50;
        }
        InputStream stream = getClass().getResourceAsStream(file);
        try {
            this.player = Manager.createPlayer(stream, "audio/midi");
            this.player.realize();
            this.player.prefetch();
            // A loop count of -1 repeats the track until it is stopped.
            this.player.setLoopCount(-1);
            ((VolumeControl) this.player.getControl("VolumeControl")).setLevel(vol);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            // The host also throws unchecked exceptions here (no audio line; WAV players without a
            // VolumeControl), and these must not escape either.
            e2.printStackTrace();
        }
    }

    public final void play() {
        // Only a PREFETCHED player is started, so a player that is already playing is not
        // restarted.
        if (this.player != null && this.player.getState() == Player.PREFETCHED) {
            try {
                // Rewinds to the start so each play begins from the top.
                this.player.setMediaTime(0);
                this.player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public final void release() {
        // A player already CLOSED is not touched again.
        if (this.player != null && this.player.getState() != Player.CLOSED) {
            this.player.deallocate();
            this.player.close();
            this.player = null;
        }
    }
}
