package unnamed;

/**
 * A figure of the monster table that does not fight (an NPC or a prop): it stands, and walks or
 * plays animations when a cutscene tells it to.
 */
public final class MultiImageSprite extends Character {

	public MultiImageSprite(int variant, String sprite, String[] images, MonsterData md) {
		super(0, new MonsterBodyData(variant, md), sprite, images);
		// Animation ids are taken from the record's animBase onward in its sprite.
		loadAnimations(md.animBase);
	}
}
