package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;

/**
 * Same as the music loader, except it reads WAV and plays once.
 */
public final class SfxPlayer extends MusicPlayer {
    public final void load(String file, int vol) {
        // Any volume outside 0 to 100 becomes 50.
        if (vol > 100 || vol < 0) {
            vol = 50;
        }
        InputStream stream = getClass().getResourceAsStream(file);
        try {
            this.player = Manager.createPlayer(stream, "audio/x-wav");
            this.player.realize();
            this.player.prefetch();
            // A loop count of 1 plays the clip a single time.
            this.player.setLoopCount(1);
            ((VolumeControl) this.player.getControl("VolumeControl")).setLevel(vol);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            // The host also throws unchecked exceptions here (no audio line; WAV players without a
            // VolumeControl), and these must not escape either.
            e2.printStackTrace();
        }
    }
}
