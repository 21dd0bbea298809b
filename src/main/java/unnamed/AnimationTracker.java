/*
 * Plays a frame animation at a fixed position until its animator reports a finished pass, then
 * asks the world to remove this actor.
 */
package unnamed;

public final class AnimationTracker extends SpriteActor {
    public AnimationTracker(FrameAnimator sprites, int posX, int posY, int posZ) {
        this.sprites = sprites;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
    }

    public final void update() {
        this.sprites.advance();
    }

    public final Command[] getCommands() {
        if (this.sprites.finished) {
            return new Command[]{new Command(Command.REMOVE_ACTOR, this)};
        }
        return null;
    }
}
