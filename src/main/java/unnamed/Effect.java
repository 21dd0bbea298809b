package unnamed;

/**
 * One body an actor asks the world to move this tick, with the velocity to move it by.
 */
public final class Effect {

	public final Movable body;
	public final Motion velocity;

	/**
	 * Both references are kept as given, not copied.
	 */
	public Effect(Movable body, Motion velocity) {
		this.body = body;
		this.velocity = velocity;
	}
}
