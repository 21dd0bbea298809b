package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Font plus metrics passed in by the caller; the fields are not derived from the Font here.
 */
public final class FontBox {

	public int ascent;
	public int descent;
	public int leading;
	public int advance;
	public Font font;

	public FontBox(int ascent, int descent, int leading, int advance, Font font) {
		this.ascent = ascent;
		this.descent = descent;
		this.leading = leading;
		this.advance = advance;
		this.font = font;
	}
}
