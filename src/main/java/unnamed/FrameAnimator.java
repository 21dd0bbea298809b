/*
 * Steps a sprite animation through a sequence of animation ids from SpriteData, one tick per
 * advance call, and answers drawing and box queries for the current frame. An animation's frames
 * sit in SpriteData's per-frame arrays, starting at animationStart[id] and running for
 * animationLength[id] entries. Each frame lasts afrType ticks. At the end of the sequence,
 * loopMode 0 wraps to the start and any other mode holds the last frame. Either way, finished is
 * set and loopCount rises. The bounds methods mirror the stored rectangle by the direction
 * combined with the frame's flags.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameAnimator {
    private SpriteData spriteData;
    public Image[] frames;

    private byte tag;

    private int[] sequence;
    public boolean finished = false;
    private short loopMode;
    public short loopCount;
    public short seqIndex;
    public short frameIndex;
    public short tickCount;
    /**
     * Ticks during which advance only counts this down and leaves the frame unchanged.
     */
    public short holdTicks;

    public FrameAnimator() {
    }

    public FrameAnimator(SpriteData spriteData, Image[] images, int[] seq, short loop) {
        Disposer.assertNotNull(spriteData);
        Disposer.assertNotNull(seq);
        this.spriteData = spriteData;
        this.frames = images;
        this.loopMode = loop;
        this.sequence = seq;
        this.seqIndex = 0;
        this.frameIndex = 0;
        this.tickCount = 0;
        this.holdTicks = 0;
    }

    /**
     * Shares the sprite data, image array and sequence array with this one; only the playback
     * position is separate. loopCount is left at zero in the copy.
     */
    public final FrameAnimator copy() {
        FrameAnimator c = new FrameAnimator();
        c.spriteData = this.spriteData;
        c.frames = this.frames;
        c.tag = this.tag;
        c.sequence = this.sequence;
        c.finished = this.finished;
        c.loopMode = this.loopMode;
        c.seqIndex = this.seqIndex;
        c.frameIndex = this.frameIndex;
        c.tickCount = this.tickCount;
        c.holdTicks = this.holdTicks;
        return c;
    }

    public final void advance() {
        if (this.holdTicks > 0) {
            this.holdTicks = (short) (this.holdTicks - 1);
            return;
        }
        // Example: a frame whose afrType is 3 changes on the third counted call, when tickCount
        // reaches 3, and tickCount restarts at 0.
        this.tickCount++;
        // The frame's hold time comes from afrType at the animation's base index plus frameIndex.
        if (this.tickCount >= this.spriteData.afrType[this.spriteData.animationStart[this.sequence[this.seqIndex]] + this.frameIndex]) {
            this.frameIndex++;
            this.tickCount = 0;
            if (this.frameIndex >= this.spriteData.animationLength[this.sequence[this.seqIndex]]) {
                this.seqIndex++;
                this.frameIndex = 0;
                if (this.seqIndex >= this.sequence.length) {
                    // loopMode 0 wraps to the first animation of the sequence; any other value
                    // stays on the last frame.
                    if (this.loopMode == 0) {
                        this.seqIndex = 0;
                    } else {
                        // Steps back to the last animation and frame and sets tickCount one short
                        // of that frame's hold. Each later call then crosses the threshold and
                        // returns here, so the last frame stays shown and loopCount rises every
                        // call.
                        this.seqIndex = (short) (this.seqIndex - 1);
                        this.frameIndex = (short) (this.spriteData.animationLength[this.sequence[this.seqIndex]] - 1);
                        this.tickCount = (short) (this.spriteData.afrType[this.spriteData.animationStart[this.sequence[this.seqIndex]] + this.frameIndex] - 1);
                    }
                    this.loopCount = (short) (this.loopCount + 1);
                    // finished stays true once set; advance never clears it.
                    this.finished = true;
                }
            }
        }
    }

    public final void draw(Graphics g, int screenX, int screenY, int direction) {
        int i = this.spriteData.animationStart[this.sequence[this.seqIndex]] + this.frameIndex;
        // The caller's direction XOR the frame's low four flag bits gives the final transform, so
        // a frame stored flipped is flipped back when the actor faces the other way.
        this.spriteData.drawFrame(g, this.frames, this.spriteData.afrIndex[i], screenX, screenY, direction ^ (this.spriteData.afrFlags[i] & 15));
    }

    /**
     * Returns the frame's movement step. The first frame gives its absolute afrX, and later frames
     * give the difference from the previous frame; afrX 4 then 10 gives 4, then 6.
     */
    public final int getOffsetX() {
        int i = this.spriteData.animationStart[this.sequence[this.seqIndex]] + this.frameIndex;
        if (this.frameIndex == 0) {
            return this.spriteData.afrX[i];
        }
        return this.spriteData.afrX[i] - this.spriteData.afrX[(this.spriteData.animationStart[this.sequence[this.seqIndex]] + this.frameIndex) - 1];
    }

    public final int getOffsetY() {
        int i = this.spriteData.animationStart[this.sequence[this.seqIndex]] + this.frameIndex;
        if (this.frameIndex == 0) {
            return this.spriteData.afrY[i];
        }
        return this.spriteData.afrY[i] - this.spriteData.afrY[(this.spriteData.animationStart[this.sequence[this.seqIndex]] + this.frameIndex) - 1];
    }

    public final Rect getFrameBounds(int direction) {
        int i = this.spriteData.animationStart[this.sequence[this.seqIndex]] + this.frameIndex;
        short[] b = this.spriteData.getFrameBounds(this.spriteData.afrIndex[i]);
        int w = b[2];
        int h = b[3];
        int x;
        int y;
        // Bit 0 of the combined transform mirrors horizontally: a box at x 3 with width 5 becomes
        // x -8, spanning -8..-3 instead of 3..8. Bit 1 does the same vertically.
        if (((direction ^ (this.spriteData.afrFlags[i] & 15)) & 1) == 0) {
            x = 0 + b[0];
        } else {
            x = 0 - (b[0] + b[2]);
        }
        if (((direction ^ (this.spriteData.afrFlags[i] & 15)) & 2) == 0) {
            y = 0 + b[1];
        } else {
            y = 0 - (b[1] + b[3]);
        }
        return new Rect(x, y, w, h);
    }

    /**
     * Same mirroring applied to the frame's hit box; null when the frame has none.
     */
    public final Rect getHitBounds(int direction) {
        int i = this.spriteData.animationStart[this.sequence[this.seqIndex]] + this.frameIndex;
        short[] b = this.spriteData.getFrameHitBox(this.spriteData.afrIndex[i]);
        if (b == null) {
            return null;
        }
        int w = b[2];
        int h = b[3];
        int x;
        int y;
        if (((direction ^ (this.spriteData.afrFlags[i] & 15)) & 1) == 0) {
            x = 0 + b[0];
        } else {
            x = 0 - (b[0] + b[2]);
        }
        if (((direction ^ (this.spriteData.afrFlags[i] & 15)) & 2) == 0) {
            y = 0 + b[1];
        } else {
            y = 0 - (b[1] + b[3]);
        }
        return new Rect(x, y, w, h);
    }

    /**
     * Same mirroring applied to the rectangle from getAnimRect, which MonsterEntity uses as its
     * attack box; null when the frame has none.
     */
    public final Rect getAttackBounds(int direction) {
        int i = this.spriteData.animationStart[this.sequence[this.seqIndex]] + this.frameIndex;
        short[] b = this.spriteData.getAnimRect(this.spriteData.afrIndex[i]);
        if (b == null) {
            return null;
        }
        int w = b[2];
        int h = b[3];
        int x;
        int y;
        if (((direction ^ (this.spriteData.afrFlags[i] & 15)) & 1) == 0) {
            x = 0 + b[0];
        } else {
            x = 0 - (b[0] + b[2]);
        }
        if (((direction ^ (this.spriteData.afrFlags[i] & 15)) & 2) == 0) {
            y = 0 + b[1];
        } else {
            y = 0 - (b[1] + b[3]);
        }
        return new Rect(x, y, w, h);
    }
}
