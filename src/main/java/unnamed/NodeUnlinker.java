package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Action that calls onShow on a widget and then splices it into the canvas's widget ring.
 */
public class NodeUnlinker implements Action2 {

    private Widget node;
    private GameCanvas game;

    NodeUnlinker(GameCanvas gameCanvas, Widget node) {
        game = gameCanvas;
        this.node = node;
    }

    public NodeUnlinker() {
    }

    public final void perform() {
        // onShow runs before linking, so the widget is set up before the list can reach it.
        node.onShow();
        // link the node in right before the tail of the widget list
        game._tail.parent.sibling = node;
        node.parent = game._tail.parent;
        game._tail.parent = node;
        node.sibling = game._tail;
    }

    /**
     * Draws s with an outline. Each set bit of outline (bits 0 to 7) adds a one-pixel-offset copy,
     * running clockwise from the top-left. outlineColor is the outline colour, and color is the fill
     * drawn on top.
     */
    public static void drawOutlinedText(Graphics g, String s, FontBox drawParam, int x, int y) {
        g.setFont(drawParam.font);
        g.setColor(drawParam.outlineColor);
        // textOffset shifts the baseline.
        y += drawParam.textOffset;
        if ((drawParam.outline & 1) > 0)
            g.drawString(s, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
        if ((drawParam.outline & 2) > 0)
            g.drawString(s, x, y - 1, Graphics.TOP | Graphics.LEFT);
        if ((drawParam.outline & 4) > 0)
            g.drawString(s, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);
        if ((drawParam.outline & 8) > 0)
            g.drawString(s, x + 1, y, Graphics.TOP | Graphics.LEFT);
        if ((drawParam.outline & 0x10) > 0)
            g.drawString(s, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        if ((drawParam.outline & 0x20) > 0)
            g.drawString(s, x, y + 1, Graphics.TOP | Graphics.LEFT);
        if ((drawParam.outline & 0x40) > 0)
            g.drawString(s, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);
        if ((drawParam.outline & 0x80) > 0)
            g.drawString(s, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(drawParam.color);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
