/*
 * Clears the game loop's running flag, then asks the platform to open the website.
 */
package unnamed;

final class OpenPortalAction implements Action2 {

    private final TitleScreen owner;

    OpenPortalAction(TitleScreen titleScreen) {
        owner = titleScreen;
    }

    public final void perform() {
        TitleScreen.exitGame();
        TitleScreen.openWebsite(owner);
    }

}
