/*
 * A Button2 that draws only its UiRenderer glyph, top-centred at (x, y), with no panel; width and
 * height are ignored and fire is inherited.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconButton extends Button2 {
	public IconButton(TitleScreen owner, int iconGlyph, Action2 action) {
		super(iconGlyph, action);
	}

	public final void draw(Graphics g, int x, int y, int width, int height) {
		final UiRenderer ui = UiRenderer.getInstance();
		ui.drawTextAligned(g, textId, x, y, 0,
				Graphics.TOP | Graphics.HCENTER);
	}
}
