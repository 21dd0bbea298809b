/*
 * Turns audio off from the title screen, then refreshes slot 4 so the button becomes the
 * EnableSoundAction one.
 */
package unnamed;

final class ToggleSoundAction implements Action2 {

    private final TitleScreen owner;

    ToggleSoundAction(TitleScreen titleScreen) {
        this.owner = titleScreen;
    }

    public final void perform() {
        AudioManager.getInstance().disableAudio();
        owner.updateSoundButton();
    }
}
