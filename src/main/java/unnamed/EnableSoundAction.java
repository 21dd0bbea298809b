package unnamed;

/**
 * Turns music on, then reloads the track on top of the stack and plays it.
 */
final class EnableSoundAction implements Action2 {

    private final TitleScreen owner;

    EnableSoundAction(TitleScreen titleScreen) {
        owner = titleScreen;
    }

    public final void perform() {
        AudioManager.getInstance().musicEnabled = true;
        AudioManager.getInstance().reloadMusic();
        AudioManager.getInstance().playMusic();
        owner.updateSoundButton();
    }
}
