package unnamed;

/**
 * Paragraph layout: the gaps before, between and after its lines, and per-axis alignment codes.
 */
public final class Slot {

	int gapBefore;
	int gapInside;
	int gapAfter;
	byte alignX;
	byte alignY;

	public Slot(int gapBefore, int gapInside, int gapAfter, byte alignX, byte alignY) {
		this.gapBefore = gapBefore;
		this.gapInside = gapInside;
		this.gapAfter = gapAfter;
		this.alignX = alignX;
		this.alignY = alignY;
	}
}
