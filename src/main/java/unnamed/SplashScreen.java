/*
 * Paints a full 240x320 screen in this order: black fill, gradient tile 0, the image centred, the
 * message text 18 pixels inside boxRect, and then the bottom counters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashScreen extends CenteredMessageScene {
	private Image image;

	public SplashScreen(TitleScreen owner, String text, Action2 onConfirm,
			Action2 onCancel, int messageGlyph, Image image) {
		super(text, onConfirm, onCancel, 220);
		this.image = image;
	}

	public final void paint(final Graphics g) {
		g.setColor(0x00000);
		g.fillRect(0, 0, 240, 320);
		final int centerX = 120;
		final int centerY = 160;
		final UiRenderer renderer = UiRenderer.getInstance();
		renderer.drawGradientImage(g, 0, 0, 0, 240, 320);

		g.drawImage(image, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		text.paint(g, 0, this.boxRect.x + 18, this.boxRect.y + 18);

		// Passing -1 hides the left counter (glyph 16) when there is no confirm action; the right
		// counter always shows glyph 13.
		renderer.drawDualCounters(g, (this.onConfirm == null ? -1 : 16), 13);
	}
}
