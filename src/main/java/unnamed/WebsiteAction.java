/*
 * Clears the game loop's running flag, then asks the platform to open the website.
 */
package unnamed;

final class WebsiteAction implements Action2 {

    private final TitleScreen owner;

    WebsiteAction(TitleScreen titleScreen) {
        this.owner = titleScreen;
    }

    public final void perform() {
        TitleScreen.exitGame();
        TitleScreen.openWebsite(owner);
    }
}
