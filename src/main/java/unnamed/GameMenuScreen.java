/*
 * Pause menu with five text buttons: resume, a sound toggle, help, credits and exit. onShow builds
 * the buttons and pushes a music track. onFinish moves a wrapping selection and fires the chosen
 * button. drawBody paints the panels, the rows with pulsing markers around the selected row, and
 * the title label. Slot 1 is swapped between two prebuilt sound buttons by updateSoundButton,
 * which both sound actions call after they run. onFocusLost pops the pushed track and plays
 * whatever is underneath.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameMenuScreen extends TimedPanel {

    /**
     * An ExitToParentAction wrapping the constructor's callback; ExitConfirmAction passes it to
     * its dialog, so confirming leaves the menu through it.
     */
    public Action2 backAction;
    private RichText titleLabel;
    /**
     * The player for sound 0, fetched at construction and refetched by SoundOnAction, which plays
     * it when it is not null.
     */
    public SfxPlayer sound;
    private int selectedIndex;
    private MenuButton[] menuButtons;
    private MenuButton[] soundButtons;
    /**
     * These rects and the colour pair are static, so every menu instance shares them.
     */
    private static Rect titleRect = new Rect(12, 10, 90, 26);
    private static Rect panelRect = new Rect(4, 25, 232, 270);
    private static Rect menuRect = new Rect(30, 60, 180, 160);
    private static int[] panelColors = {0, 9750453};

    public GameMenuScreen(int x, int y, Action2 callback) {
        super(20, 300, 3, true, false);
        backAction = new ExitToParentAction(this, callback);
        sound = AudioManager.getInstance().getSound(0);
    }

    public final void onShow() {
        super.onShow();
        titleLabel = new RichText("<p:xalign=left;yalign=center><m:id=0;param=198></m><m:id=2;param=4><m:id=3;param=177></m></p>", titleRect.width, RichText.defaultStyle, UiRenderer.getInstance().getMetrics());
        int textIds[] = {180, 178, 175, 176, 181};
        // Both sound buttons are built before the menu array, so updateSoundButton only has to
        // pick one of them for slot 1.
        soundButtons = new MenuButton[2];
        soundButtons[0] = new MenuButton(this, 178, new SoundOffAction(this));
        soundButtons[1] = new MenuButton(this, 179, new SoundOnAction(this));
        menuButtons = new MenuButton[5];
        menuButtons[0] = new MenuButton(this, textIds[0], new BackAction(this));
        // Must run after menuButtons is allocated because it writes slot 1. It fills the only slot
        // that textIds does not supply.
        updateSoundButton();
        menuButtons[2] = new MenuButton(this, textIds[2], new HelpDialogAction(this));
        menuButtons[3] = new MenuButton(this, textIds[3], new CreditsAction(this));
        menuButtons[4] = new MenuButton(this, textIds[4], new ExitConfirmAction(this));
        // Paired with popMusic in onFocusLost.
        AudioManager.getInstance().pushMusic(-1);
    }

    public final void onFinish() {
        if (KeyState.isJustPressed(4098)) {
            // Moves to the next row and wraps, for example 4 to 0 with five buttons.
            selectedIndex = (selectedIndex + 1) % menuButtons.length;
        } else if (KeyState.isJustPressed(65)) {
            // Adding length before the modulo keeps the result non-negative: 0 becomes (0 - 1 + 5)
            // % 5 = 4.
            selectedIndex = (selectedIndex - 1 + menuButtons.length) % menuButtons.length;
        } else if (KeyState.isJustPressed(786944)) {
            // The keys are checked in this order, so only one of the three can act in a given
            // call.
            menuButtons[selectedIndex].fire();
        }
    }

    public final void updateSoundButton() {
        if (AudioManager.getInstance().musicEnabled) {
            // With music on, the slot holds the SoundOffAction button; with music off, it holds
            // the SoundOnAction button.
            menuButtons[1] = soundButtons[0];
        } else {
            menuButtons[1] = soundButtons[1];
        }
    }

    public final Rect getRect() {
        return panelRect;
    }

    public final void drawBody(Graphics g) {
        UiRenderer.getInstance().drawPanelRect(g, panelRect, panelColors);
        UiRenderer.getInstance().drawFilledPanelRect(g, menuRect, panelColors, 0);
        // The first row box is x 75 (30 + 180/2 - 45), y 90, width 80 (menuRect.y 60 + 20) and
        // height 20.
        Rect r = new Rect(menuRect.x + menuRect.width / 2 - 45, 90, menuRect.y + 20, 20);
        for (int i = 0; i < menuButtons.length; i++) {
            menuButtons[i].draw(g, r.x, r.y, r.width, r.height);
            if (selectedIndex == i) {
                // Cycles through 2,1,0,1,2 as tick rises, so the markers on both sides of the
                // selected row pulse in and out by up to 2 pixels.
                int pulse = Math.abs(2 - tick % 5);
                UiRenderer.getInstance().drawTextAligned(g, 179, (r.x - pulse) , r.y + r.height / 2, 0, Graphics.VCENTER | Graphics.RIGHT);
                UiRenderer.getInstance().drawTextAligned(g, 179, (r.x + r.width + pulse), r.y + r.height / 2, 1, Graphics.VCENTER | Graphics.LEFT);
            }
            // Each row is 24 pixels below the last, so the five rows start at y 90, 114, 138, 162
            // and 186.
            r.y = r.y + 24;
        }

        UiRenderer.getInstance().drawFilledPanel(g, titleRect.x, titleRect.y, titleRect.width, titleRect.height, UiRenderer.frameColors, 0);
        titleLabel.paint(g, 0, titleRect.x + 5, titleRect.y + 5);
        UiRenderer.getInstance().drawDualCounters(g, 16, -1);
    }

    public final void onFocusLost() {
        // Removes the track pushed in onShow and starts the one underneath it again.
        AudioManager.getInstance().popMusic();
        AudioManager.getInstance().playMusic();
    }
}
