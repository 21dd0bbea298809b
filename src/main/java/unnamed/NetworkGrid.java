/*
 * Draws a grid of icon nodes joined by right-angled line paths, and moves a cursor between nodes.
 * addNode stores each node in nodes and its index in nodeIndexGrid. connectNodes records the path
 * from a lower node up to another as bits in per-cell edge masks, using the lower node's index as
 * the bit number. paint asks nodeLock about every node to build locked and highlight masks, draws
 * each edge segment bright if any node tagging it is highlighted, then draws the nodes through
 * nodeRenderer. The cursor only ever lands on cells that hold a node.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Grid-based node network with line connections and cursor navigation.
 */
public class NetworkGrid implements NodeRenderer {

    /**
     * cols and rows size all three per-cell arrays, which are indexed [row][col].
     */
    public final int cols;
    public final int rows;
    /**
     * The constructor sets these to 35 and 18; they are the pixel steps between grid points in
     * paint.
     */
    public final int cellWidth;
    public final int cellHeight;

    public FrameAnimator cursor;
    public ObjectList nodes;                // ObjectList<GridNode>
    public int[][] nodeIndexGrid;           // nodeIndexGrid[row][col] -> node index or -1
    /**
     * Bit i set means the segment from this cell's point to the next column belongs to the path of
     * the node at index i. The masks are ints, so node indices 0 to 31 get distinct bits.
     */
    public int[][] horizontalEdges;         // bitmask of horizontal edges per cell
    /**
     * Same scheme for the segment from this cell's point to the next row down.
     */
    public int[][] verticalEdges;           // bitmask of vertical edges per cell
    public NodeRenderer nodeRenderer;        // pluggable node drawing
    /**
     * paint sends all edge drawing through this; it defaults to this grid.
     */
    public NetworkGrid lineRenderer;
    public NodeLock nodeLock;    // external lock state


    /**
     * Enabled segments are drawn in white, others in dark grey 0x444444.
     */
    public void drawLine(Graphics g, int x1, int y1, int x2, int y2, boolean enabled) {
        if (enabled) {
            g.setColor(0x00FFFFFF);
            g.drawLine(x1, y1, x2, y2);
        } else {
            g.setColor(0x444444);
            g.drawLine(x1, y1, x2, y2);
        }
    }

    public NetworkGrid(int width, int height, NodeLock locks) {
        // Builds a 6-column, 21-row grid with 35 by 18 pixel cells.
        this(6, 21, 35, 18, locks);
    }

