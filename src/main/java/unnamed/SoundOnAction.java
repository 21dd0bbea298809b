/*
 * Turns music on from the pause menu, refetches sound 0 into the menu, plays it if it was
 * obtained, and flips slot 1 back.
 */
package unnamed;

final class SoundOnAction implements Action2 {

    private final GameMenuScreen owner;

    SoundOnAction(GameMenuScreen menu) {
        this.owner = menu;
    }

    public final void perform() {
        AudioManager.getInstance().musicEnabled = true;
        // getSound may return null here, so the result is checked before it is played.
        owner.sound = AudioManager.getInstance().getSound(0);
        if (owner.sound != null)
            owner.sound.play();
        owner.updateSoundButton();
    }
}
