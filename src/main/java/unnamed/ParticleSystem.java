package unnamed;

/**
 * Weather: particles drifting over the screen, each drawn with one of count copies of an
 * animation that run out of phase. The world moves each particle by its own velocity.
 */
public final class ParticleSystem implements Actor {

	public int count;

	public FrameAnimator[] layers;

	public TileBackground[] sprites;

	/**
	 * Width and height the particles wrap around.
	 */
	public int wrapWidth;
	public int wrapHeight;

	public ParticleSystem(int particles, int count, int width, int height) {
		this.count = count;
		// One slot per particle; the slots are filled by the caller.
		this.sprites = new TileBackground[particles];
		this.wrapWidth = width;
		this.wrapHeight = height;
	}

	public void update() {
		// layers is not set here and must be assigned before the first update.
		for (int i = 0; i < layers.length; i++) {
			layers[i].advance();
		}
	}

	public Drawable[] getDrawables() {
		// Returns the live array, not a copy.
		return sprites;
	}

	public Effect[] getBodies() {
		Effect[] bodies = new Effect[sprites.length];
		for (int i = 0; i < sprites.length; i++) {
			// A new Effect per particle on every call, paired with the sprite's current animation.
			bodies[i] = new Effect(sprites[i], sprites[i].animation);
		}
		return bodies;
	}

	public Button[] getTriggers() {
		return null;
	}

	public Command[] getCommands() {
		return null;
	}
}
