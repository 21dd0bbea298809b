package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A font with its text style: the outline direction mask, fill and outline colours, and a
 * vertical text offset.
 */
public final class FontBox {

	public int outline;
	public int color;
	public int outlineColor;
	public int textOffset;
	public Font font;

	public FontBox(int outline, int color, int outlineColor, int textOffset, Font font) {
		this.outline = outline;
		this.color = color;
		this.outlineColor = outlineColor;
		this.textOffset = textOffset;
		this.font = font;
	}
}
