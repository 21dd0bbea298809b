package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: "yes" at the sound prompt turns sound and music on, and the logos push their track. */
public class SoundPromptTest {
	@Test
	public void yesTurnsSoundOn() {
		Harness.start();
		Harness.waitFor(SoundPromptScene.class, 5);
		// Frames let the prompt settle before the key is pressed.
		Harness.frames(12);
		Harness.press(Harness.FIRE);
		Harness.waitFor(IntroScene2.class, 5);
		assertTrue(AudioManager.getInstance().musicEnabled);
		assertTrue(AudioManager.getInstance().soundEnabled);
		// Track 7 is the logos' track, played because music is now on.
		assertEquals(7, Harness.music());
	}
}
