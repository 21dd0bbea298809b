package unnamed;

/**
 * Box in world space, fixed point: the corner nearest the origin (x across, y depth, z height)
 * and the extents along each axis.
 */
public final class BoundingBox {

	public final int x;
	public final int y;
	public final int z;
	public final int width;
	public final int depth;
	public final int height;

	/**
	 * Extents are not checked here; a zero or negative one makes overlaps always false.
	 */
	public BoundingBox(int x, int y, int z, int width, int depth, int height) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = width;
		this.depth = depth;
		this.height = height;
	}

	/**
	 * True when the two boxes share some volume. An empty box meets nothing; sums are taken in
	 * long, since extents as large as Integer.MAX_VALUE occur.
	 */
	public boolean overlaps(BoundingBox o) {
		if (width <= 0 || depth <= 0 || height <= 0 || o.width <= 0 || o.depth <= 0 || o.height <= 0) {
			return false;
		}
		// Half-open spans: boxes that only touch, like x 0 width 10 against x 10, do not overlap.
		return x < (long) o.x + o.width && o.x < (long) x + width
				&& y < (long) o.y + o.depth && o.y < (long) y + depth
				&& z < (long) o.z + o.height && o.z < (long) z + height;
	}
}
