package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 1: on a landscape screen the canvas shows only its notice and no screen starts. */
public class LandscapeTest {
	@Test
	public void landscapeShowsTheNoticeOnly() {
		// These host arguments replace the 240x320 device with a screen 320 wide and 240 high.
		Harness.start(new String[] { "--resizableDevice", "320", "240" });
		Harness.frames(5);
		assertNull(Harness.top());
		Image screen = Image.createImage(320, 240);
		GameCanvas.instance.paint(screen.getGraphics());
		int[] row = new int[320 * 30];
		// Reads 30 rows starting at y = 105, the band where the notice text is expected.
		screen.getRGB(row, 0, 320, 0, 105, 320, 30);
		int white = 0;
		for (int i = 0; i < row.length; i++) {
			// Counts light pixels, those with the high bit of each RGB channel set. More than 20
			// means text was drawn.
			if ((row[i] & 0x808080) == 0x808080) {
				white++;
			}
		}
		assertTrue("notice text drawn", white > 20);
	}
}
