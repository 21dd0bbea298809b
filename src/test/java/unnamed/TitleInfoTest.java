/*
 * Walks the title menu to help and then about and checks each screen's title label. For help it
 * also checks that paging right and left moves its FrameCursor, then the right soft key closes
 * each screen.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 9 on the title: help and about open paged info screens; right soft closes them. */
public class TitleInfoTest {
	@Test
	public void helpAndAboutArePaged() {
		Harness.toTitle(false);
		// Five presses to the right move the cursor onto help.
		for (int i = 0; i < 5; i++) {
			Harness.press(Harness.RIGHT);
		}
		Harness.press(Harness.FIRE);
		InfoScreen help = (InfoScreen) Harness.waitFor(InfoScreen.class, 5);
		assertEquals(175, Harness.field(help, "titleLabel"));
		// A few frames let the screen build its pages before textView is read.
		Harness.frames(4);
		FrameCursor pages = (FrameCursor) Harness.field(help, "textView");
		assertTrue(pages.count > 1);
		Harness.press(Harness.RIGHT);
		assertEquals(1, pages.index);
		Harness.press(Harness.LEFT);
		assertEquals(0, pages.index);
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitFor(TitleScreen.class, 5);

		Harness.press(Harness.RIGHT);
		Harness.press(Harness.FIRE);
		InfoScreen about = (InfoScreen) Harness.waitFor(InfoScreen.class, 5);
		assertEquals(176, Harness.field(about, "titleLabel"));
		Harness.frames(4);
		Harness.press(Harness.RIGHT_SOFT);
		Harness.waitFor(TitleScreen.class, 5);
	}
}