    public NetworkGrid(int cols, int rows, int cellW, int cellH,
                       NodeLock locks) {
        this.cols = cols;
        this.rows = rows;
        this.cellWidth = 35;
        this.cellHeight = 18;
        this.nodeLock = locks;
        this.nodes = new ObjectList();
        this.nodeIndexGrid = new int[rows][cols];
        this.horizontalEdges = new int[rows][cols];
        this.verticalEdges = new int[rows][cols];
        // Both renderers default to this object, so drawNode and drawLine below are used unless a
        // caller replaces the public fields.
        this.nodeRenderer = this;
        this.lineRenderer = this;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // -1 marks an empty cell; every lookup in nodeIndexGrid tests for it before indexing
                // nodes.
                this.nodeIndexGrid[i][j] = -1;
            }
        }
        this.cursor = UiRenderer.getInstance().createLabel(new int[]{0});
    }

    /** Add a node to the grid at the given column/row. */
    public void addNode(int id, int col, int row) {
        // nodes.size before the add is the new node's index; for example, the third node added
        // gets 2. Adding a second node to an occupied cell repoints the cell but leaves the first
        // node in nodes.
        nodeIndexGrid[row][col] = nodes.size;

        nodes.add(new GridNode(id, col, row));
    }

    /**
     * Connect two nodes by id. Node B gets node A as neighbour and a path is
     * traced from just above node B up to node A's row.
     */
    public void connectNodes(int idA, int idB) {
        // Both ids must be present, since nodeA and nodeB are dereferenced below, and A must lie
        // at least two rows above B.
        Disposer.assertTrue(idA != idB);
        GridNode nodeA = null, nodeB = null;
        int idxB = 0;
        for (int i = 0; i < nodes.size; i++) {
            if (((GridNode) nodes.get(i)).id == idA) {
                nodeA = (GridNode) nodes.get(i);
            }
            if (((GridNode) nodes.get(i)).id == idB) {
                nodeB = (GridNode) nodes.get(i);
                idxB = i;
            }
        }
        // Only B records the link, and the edge bits carry B's index, so they highlight according
        // to B's state.
        nodeB.neighbors.add(nodeA);
        Disposer.assertTrue(nodeA.row + 1 < nodeB.row);

        // Example: A at column 1 row 2, B at column 3 row 6, idxB 4. Bit 16 is set in
        // verticalEdges[5][3], then horizontalEdges[5][2] and [5][1], then verticalEdges[4][1],
        // [3][1] and [2][1]. That is up one row from B, across row 5 to A's column, then up to A.
        int x = nodeB.col;
        int y = nodeB.row;
        verticalEdges[--y][x] |= 1 << idxB;
        // A horizontal bit at column x covers the step from x to x+1. That is why the leftward
        // loop decrements before marking and the rightward loop marks before incrementing. At most
        // one of the two loops runs.
        while(x > nodeA.col) {
            horizontalEdges[y][--x] |= 1 << idxB;
        }
        while(x < nodeA.col) {
            horizontalEdges[y][x++] |= 1 << idxB;
        }
        while(y > nodeA.row) {
            verticalEdges[--y][x] |= 1 << idxB;
        }
    }

    /** Place the cursor on the first node found in row-major order. */
    public void selectFirstNode() {
        // Leaves the cursor unchanged if the grid has no nodes, and prints the chosen position to
        // standard output.
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                if (nodeIndexGrid[y][x] != -1) {
                    this.cursorCol = x;
                    this.cursorRow = y;
                    System.out.println("x=" + this.cursorCol + " y=" + this.cursorRow);
                    return;
                }
            }
        }
    }

    /** Advance cursor based on directional key input. */
    public void moveCursor() {
        cursor.advance();
        // Vertical keys first search up to 8 rows straight. Then, at each distance, they try the
        // column to the left before the one to the right; from (2,5), with nothing above in column
        // 2, the next tries are (1,4), (3,4), (1,3). Horizontal keys search up to 5 columns
        // straight, then rows -1, +1, -2, +2 at each distance.
        if (KeyState.isJustPressed(65)) { // up
            for (int dist = 1; dist <= 8; dist++) {
                if (trySelectCell(cursorCol, cursorRow - dist)) {
                    return;
                }
            }
            for (int dist = 1; dist <= 8; dist++) {
                if (trySelectCell(cursorCol - 1, cursorRow - dist)) return;
                if (trySelectCell(cursorCol + 1, cursorRow - dist)) return;
            }
        } else if (KeyState.isJustPressed(4098)) { // down
            for (int dist = 1; dist <= 8; dist++) {
                if (trySelectCell(cursorCol, cursorRow + dist)) {
                    return;
                }
            }
            for (int dist = 1; dist <= 8; dist++) {
                if (trySelectCell(cursorCol - 1, cursorRow + dist)) return;
                if (trySelectCell(cursorCol + 1, cursorRow + dist)) return;
            }
        } else if (KeyState.isJustPressed(260)) { // left
            for (int dist = 1; dist <= 5; dist++) {
                if (trySelectCell(cursorCol - dist, cursorRow)) {
                    return;
                }
            }
            for (int dist = 1; dist <= 5; dist++) {
                if (trySelectCell(cursorCol - dist, cursorRow - 1)) return;
                if (trySelectCell(cursorCol - dist, cursorRow + 1)) return;
                if (trySelectCell(cursorCol - dist, cursorRow - 2)) return;
                if (trySelectCell(cursorCol - dist, cursorRow + 2)) return;
            }
        } else if (KeyState.isJustPressed(1032)) { // right
            for (int dist = 1; dist <= 5; dist++) {
                if (trySelectCell(cursorCol + dist, cursorRow)) {
                    return;
                }
            }
            for (int dist = 1; dist <= 5; dist++) {
                if (trySelectCell(cursorCol + dist, cursorRow - 1)) return;
                if (trySelectCell(cursorCol + dist, cursorRow + 1)) return;
                if (trySelectCell(cursorCol + dist, cursorRow - 2)) return;
                if (trySelectCell(cursorCol + dist, cursorRow + 2)) return;
            }
        }
    }

    public boolean trySelectCell(int cx, int cy) {
        // Out-of-range cells are rejected first, so moveCursor's searches can probe past the
        // edges. The cursor moves only onto a node, and returning true stops the search.
        if (cx < 0 || cx >= cols || cy < 0 || cy >= rows) return false;
        if (nodeIndexGrid[cy][cx] != -1) {
            cursorCol = cx;
            cursorRow = cy;
            return true;
        }
        return false;
    }

    /**
     * Both start at 0, which may not be a node cell until selectFirstNode or trySelectCell moves
     * the cursor.
     */
    public int cursorCol;
    public int cursorRow;

    /**
     * Render the full network: edge lines, nodes, and cursor.
     * Lines belonging to locked or reachable nodes are drawn highlighted; others dimmed.
     */
    public void paint(Graphics g, int originX, int originY) {
        // Locked nodes, and nodes that are locked or whose neighbours are all locked
        long lockedMask = 0;
        long visitedMask = 0;
        for (int i = 0; i < nodes.size; i++) {
            // A node with no neighbours never clears allLocked, so it is highlighted. A locked
            // node gets bits in both masks.
            if (!nodeLock.isLocked(((GridNode) nodes.get(i)).id)) {
                ObjectList neighbors = ((GridNode) nodes.get(i)).neighbors;
                boolean allLocked = true;
                for (int j = 0; j < neighbors.size; j++) {
                    if (!nodeLock.isLocked(((GridNode) neighbors.get(j)).id)) {
                        allLocked = false;
                    }
                }
                if (allLocked) {
                    visitedMask |= (1 << i);
                }
            } else {
                lockedMask |= (1 << i);
                visitedMask |= (1 << i);
            }
        }

        // Render edges
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {

                // A horizontal segment joins grid point (x,y) to (x+1,y). Point x lies at originX
                // + (x + 1) * 35, so x = 2 spans originX + 105 to originX + 140.
                if (horizontalEdges[y][x] != 0) {
                    lineRenderer.drawLine(g,
                            originX + (1 + x) * cellWidth,
                            originY + (1 + y) * cellHeight,
                            originX + (2 + x) * cellWidth,
                            originY + (1 + y) * cellHeight,
                            (horizontalEdges[y][x] & visitedMask) != 0);
                }
                if (verticalEdges[y][x] != 0) {
                    lineRenderer.drawLine(g,
                            originX + (1 + x) * cellWidth,
                            originY + (1 + y) * cellHeight,
                            originX + (1 + x) * cellWidth,
                            originY + (2 + y) * cellHeight,
                            (verticalEdges[y][x] & visitedMask) != 0);
                }
            }
        }


        // Render nodes
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                if (nodeIndexGrid[y][x] != -1) {
                    int selState;
                    // 0 when locked, 1 when highlighted but unlocked, 2 otherwise. Nodes sit on
                    // the same grid points as the line ends and are drawn after the lines, so
                    // icons cover the ends.
                    if ((lockedMask & (1 << nodeIndexGrid[y][x])) != 0) selState = 0;
                    else if ((visitedMask & (1 << nodeIndexGrid[y][x])) != 0) selState = 1;
                    else selState = 2;
                    nodeRenderer.drawNode(g, ((GridNode) nodes.get(nodeIndexGrid[y][x])).id,
                            originX + (1 + x) * cellWidth,
                            originY + (1 + y) * cellHeight,
                            selState,
                            cursorCol == x && cursorRow == y);
                }
            }
        }
    }


    public void drawNode(Graphics g, int id, int nodeScreenX, int nodeScreenY,
                         int selState, boolean cursorHere) {
        // The glyph size is used to lay the overlay exactly over the centred icon.
        int imageIndex = CellFactory.getInstance().getItemIconId(id);
        int glyphWidth = UiRenderer.getInstance().getGlyphWidth(imageIndex);
        int glyphHeight = UiRenderer.getInstance().getGlyphHeight(imageIndex);
        UiRenderer.getInstance().drawTextAligned(g, imageIndex, nodeScreenX, nodeScreenY, 0, Graphics.VCENTER | Graphics.HCENTER);
        // The overlay goes on every node that is not in state 0.
        if (selState != 0) {
            UiRenderer.getInstance().drawGradientImage(g, 3, nodeScreenX - glyphWidth / 2, nodeScreenY - glyphHeight / 2, glyphWidth, glyphHeight);
        }
        if (cursorHere) {
            // The cursor is drawn last, over both icon and overlay.
            cursor.draw(g, nodeScreenX, nodeScreenY, 0);
        }
    }

    /** Returns the currently selected GridNode. */
    public GridNode getSelectedNode() {
        // The cursor must be on a node cell; otherwise -1 is passed to nodes.get.
        return (GridNode) nodes.get(nodeIndexGrid[cursorRow][cursorCol]);
    }

    /** Returns the selection state of the current cursor position. */
    public int getSelectionState() {
        int nodeIndex = nodeIndexGrid[cursorRow][cursorCol];
        GridNode node = (GridNode) nodes.get(nodeIndex);
        // Returns 0 when locked, 2 when any neighbour is unlocked or there are no neighbours, and
        // 1 when every neighbour is locked. For example, neighbours 5 locked and 6 unlocked give
        // 2.
        if (nodeLock.isLocked(node.id)) return 0;
        for (int i = 0; i < node.neighbors.size; i++) {
            if (!nodeLock.isLocked(((GridNode) node.neighbors.get(i)).id)) return 2;
        }
        if (node.neighbors.size == 0) return 2;
        return 1;
    }
}
