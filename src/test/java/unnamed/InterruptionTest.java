package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.talsalia.shenmojie.MID;

/** Job 11: the host pauses the MIDlet: "press 5" shows and the music stops; after resume 5 brings it back. */
public class InterruptionTest {
	@Test
	public void pauseShowsPressFiveAndStopsMusicUntilResumed() throws Exception {
		Harness.toTitle(true);
		AudioManager audio = AudioManager.getInstance();
		// Pauses the MIDlet through MIDletBridge, the way the host does on an interruption.
		MIDletBridge.getMIDletAccess(MID.instance).pauseApp();
		Harness.waitFor(PressKeyScene.class, 5);
		assertNull(Harness.field(audio, "currentMusic"));
		// While paused, -1 sits on top of the music stack and nothing plays.
		assertEquals(-1, Harness.music());
		MIDletBridge.getMIDletAccess(MID.instance).startApp();
		Harness.frames(3);
		// Resuming alone keeps the press-5 screen. Only key 5 leaves it.
		assertTrue(Harness.top() instanceof PressKeyScene);
		Harness.press('5');
		Harness.waitFor(TitleScreen.class, 5);
		// The title track, id 1, is back on top and playing.
		assertEquals(1, Harness.music());
		assertNotNull(Harness.field(audio, "currentMusic"));
	}
}
