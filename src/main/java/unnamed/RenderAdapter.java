/*
 * Routes Renderer calls by id. Id 0 uses UiRenderer glyphs, 1 measures and draws numbers with
 * TextRenderer's font, 2 reports aux as a width, and 3 uses TextRenderer glyphs. Any other id
 * measures 0 and paints nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Exposes parts of the UiRenderer and TextRenderer through the Renderer interface.
final class RenderAdapter implements Renderer {
	private final UiRenderer ui;
	
	RenderAdapter(UiRenderer ui) {
		this.ui = ui;
	}
	
	public final int getHeight(int id, int aux) {
		if (id == 0) {
			return UiRenderer.getInstance().getGlyphHeight(aux);
		} else if (id == 1) {	
			// The height of a number ignores aux: getMetricHeight returns the font's type-0
			// height, which is shared by every digit.
			return UiRenderer.getMetricHeight(TextRenderer.getInstance().font);
		} else if (id == 3) {
			return TextRenderer.getInstance().getGlyphHeight(aux);
		}
		return 0;
	}

	public final int getWidth(int id, int aux) {
		if (id == 0) {
			return UiRenderer.getInstance().getGlyphWidth(aux);
		} else if (id == 1) {
			return UiRenderer.measureNumberWidth(
					TextRenderer.getInstance().font,
					aux);
		} else if (id == 2) {
			// Reserves a gap aux pixels wide. Its height is 0 and paint draws nothing for it.
			return aux;
		} else if (id == 3) {
			return TextRenderer.getInstance().getGlyphWidth(aux);
		}
		return 0;
	}

	public final void paint(Graphics g, int id, int aux, int x, int y) {
		if (id == 0) {
			UiRenderer.getInstance().drawTextAt(g, aux, x, y);
		} else if (id == 1) {
			UiRenderer.drawNumber(g, TextRenderer.getInstance().font, aux, x, y, Graphics.LEFT | Graphics.TOP);
		} else if (id == 3) {
			TextRenderer.getInstance().drawTextAt(g, aux, x, y);
		}
	}
}
