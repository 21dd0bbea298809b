/*
 * Shows a panel of wrapped text centred vertically on screen, which lasts twenty update calls.
 * After that, getCommands returns a REMOVE_ACTOR command for it. It lists itself as its only
 * drawable and has no triggers or bodies.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageBox implements Drawable, Actor
{
    private int timer;

    private RichText text;

    private Rect box;

    private boolean dismissed;

    private static int[] colors = { 0, 9750453 };

    public MessageBox(String content, int reserved, int extra)
    {
        this.timer = 20;
        this.text = new RichText(
                content,
                214,
                RichText.defaultStyle,
                UiRenderer.getInstance().getMetrics()
        );
        this.box = new Rect(0, 0, 0, 0);
        // Width 250 from x = -5 spans -5 to 245, overhanging the 240-pixel screen by 5 pixels on
        // each side. Height is the text height plus 10, centred on y 160: text 40 tall gives
        // height 50 and y 135.
        this.box.width = 250;
        this.box.x = -5;
        this.box.height = this.text.getHeight() + 10;
        this.box.y = 160 - this.box.height / 2;
    }

    public final Button[] getTriggers()
    {
        return null;
    }

    public final Drawable[] getDrawables()
    {
        return new Drawable[] { this };
    }

    public final Effect[] getBodies()
    {
        return null;
    }

    public final Command[] getCommands()
    {
        if (this.dismissed)
        {
            return new Command[] { new Command(Command.REMOVE_ACTOR, this) };
        }
        return null;
    }

    public final void update()
    {
        this.timer--;
        if (this.timer <= 0)
        {
            this.dismissed = true;
        }
    }

    public final void render(Graphics g, Rect clip, int ox, int oy)
    {
        UiRenderer.getInstance().drawPanelRect(g, this.box, colors);
        // Text starts 18 pixels inside the panel's left edge (x 13) and 5 pixels below its top.
        this.text.paint(g, 0, this.box.x + 18, this.box.y + 5);
    }

    public final Rect getOffset()
    {
        return null;
    }

    public final int getLayer()
    {
        return Integer.MAX_VALUE;
    }
}
