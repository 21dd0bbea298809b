package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 1 and 2: the start, the sound prompt answered "no", the logos, the story intro, 5 skips it. */
public class StartTest {
	@Test
	public void promptNoThenLogosThenIntroThenFiveSkipsToTheTitle() {
		Harness.start();
		Harness.waitFor(SoundPromptScene.class, 5);
		Harness.frames(12);
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitFor(IntroScene2.class, 5);
		// Answering "no" with the right soft key turns music off before the logos.
		assertFalse(AudioManager.getInstance().musicEnabled);
		Harness.waitFor(IntroScene.class, 80);
		Harness.frames(40);
		// Forty frames on, the intro is still on top, so the title below comes from the skip, not
		// from a timeout.
		assertTrue(Harness.top() instanceof IntroScene);
		Harness.press(Harness.FIRE);
		Harness.waitFor(TitleScreen.class, 5);
		assertNull(Harness.find(IntroScene.class));
	}
}
