/*
 * Turns audio off from the pause menu, then flips slot 1 to the turn-on button.
 */
package unnamed;

final class SoundOffAction implements Action2 {

    private final GameMenuScreen owner;

    SoundOffAction(GameMenuScreen menu) {
        this.owner = menu;
    }

    public final void perform() {
    	System.out.println("sound disabled");
        AudioManager.getInstance().disableAudio();
        owner.updateSoundButton();
    }
}
