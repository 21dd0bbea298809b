/*
 * Base node of a widget tree linked by parent and sibling references; focus and visibility are
 * fixed at construction, and every hook does nothing until overridden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Widget {

	public Widget parent;
	public Widget sibling;
	public final boolean focusable;
	public final boolean visible;

	public Widget() {
		this(true, true);
	}

	public Widget(boolean focusable,boolean visible) {
		this.focusable = focusable;
		this.visible = visible;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void paint(Graphics g) {
	}

	public void onFocusGained() {
	}

	public void onFocusLost() {
	}
}
