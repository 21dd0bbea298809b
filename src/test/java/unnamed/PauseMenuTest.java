/*
 * Continues a saved game into play and walks the pause menu by keys from top to bottom: back, the
 * sound toggle, two info screens, then exit, first cancelled and then confirmed. The cursor stays
 * where it was between entries, so each single DOWN press steps to the next entry.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 25 (with its parts of 8 and 9): the pause menu in play: back, sound, help, about, exit. */
public class PauseMenuTest {
	@Test
	public void backSoundHelpAboutAndExitToTheTitle() {
		Harness.start();
		// The saved player and position let the title's confirm continue straight into stage 1,
		// entry 11.
		SaveLoadManager.saveModel(new PlayerData(1, 1));
		SaveLoadManager.savePosition(new int[] { 1, 11 });
		Harness.toTitle(true);
		Harness.press(Harness.FIRE);
		Harness.waitFor(GameScene.class, 100);
		GameMenuScreen menu = openMenu();
		// Confirming the first entry returns to play.
		Harness.press(Harness.FIRE);
		Harness.waitFor(GameScene.class, 5);

		menu = openMenu();
		Harness.press(Harness.DOWN);
		Harness.press(Harness.FIRE);
		// One confirm switches music off and swaps the entry's text id; a second confirm restores
		// both.
		assertFalse(AudioManager.getInstance().musicEnabled);
		assertEquals(179, ((MenuButton[]) Harness.field(menu, "menuButtons"))[1].textId);
		Harness.press(Harness.FIRE);
		assertTrue(AudioManager.getInstance().musicEnabled);
		assertEquals(178, ((MenuButton[]) Harness.field(menu, "menuButtons"))[1].textId);

		// Title ids the two info screens must show, in menu order.
		int[] info = { 175, 176 };
		for (int i = 0; i < info.length; i++) {
			Harness.press(Harness.DOWN);
			Harness.press(Harness.FIRE);
			InfoScreen screen = (InfoScreen) Harness.waitFor(InfoScreen.class, 5);
			assertEquals(info[i], Harness.field(screen, "titleLabel"));
			Harness.frames(4);
			Harness.press(Harness.RIGHT_SOFT);
			Harness.waitFor(GameMenuScreen.class, 5);
		}

		Harness.press(Harness.DOWN);
		Harness.press(Harness.FIRE);
		// The first exit dialog is cancelled with the right soft key, back to the menu; the second
		// is confirmed and must leave neither play nor the menu behind.
		Harness.waitFor(Dialog.class, 5);
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitFor(GameMenuScreen.class, 5);
		Harness.press(Harness.FIRE);
		Harness.waitFor(Dialog.class, 5);
		Harness.press(Harness.FIRE);
		Harness.waitFor(TitleScreen.class, 5);
		assertNull(Harness.find(GameScene.class));
		assertNull(Harness.find(GameMenuScreen.class));
	}

	/** Left soft opens the menu in play (and moves a dialogue on while one is open). */
	static GameMenuScreen openMenu() {
		// Up to 40 presses, since each one may only page a dialogue on before the menu appears.
		for (int i = 0; i < 40 && !(Harness.top() instanceof GameMenuScreen); i++) {
			Harness.press(Harness.LEFT_SOFT);
		}
		GameMenuScreen menu = (GameMenuScreen) Harness.waitFor(GameMenuScreen.class, 5);
		Harness.frames(4);
		return menu;
	}
}
