package unnamed;

/**
 * A box that meets other boxes in the world: an active one (an attack, a probe) touches the
 * passive ones (hurt boxes, trigger zones, drops) whose mask shares a bit with its own.
 */
public class Button {

	public final boolean passive;

	public final byte mask;

	public BoundingBox box;

	public Button(boolean passive, byte mask, BoundingBox box) {
		this.passive = passive;
		this.mask = mask;
		this.box = box;
	}

	/**
	 * Called for every box this one meets, with the centre of the shared volume. A plain box has
	 * no reaction of its own: whoever it meets does the work.
	 */
	public void onHit(Object other, int[] pos) {
		// subclasses react
	}

	/**
	 * Meets every active box with every passive box of a shared mask bit whose volumes overlap,
	 * telling the passive one first. Null entries and null boxes take no part.
	 */
	public static void handleAll(Button[] list, int count) {
		for (int i = 0; i < count; i++) {
			Button a = list[i];
			if (a == null || a.passive || a.box == null) {
				continue;
			}
			// j also visits i, but a box is never both active and passive, so it never meets
			// itself.
			for (int j = 0; j < count; j++) {
				Button p = list[j];
				if (p == null || !p.passive || p.box == null || (a.mask & p.mask) == 0
						|| !a.box.overlaps(p.box)) {
					continue;
				}
				// Both callbacks receive the same pos array instance.
				BoundingBox s = a.box, o = p.box;
				int[] pos = {
						centre(s.x, s.width, o.x, o.width),
						centre(s.y, s.depth, o.y, o.depth),
						centre(s.z, s.height, o.z, o.height) };
				p.onHit(a, pos);
				a.onHit(p, pos);
			}
		}
	}

	/**
	 * Middle of the overlap of two spans.
	 */
	private static int centre(int a, int aLength, int b, int bLength) {
		// Bounds are taken in long because a box may reach Integer.MAX_VALUE; spans 0..10 and
		// 4..20 give 7.
		long lo = Math.max(a, b);
		long hi = Math.min((long) a + aLength, (long) b + bLength);
		return (int) ((lo + hi) / 2);
	}
}
