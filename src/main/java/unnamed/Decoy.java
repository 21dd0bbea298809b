/*
 * Plays a sprite animation, such as a hit spark, on a top layer without collision bodies, and asks
 * for its own removal once the animation finishes.
 */
package unnamed;

final class Decoy extends SpriteActor {

	Decoy(AttackHandler owner, FrameAnimator anims, Motion motion,
			int frame) {
		super(anims, null, frame);
	}

	public final void update() {
		sprites.advance();
	}
	
	public final Effect[] getBodies() {
		return null;
	}
	
	public final Command[] getCommands() {
		return sprites.finished? new Command[]{new Command(Command.REMOVE_ACTOR, this)}: null;
				
	}
	
	public final int getLayer() {
		return Integer.MAX_VALUE - 5;
	}
}
