/*
 * Single shared audio controller that keeps a stack of music track ids, with the top entry as the
 * loaded track, and a cache of sound-effect players filled on first use. Pushing stops the current
 * track, records the new id and loads it. Popping stops the track, drops the top and reloads the
 * entry below. Loading only prepares a player, so playMusic must follow for music to start.
 * onEnter stops music and frees every cached effect player; onExit rebuilds the top track and
 * starts it.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class AudioManager implements Callback {
    public boolean musicEnabled = true;
    public boolean soundEnabled = true;
    private int volume;

    /**
     * Indexed by the music id on the stack; ids outside 0..8 load nothing, so -1 stands for
     * silence.
     */
    private static String[] musicFiles = {"/splash.mid", "/menu.mid", "/intro.mid", "/1.mid", "/2.mid", "/3.mid", "/4.mid", "/g.mid", "/dungeon.mid"};
    private static String[] soundFiles = {"/11.wav", "/test.wav", "/shua.wav", "/biu.wav", "/ci.wav"};
    /**
     * Effect player cache parallel to soundFiles; a null slot is loaded on first use, and onEnter
     * resets every slot to null.
     */
    private static SfxPlayer[] sounds = {null, null, null, null, null};
    private static AudioManager instance;

    private MusicPlayer currentMusic;
    private int[] musicStack;
    private int stackTop;

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    public AudioManager() {
        this.musicEnabled = true;
        this.soundEnabled = true;
        this.volume = 50;
        // Both flags were just set true, so this preloads effect slot 0 at construction.
        getSound(0);
        // GameCanvas.instance must already be set when the first instance is built.
        GameCanvas.instance.addComponent(this);

        this.musicStack = new int[20];
        this.stackTop = 0;
        // The stack base is -1, which loads no player, so popping back to it leaves music silent.
        pushMusic(-1);
    }

    public final void pushMusic(int id) {
        System.out.println("push music start");
        logStack();
        Disposer.assertTrue(this.stackTop < 21);
        stopMusic();
        this.musicStack[this.stackTop++] = id;
        loadMusic(id);
        System.out.println("push music end");
        logStack();
    }

    private void logStack() {
        System.out.println("music stack is:");
        for (int i = 0; i < this.stackTop; i++) {
            System.out.println(this.musicStack[i]);
        }
    }

    /**
     * Popping the base -1 entry leaves stackTop at 0, and the reload that follows then reads index
     * -1.
     */
    public final void popMusic() {
        System.out.println("pop music start");
        logStack();
        stopMusic();
        this.stackTop--;
        reloadMusic();
        System.out.println("pop music end");
        logStack();
    }

    public final void reloadMusic() {
        loadMusic(this.musicStack[this.stackTop - 1]);
    }

    /**
     * Only loads the track; playback starts when playMusic calls play.
     */
    private void loadMusic(int id) {
        stopMusic();
        // Disabled music or an out-of-range id leaves currentMusic null after the stop, so
        // playMusic then does nothing.
        if (this.musicEnabled && id >= 0 && id < musicFiles.length) {
            this.currentMusic = new MusicPlayer();
            this.currentMusic.load(musicFiles[id], this.volume);
        }
    }

    public final void playMusic() {
        if (this.currentMusic != null && this.musicEnabled) {
            this.currentMusic.play();
        }
    }

    public final SfxPlayer getSound(int sfx) {
        // Effects need both flags, so disableAudio, which clears musicEnabled, also silences
        // effects.
        if (!this.musicEnabled || !this.soundEnabled) {
            return null;
        }
        if (sounds[0] == null) {
            sounds[0] = new SfxPlayer();
            sounds[0].load(soundFiles[0], this.volume);
        }
        return sounds[0];
    }

    public final void playSound(int sfx) {
        if (this.musicEnabled && this.soundEnabled) {
            if (sounds[0] == null) {
                sounds[0] = new SfxPlayer();
                sounds[0].load(soundFiles[0], this.volume);
            }
            if (sounds[0] != null) {
                sounds[0].play();
            }
        }
    }

    public final void disableAudio() {
        this.musicEnabled = false;
        stopMusic();
    }

    public final void onEnter() {
        stopMusic();
        for (int i = 0; i < sounds.length; i++) {
            if (sounds[i] != null) {
                sounds[i].release();
            }
            sounds[i] = null;
        }
    }

    public final void onExit() {
        // Rebuilds the player for the stack top, because onEnter released it.
        loadMusic(this.musicStack[this.stackTop - 1]);
        playMusic();
    }

    private void stopMusic() {
        System.out.println("clearing current player");
        // A STARTED player is stopped before it is released.
        if (this.currentMusic != null && this.currentMusic.player != null && this.currentMusic.player.getState() == Player.STARTED) {
            try {
                this.currentMusic.player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
        if (this.currentMusic != null) {
            this.currentMusic.release();
            this.currentMusic = null;
        }
    }
}
