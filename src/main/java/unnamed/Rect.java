package unnamed;

/**
 * Mutable rectangle: top-left corner and size, in pixels or fixed point as the caller uses it.
 */
public final class Rect {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns a copy shifted by dx, dy; this rectangle is left as it is.
	 */
	public Rect offset(int dx, int dy) {
		// Returns a new Rect; this one keeps its position.
		return new Rect(x + dx, y + dy, width, height);
	}

	/**
	 * Unlike offset, this moves the rectangle in place; its size is unchanged.
	 */
	public void moveTo(int newX, int newY) {
		x = newX;
		y = newY;
	}
}
