/*
 * Runs when quitting is confirmed and opens the promo dialog for the parent's title screen.
 */
package unnamed;

final class QuitConfirmAction implements Action2 {

    private final QuitAction parent;

    QuitConfirmAction(QuitAction quitaction) {
        parent = quitaction;
    }

    public final void perform() {
        TitleScreen.showPromoDialog(parent.owner);
    }
}
