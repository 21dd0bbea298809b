package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: "more games" asks the host to open the portal address and ends the program. */
public class MoreGamesTest {
	@Test
	public void opensThePortalAndQuits() {
		Harness.toTitle(false);
		// The title's cursor needs three steps right to reach the "more games" entry.
		for (int i = 0; i < 3; i++) {
			Harness.press(Harness.RIGHT);
		}
		Harness.press(Harness.FIRE);
		// A few frames let the host request and the stop take effect before the checks.
		Harness.frames(3);
		assertEquals("http://games.example/gamecms/go/jpgd", Harness.lastUrl());
		assertFalse(GameCanvas.instance.running);
	}
}
