package unnamed;

/**
 * Velocity of a body per tick, fixed point. A floating body has no gravity; a bouncing one keeps
 * part of its fall speed when it lands.
 */
public class Motion {

	public int dx;
	public int dy;
	public int dz;

	public boolean floating;
	public boolean bounces;

	/**
	 * All velocities zero, neither floating nor bouncing.
	 */
	public Motion() {
	}

	/**
	 * bounces stays false here; set it afterwards.
	 */
	public Motion(int dx, int dy, int dz, boolean floating) {
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
		this.floating = floating;
	}
}
