/*
 * Shows a short-lived label above the actor it was created from: an icon glyph, glyph 156 and a
 * number. It counts down seven update calls and then returns a REMOVE_ACTOR command for itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FloatingText extends SpriteActor
{
    private int kind;

    private int amount;

    private int lifeTicks;

    /**
     * kind indexes this table, so only 0 and 1 are valid.
     */
    private static int[] iconIds = { 159, 166 };

    public FloatingText(int kind, int amount, Movable source)
    {
        this.kind = kind;
        this.amount = amount;

        this.posX = source.posX;
        this.posY = source.posY;
        // Positions are in 1/128-pixel units, so adding 6400 lifts the label 50 pixels above the
        // source's height.
        this.posZ = source.posZ + 80 * 80;

        this.lifeTicks = 7;

        super.motion = new Motion(0, 0, 500, true);
    }

    public final void update()
    {
        this.lifeTicks--;
    }

    public final void render(Graphics g, Rect clip, int ox, int oy)
    {
        // Example: posX 12800, with ox and clip.x at 0, gives x = 100 - 15 = 85. Each later glyph
        // starts one pixel past the previous one's width.
        int x = this.posX / 128 + ox - clip.x - 15;
        int y = this.posY / 128 - this.posZ / 128 + oy - clip.y;
        UiRenderer.getInstance().drawTextAligned(g, iconIds[this.kind], x, y, 0, Graphics.VCENTER | Graphics.LEFT);

        x += UiRenderer.getInstance().getGlyphWidth(iconIds[this.kind]) + 1;
        UiRenderer.getInstance().drawTextAligned(g, 156, x, y, 0, Graphics.VCENTER | Graphics.LEFT);

        x += UiRenderer.getInstance().getGlyphWidth(156) + 1;
        UiRenderer.getInstance();
        UiRenderer.drawNumber(g, UiRenderer.getInstance().getHudLabels(), this.amount, x, y, Graphics.VCENTER | Graphics.LEFT);
    }

    public final Rect getOffset()
    {
        return null;
    }

    public final int getLayer()
    {
        return Integer.MAX_VALUE;
    }

    public final Command[] getCommands()
    {
        if (this.lifeTicks <= 0)
        {
            return new Command[] { new Command(Command.REMOVE_ACTOR, this) };
        }
        return null;
    }
}
