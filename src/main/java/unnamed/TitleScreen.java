/*
 * Title screen: it draws two splash images, a light effect, an animated pair of card sprites and
 * one selected icon button out of an eight-slot carousel. Assets come either from the
 * four-argument constructor or are loaded in onShow. onHide advances the animations and handles
 * keys, and paint draws the frame. The class is also an Action2: NewGameAction uses it as the
 * confirm action, and its perform deletes the save stores and starts a game. Static helpers stop
 * the loop, open the website and show the promo dialog for the action classes.
 */
package unnamed;

import com.talsalia.shenmojie.MID;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class TitleScreen extends Widget implements Action2 {

    private Image[] splashImages;
    private StageEffect splashAnim;
    private FrameAnimator[] cardSprites;
    private AnimatedBarSprite lightEffect;
    /**
     * Set on each onHide and cleared by paint, so the counters are drawn only on the first paint
     * after an update.
     */
    private boolean drawPending;
    private IconButton menuButtons[];
    private IconButton soundButtons[];
    private int selectedIndex;
    /**
     * Increased in onFocusGained and used only for the marker pulse in paint.
     */
    private int tickCount;
    private boolean initialized = false;
    static {
        String[] promoTexts = {"更多精彩游戏", "尽在游戏频道", "wap.portal.example"};
    }

    public TitleScreen(Image[] splashImages, StageEffect splashAnim, FrameAnimator[] cardSprites, AnimatedBarSprite lightEffect) {
        super(true, false);
        this.splashImages = splashImages;
        this.splashAnim = splashAnim;
        this.cardSprites = cardSprites;
        this.lightEffect = lightEffect;
        // The assets are already supplied, so onShow skips loading them.
        initialized = true;
    }

    public TitleScreen() {
        super(true, false);
        // Leaves the assets unset so that onShow loads them from resources.
        initialized = false;
    }

    public final void onShow() {
        if (!initialized) {
            try {
                splashImages = new Image[2];
                splashImages[0] = Image.createImage("/splash0.png");
                splashImages[1] = Image.createImage("/splash1.png");
                lightEffect = new AnimatedBarSprite("light.png", 1);
                cardSprites = new FrameAnimator[2];
                cardSprites[0] = UiRenderer.getInstance().createLabel(new int[]{9});
                cardSprites[1] = UiRenderer.getInstance().createLabel(new int[]{10});
                // The animated group wraps the two card sprites created just above, so both must
                // exist first.
                splashAnim = new StageEffect(6, new Rect(-100, 220, 340, 70), new Rect(-3, 0, 1, 0), new Point(0, 1), new Point(-1, -1), new AnimatorGroup(cardSprites), true);
            } catch (IOException ioexception) {
                // A failed load is only printed, and setup goes on with whatever was assigned
                // before the failure.
                ioexception.printStackTrace();
            }
        }
        soundButtons = new IconButton[2];
        soundButtons[0] = new IconButton(this, 175, new ToggleSoundAction(this));
        soundButtons[1] = new IconButton(this, 183, new EnableSoundAction(this));
        menuButtons = new IconButton[8];
        // Must come after menuButtons is allocated because it writes slot 4, the only slot the
        // lines below do not fill.
        updateSoundButton();
        menuButtons[0] = new IconButton(this, 172, new NewGameAction(this));
        menuButtons[1] = new IconButton(this, 173, new ContinueGameAction(this));
        menuButtons[2] = new IconButton(this, 174, new ContinueDefaultAction(this));
        menuButtons[3] = new IconButton(this, 4, new OpenPortalAction(this));
        menuButtons[5] = new IconButton(this, 176, new HelpAction(this));
        menuButtons[6] = new IconButton(this, 177, new StaffInfoAction(this));
        menuButtons[7] = new IconButton(this, 178, new QuitAction(this));
        // Pushes title music and starts it. onFocusLost pops it.
        AudioManager.getInstance().pushMusic(1);
        AudioManager.getInstance().playMusic();
    	// Preselects Continue (slot 1) when a save exists, otherwise New Game (slot 0).
    	if (SaveLoadManager.hasSavedModel())
            selectedIndex = 1;
        else
            selectedIndex = 0;
    }

    /**
     * Runs once per update: it advances every animation first, then handles at most one key, with
     * firing checked before moving.
     */
    public final void onHide() {
        drawPending = true;
        cardSprites[0].advance();
        cardSprites[1].advance();
        splashAnim.update();
        lightEffect.update();
        if (KeyState.isJustPressed(786944))
            menuButtons[selectedIndex].fire();
        else if (KeyState.isJustPressed(1032))
            selectedIndex = (selectedIndex + 1) % 8;
        else if (KeyState.isJustPressed(260))
            selectedIndex = (selectedIndex + 8 - 1) % 8;
    }

    public final void onFocusGained() {
        tickCount++;
    }

    public final void updateSoundButton() {
        if (AudioManager.getInstance().musicEnabled)
            menuButtons[4] = soundButtons[0];
        else
            menuButtons[4] = soundButtons[1];
    }

    public static void exitGame() {
        // Only clears the flag; the loop that reads it decides when to stop.
        GameCanvas.instance.running = false;
    }

    /**
     * The second splash image starts at y = 185.
     */
    public final void paint(Graphics g) {
        g.drawImage(splashImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(splashImages[1], 0, 185, Graphics.TOP | Graphics.LEFT);
        lightEffect.render(g, Screen.bounds, 0, 0);
        splashAnim.draw(g);
        // Only the selected button is drawn, centred at (120, 250); the zero width and height make
        // that point its centre.
        menuButtons[selectedIndex].draw(g, 120, 250, 0, 0);
        // Same 2,1,0,1,2 pulse as the pause menu. The markers sit at x = 75 - pulse and
        // x = 165 + pulse around the button centred at x = 120.
        int pulse = Math.abs(2 - tickCount % 5);
        UiRenderer.getInstance().drawTextAligned(g, 179,75 - pulse, 250, 0, Graphics.TOP | Graphics.RIGHT);
        UiRenderer.getInstance().drawTextAligned(g, 179,165 + pulse, 250, 1, Graphics.TOP | Graphics.LEFT);
        if (drawPending) {
            UiRenderer.getInstance().drawDualCounters(g, 16, -1);
            drawPending = false;
        }
    }

    public final void onFocusLost() {
        AudioManager.getInstance().popMusic();
    }

    public final void startNewGame() {
        // The title screen goes to addSprite before the EpilogueScene overlay is added.
        GameCanvas.instance.addSprite(this);
        GameCanvas.instance.addOverlay(new EpilogueScene());
    }

    /**
     * Confirming a new game deletes both record stores. They share one try, so if the first
     * deletion fails, the second is skipped. The new game still starts either way.
     */
    public final void perform() {
    	System.out.println("clear save file now");
        try {
            RecordStore.deleteRecordStore("model");
            // The record store names "model" and "portal" are the ones deleted here.
            RecordStore.deleteRecordStore("portal");
        } catch (RecordStoreException recordstoreexception) {
            recordstoreexception.printStackTrace();
        }
        startNewGame();
    }

    /**
     * Asks the platform to open the fixed site through the MIDlet; the title screen argument is
     * not read, and a failed request is only printed.
     */
    static void openWebsite(TitleScreen titleScreen) {
    	String url = "http://games.example/gamecms/go/jpgd";
        try {
            ((MIDlet) MID.instance).platformRequest(url);
        } catch (ConnectionNotFoundException connectionnotfoundexception) {
            connectionnotfoundexception.printStackTrace();
        }
    }

    static void showPromoDialog(TitleScreen titleScreen) {
        // WebsiteAction stops the loop and opens the site, while ResetFlagAction only stops the
        // loop; the dialog gets both.
        WebsiteAction openUrl = new WebsiteAction(titleScreen);
        ResetFlagAction resetFlag = new ResetFlagAction(titleScreen);
        Image img = null;
        try {
            // If the background image fails to load, img stays null and is passed to the dialog as
            // it is.
            img = Image.createImage("/Gbg.png");
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        GameCanvas.instance.addOverlay(new SplashScreen(titleScreen, "<p:xalign=center>更多精彩游戏</p><p:xalign=center>尽在游戏频道</p><p:xalign=center>wap.portal.example</p>", openUrl, resetFlag, 220, img));
    }
}
