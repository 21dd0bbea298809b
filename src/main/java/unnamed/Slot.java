package unnamed;

/**
 * Placement record: position, stacking order and per-axis alignment codes.
 */
public final class Slot {

	int left;
	int top;
	int zOrder;
	byte alignX;
	byte alignY;

	public Slot(int left, int top, int zOrder, byte alignX, byte alignY) {
		this.left = left;
		this.top = top;
		this.zOrder = zOrder;
		this.alignX = alignX;
		this.alignY = alignY;
	}
}
