package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: exit asks first (back keeps the title), then the promo dialog; confirm opens the address and quits. */
public class ExitTest {
	@Test
	public void confirmPromoThenQuitWithTheAddress() {
		Harness.toTitle(false);
		Harness.press(Harness.LEFT);
		Harness.press(Harness.FIRE);
		Harness.waitFor(CenteredMessageScene.class, 5);
		// Back in the confirm returns to the title, so exit is asked again.
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitFor(TitleScreen.class, 5);
		Harness.press(Harness.FIRE);
		Harness.waitFor(CenteredMessageScene.class, 5);
		Harness.press(Harness.FIRE);
		Harness.waitFor(SplashScreen.class, 5);
		// At the promo the loop is still running; only the next key decides whether to quit.
		assertTrue(GameCanvas.instance.running);
		Harness.press(Harness.FIRE);
		assertEquals("http://games.example/gamecms/go/jpgd", Harness.lastUrl());
		assertFalse(GameCanvas.instance.running);
	}
}
