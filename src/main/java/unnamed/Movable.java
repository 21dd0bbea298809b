package unnamed;

/**
 * A body placed in the world. Positions are fixed point, 128 units per pixel: x across, y the
 * ground depth, z the height above the ground. A collidable body is stopped by the tile map, its
 * x extent being insetLeft and insetRight either side of posX.
 */
public class Movable {

	public int posX;
	public int posY;
	public int posZ;

	/**
	 * Only a collidable body is stopped by the tile map.
	 */
	public boolean collidable;

	/**
	 * Measured from posX in the same fixed point as the position, not in pixels.
	 */
	public int insetLeft;
	public int insetRight;

	/**
	 * Width and depth of the body's hurt box, fixed point.
	 */
	public int boxWidth;
	public int boxHeight;

	public Movable() {
	}
}
