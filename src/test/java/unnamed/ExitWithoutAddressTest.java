package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: back in the promo dialog quits without opening the address. */
public class ExitWithoutAddressTest {
	@Test
	public void promoBackQuits() {
		Harness.toTitle(false);
		Harness.press(Harness.LEFT);
		Harness.press(Harness.FIRE);
		Harness.waitFor(CenteredMessageScene.class, 5);
		Harness.press(Harness.FIRE);
		Harness.waitFor(SplashScreen.class, 5);
		// Back in the promo quits without a platformRequest, so urls stays empty.
		Harness.press(Harness.RIGHT_SOFT);
		assertFalse(GameCanvas.instance.running);
		assertTrue(Harness.urls.isEmpty());
	}
}
