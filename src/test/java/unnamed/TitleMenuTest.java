package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: left/right cycle over the 8 title entries; with a save the cursor starts on "continue". */
public class TitleMenuTest {
	@Test
	public void cyclesEightEntriesAndStartsOnContinueWithASave() {
		Harness.start();
		// The save is written before the title is built, so the cursor starts on entry 1.
		SaveLoadManager.saveModel(new PlayerData(1, 1));
		TitleScreen title = Harness.toTitle(false);
		assertEquals(1, Harness.field(title, "selectedIndex"));
		for (int i = 0; i < 7; i++) {
			Harness.press(Harness.RIGHT);
		}
		// (1 + 7) % 8 = 0; left from 0 wraps to 7.
		assertEquals(0, Harness.field(title, "selectedIndex"));
		Harness.press(Harness.LEFT);
		assertEquals(7, Harness.field(title, "selectedIndex"));
	}
}
