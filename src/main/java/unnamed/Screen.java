/*
 * Fixed 240x320 screen size, shared as one Rect that bounds and rect both name, and as width and
 * height fields.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Screen {
	public final static Rect bounds = new Rect(0, 0, 240, 320), rect = bounds;

	public static int width = 240;
	public static int height = 320;

	static {
		// The results are discarded; these lookups run only once, when the class is first loaded.
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}


}
