/*
 * Pages through a RichText using the break offsets from getLineBreaks, and keeps the current page
 * index between 0 and count - 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FrameCursor {
	private int[] lineBreaks;
	private RichText text;
	public int index;
	public int count;

	public final void draw(Graphics g, int x, int y) {
		if (isLast()) {
			// The final page has no following break, so it is painted from its start offset with
			// paint instead of a bounded paintLines range.
			text.paint(g, lineBreaks[index], x, y);
		} else {
			text.paintLines(g, lineBreaks[index], lineBreaks[index + 1], x, y);
		}
	}

	public final void next() {
		if (!isLast()) {
			index++;
		}
	}

	public final void previous() {
		if (index > 0) {
			index--;
		}
	}

	private boolean isLast() {
		return index == count - 1;
	}

	public FrameCursor(RichText text, int maxLinesPerBuffer) {
		this.text = text;
		index = 0;
		lineBreaks = this.text.getLineBreaks(maxLinesPerBuffer);
		count = lineBreaks.length;
	}
}
