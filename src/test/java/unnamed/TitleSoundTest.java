/*
 * Drives the title screen through the test harness, firing the sound entry twice and checking that
 * the music flag, the current track and the entry's text id switch off and then back on.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 8 on the title: entry 4 turns the music off, then (now the "on" entry) back on. */
public class TitleSoundTest {
	@Test
	public void soundEntryTogglesMusic() {
		TitleScreen title = Harness.toTitle(true);
		assertEquals(1, Harness.music());
		for (int i = 0; i < 4; i++) {
			Harness.press(Harness.RIGHT);
		}
		Harness.press(Harness.FIRE);
		AudioManager audio = AudioManager.getInstance();
		assertFalse(audio.musicEnabled);
		assertNull(Harness.field(audio, "currentMusic"));
		// The entry now shows text 183, its "on" entry; 175 below is its text while music plays.
		assertEquals(183, ((IconButton[]) Harness.field(title, "menuButtons"))[4].textId);
		Harness.press(Harness.FIRE);
		assertTrue(audio.musicEnabled);
		assertNotNull(Harness.field(audio, "currentMusic"));
		// The same track as at the start plays again once music is re-enabled.
		assertEquals(1, Harness.music());
		assertEquals(175, ((IconButton[]) Harness.field(title, "menuButtons"))[4].textId);
	}
}
