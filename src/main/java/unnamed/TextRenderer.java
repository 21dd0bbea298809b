/*
 * A lazily created singleton that draws text glyphs stored as sprite animations from /string and
 * /string.png, anchored the way Graphics anchors work. It also exposes two GlyphSets over the same
 * sprites and images, starting at frames 45 and 88, as the Renderers font and numberFont.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
	public TextRenderer() {
		try {
			// If loading fails, the stack trace is printed and images[0] stays null, but
			// construction continues.
			this.images[0] = Image.createImage("/string.png");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		this.font = new GlyphSet(this.sprites, this.images, 45);
		this.numberFont = new GlyphSet(this.sprites, this.images, 88);
	}

	public final void drawText(Graphics g, int textGlyph, int x, int y,
			int anchor) {
		final int textWidth = getGlyphWidth(textGlyph);
		final int textHeight = getGlyphHeight(textGlyph);

		// RIGHT wins over HCENTER and BOTTOM over VCENTER. With a glyph 20 wide and HCENTER, x 100
		// becomes 90.
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= textWidth;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= textWidth / 2;
		}

		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= textHeight;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= textHeight / 2;
		}

		this.sprites.drawFrame(g, this.images, textGlyph, x, y, 0);
	}

	public final void drawTextAt(Graphics g, int textId, int x, int y) {
		this.drawText(g, textId, x, y, Graphics.LEFT | Graphics.TOP);
	}

	public final int getGlyphWidth(int glyphId) {
		return this.sprites.getAnimWidth(glyphId);
	}

	public final int getGlyphHeight(int glyphId) {
		return this.sprites.getAnimHeight(glyphId);
	}

	public static TextRenderer getInstance() {
		if (instance == null) {
			instance = new TextRenderer();
		}
		return instance;
	}

	public Renderer font;
	public Renderer numberFont;
	/**
	 * Field initialisers run before the constructor body, so sprites and the one-slot images array
	 * already exist when the constructor fills the array and shares it with both GlyphSets.
	 */
	private SpriteData sprites = new SpriteData("/string");
	private Image[] images = new Image[1];
	private static TextRenderer instance;
}
