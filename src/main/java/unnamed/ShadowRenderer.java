/*
 * Draws a filled ellipse under its owner at ground level. Its width comes from the owner's current
 * frame bounds and its height from shadowSize / 128. While the owner is speaking, the bounds come
 * from the idle animation, because the speak animator is built on the fly. Positions are divided
 * by 128 and shifted by the origin and camera before drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Renders a shadow under a character
 * @see Character
 */
final class ShadowRenderer implements Drawable {
    private final Character owner;

    ShadowRenderer(Character owner) {
        this.owner = owner;
    }

    public final void render(Graphics graphics, Rect camera, int originX, int originY) {
        // Check for null/zero-sized shadows or no animator
        if (owner.shadowSize == 0)
            return;
        if (owner.sprites == null)
            return;
        Rect frame;
        FrameAnimator anim;
        // State 11 is SPEAK, whose animator is not stored in animations.
        if (owner.state == 11) {
            anim = owner.animations[1];
        }
        else {
            anim = owner.sprites;
        }
        // Hit bounds are used when the animator defines them, otherwise full frame bounds.
        if (anim.getHitBounds(0) != null) {
            frame = anim.getHitBounds(owner.frame).offset(owner.posX / 128 + originX - camera.x, owner.posY / 128 - owner.posZ / 128 + originY - camera.y);
        }
        else {
            frame = anim.getFrameBounds(owner.frame).offset(owner.posX / 128 + originX - camera.x, owner.posY / 128 - owner.posZ / 128 + originY - camera.y);
        }

        int width = frame.width;
        int height = owner.shadowSize / 128;
        int x = frame.x;
        // Uses posY without posZ, so the shadow stays on the ground while the owner rises, centred
        // vertically on its base.
        int y = owner.posY / 128 + originY - camera.y - height / 2;

        graphics.setColor(3552822);
        graphics.fillArc(x, y, width, height, 0, 360);
    }

    public final Rect getOffset() {
        return null;
    }

    public final int getLayer() {
        return 0;
    }
}
