package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Pluggable renderer for NetworkGrid node drawing.
 * Implement this interface and assign to NetworkGrid.nodeRenderer to customize
 * how nodes (dots) are drawn each frame.
 */
public interface NodeRenderer {

    /**
     * Render a single node at the given position.
     *
     * @param g         the graphics context
     * @param id        the node ID from the grid
     * @param screenX   pixel X of the node center
     * @param screenY   pixel Y of the node center
     * @param selState  0 = node locked, 1 = all neighbours locked, 2 = otherwise
     * @param isCursor  true if the selection cursor is on this node
     */
    void drawNode(Graphics g, int id, int screenX, int screenY, int selState, boolean isCursor);
}
