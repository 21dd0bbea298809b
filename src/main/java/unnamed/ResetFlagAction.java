/*
 * Only clears GameCanvas's running flag through exitGame; it is the promo dialog's second action.
 */
package unnamed;

final class ResetFlagAction implements Action2 {

    private final TitleScreen owner;

    ResetFlagAction(TitleScreen titleScreen) {
        this.owner = titleScreen;
    }

    public final void perform() {
        TitleScreen.exitGame();
    }
}
