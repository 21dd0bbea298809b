/*
 * Draws a button as a panel filled with a solid colour and centres a TextRenderer glyph in it.
 * fire runs the optional Action2 and does nothing when the action is null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Button2 {
	public Button2(int nameGlyph, Action2 action) {
		textId = nameGlyph;
		this.action = action;
	}

	public int textId;
	private Action2 action;

	public void draw(Graphics g, int x, int y, int width, int height) {
		final int[] c = { 0x000000, 0x56e3b1 };
		UiRenderer.getInstance().drawFilledPanel(g, x, y, width, height, c, 0x527576);
		final int centerX = x + (width / 2);
		final int centerY = y + (height / 2);
		// Half sizes round down: a 60-wide button at x 0 with a 21-wide glyph gives textX 30 - 10
		// = 20.
		final int textX = centerX
				- (TextRenderer.getInstance().getGlyphWidth(textId) / 2);
		final int textY = centerY
				- (TextRenderer.getInstance().getGlyphHeight(textId) / 2);
		TextRenderer.getInstance().drawTextAt(g, textId, textX, textY);
	}

	public final void fire() {
		if (action != null)
			action.perform();
	}
}
