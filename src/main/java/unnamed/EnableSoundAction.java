package unnamed;

/**
 * Resumes and then immediately pauses, so music is enabled but stays silent on the title screen.
 */
final class EnableSoundAction implements Action2 {

    private final TitleScreen owner;

    EnableSoundAction(TitleScreen titleScreen) {
        owner = titleScreen;
    }

    public final void perform() {
        AudioManager.getInstance().musicEnabled = true;
        AudioManager.getInstance().resumeMusic();
        AudioManager.getInstance().pauseMusic();
        owner.updateSoundButton();
    }
}
