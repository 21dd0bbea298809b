package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A scrolling or background map of tiles
 */
public final class TileMap {
    public int tilesWide;
    public int tilesHigh;
    private byte[] tileData;
    private TileAnimation[] animations;
    private byte flags;
    private int emptyTile;
    private int animatedBit;
    private int indexMask;
    private int flipXBit;
    private int flipYBit;
    public int animationTime;

    /**
     * Slices an image into a tileset
     * 
     * @param image Image to slice into tiles
     * @return Array of 16x16 pixel tiles
     */
    public static Image[] sliceTiles(Image image) {
        // Both image dimensions must be multiples of 16, since each tile is a 16x16 cut with no
        // partial tiles.
        Disposer.assertTrue((image.getWidth() % 16) == 0);
        Disposer.assertTrue((image.getHeight() % 16) == 0);
        final int wide = image.getWidth() / 16;
        final int high = image.getHeight() / 16;
        Image[] tiles = new Image[wide * high];
        for(int y = 0; y < high; y++) {
            for(int x = 0; x < wide; x++) {
                // Tiles are stored row-major, so the index is x + wide * y, matching how getTile
                // indexes the map.
                tiles[x + wide * y] = Image.createImage(image, x << 4, y << 4, 16, 16, Sprite.TRANS_NONE);
            }
        }        
        return tiles;
    }
    
    /**
     * Creates a map from a file object
     * 
     * @param file Resource path to file
     */
    public TileMap(String file) {
        try {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(file));
            tilesWide = dis.readShort();
            tilesHigh = dis.readShort();
            flags = dis.readByte();
            // Flag bit 2 marks an animation table ahead of the tile data. Each entry holds
            // per-frame tile ids and durations, with totalDuration as their sum.
            if ((flags & 0x4) != 0) {
                short tileAnims = dis.readShort();
                animations = new TileAnimation[tileAnims];
                for (int i = 0; i < tileAnims; i += 1) {
                    animations[i] = new TileAnimation(this);
                    animations[i].frameCount = dis.readByte();
                    animations[i].totalDuration = 0;
                    
                    animations[i].tileIds = new short[animations[i].frameCount];
                    animations[i].durations = new byte[animations[i].frameCount];
                    for (int j = 0; j < animations[i].frameCount; j += 1) {
                        animations[i].tileIds[j] = dis.readShort();
                        animations[i].durations[j] = dis.readByte();
                        animations[i].totalDuration += animations[i].durations[j];
                    }
                }
            }
            // The low two flag bits choose how tiles are stored. In 16-bit mode the top three bits
            // hold flip X, flip Y and animated, and the low 13 bits hold the index.
            switch (flags & 0x3) {
                case 0x0: // 16-bit indexed
                    this.emptyTile = 0xFFFF;
                    this.flipXBit = 0x8000;
                    this.flipYBit = 0x4000;
                    this.animatedBit = 0x2000;
                    this.indexMask = 0x1FFF;
                    // This allocates two bytes per tile; for example, a 10x8 map needs 160 bytes.
                    this.tileData = new byte[tilesWide * tilesHigh << 1];
                    break;

                case 0x1: // 8-bit indexed
                    this.emptyTile = 0xFF;
                    this.flipXBit = 0x80;
                    this.flipYBit = 0x40;
                    this.animatedBit = 0x00;
                    this.indexMask = 0x3F;
                    this.tileData = new byte[tilesWide * tilesHigh];
                    break;

                default: // 4-bit indexed
                    this.emptyTile = 0x0;
                    this.flipXBit = 0x0;
                    this.flipYBit = 0x0;
                    this.animatedBit = 0x00;
                    this.indexMask = 0x000F;
                    this.tileData = new byte[(tilesWide * tilesHigh + 1) / 2];
                    break;
            }
            // Any exception here is only printed, leaving the map partly loaded.
            dis.readFully(tileData);
            dis.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getPixelWidth() {
        return tilesWide << 4;
    }

    public final int getPixelHeight() {
        return tilesHigh << 4;
    }

    /**
     * Draws a set of tiles to a surface
     * 
     * A set of pre-sliced/prepared tiles in the map format is drawn from map position (x, y), covering an area of width by height.
     * 
     * @param graphics Surface to draw on
     * @param tiles Array of tiles to draw
     * @param ox Not used
     * @param oy Not used
     * @param x Map top-left x-coordinate
     * @param y Map top-left y-coordinate
     * @param width Area width
     * @param height Area height 
     */
    public final void drawTiles(Graphics graphics, Image[] tiles, int ox, int oy, int x, int y, int width, int height) {
        Disposer.assertNotNull(graphics);        
        Disposer.assertTrue(width > 0);
        Disposer.assertTrue(height > 0);
        // Mode 3 is drawn as one image from tiles[0] instead of a tile grid.
        if (flags == 0x3) {
            graphics.drawImage(tiles[0], x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // Negative coordinates wrap by whole map widths and heights, so the map repeats; the
        // modulo in getTile wraps indices beyond the far edge.
        while (x < 0) {
            x += tilesWide << 4;
        }
        while (y < 0) {
            y += tilesHigh << 4;
        }
        int firstCol = x / 16;
        int firstRow = y / 16;
        // This rounds up to cover partial tiles, and the inclusive loop bounds draw one extra
        // column and row as well.
        int lastCol = (x + width + 16 - 1) / 16;
        int lastRow = (y + height + 16 - 1) / 16;

        for (int j = firstRow; j <= lastRow; j += 1) {
            for (int i = firstCol; i <= lastCol; i += 1) {
                int idx;
                if ((idx = getTile(i % tilesWide, j % tilesHigh)) != emptyTile) {
                    int cy = -y + (j << 4);
                    int cx = -x + (i << 4);
                    Disposer.assertNotNull(graphics);
                    Disposer.assertTrue(flags != 0x3);

                    int frameid = 0;
                    int elapsed;
                    if ((idx & animatedBit) > 0) {
                        TileAnimation anim = animations[idx & indexMask];
                        elapsed = anim.durations[frameid];
                        // Finds the frame whose cumulative duration exceeds animationTime modulo
                        // the cycle; for example, durations 3 and 5 at time 4 select frame 1.
                        while ((frameid < anim.frameCount) && (elapsed <= animationTime % anim.totalDuration)) {
                            elapsed += anim.durations[frameid + 1];
                            frameid += 1;
                        }
                        idx = anim.tileIds[frameid];
                    }
                    if (((idx & flipXBit) == 0) && ((idx & flipYBit) == 0)) {
                        graphics.drawImage(tiles[idx & indexMask], cx, cy, Graphics.TOP | Graphics.LEFT);
                    }
                    else {
                        int trans;
                        if (((idx & flipXBit) != 0) && ((idx & flipYBit) == 0)) {
                            // Flip X alone is a mirror, flip Y alone a mirrored 180-degree rotation
                            // and both together a 180-degree rotation.
                            trans = Sprite.TRANS_MIRROR;
                        }
                        else if (((idx & flipXBit) == 0) && ((idx & flipYBit) != 0)) {
                            trans = Sprite.TRANS_MIRROR_ROT180;
                        }
                        else {
                            trans = Sprite.TRANS_ROT180;
                        }
                        GfxUtil.drawRegion(graphics, tiles[idx & indexMask], 0, 0, 16, 16, trans, cx, cy, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    /**
     * Returns the tile index at the specified section of the map
     * 
     * @param x Tile x-coordinate
     * @param y Tile y-coordinate
     * @return Tile value directly from tile map
     */
    public final int getTile(int x, int y) {
        int idx = y * tilesWide + x;
        Disposer.assertTrue(flags != 0x3);
        switch (flags & 0x3) {
            case 0x0: // 16-bit indexed
                // Tile values are stored big-endian, high byte first.
                return ((tileData[idx << 1] & 0xFF) << 8) + (tileData[(idx << 1) + 1] & 0xFF);

            case 0x1: // 8-bit indexed
                return tileData[idx] & 0xFF;

            case 0x2: // 4-bit indexed
                if ((idx & 0x1) == 0x0) {
                    // The even tile uses the low nibble and the odd tile uses the high nibble of
                    // the same byte.
                    return tileData[idx >> 1] & 0x0F;
                }
                else {
                    return (tileData[idx >> 1] >> 4) & 0x0F;
                }

            default: // Unimplemented or solid color
                return emptyTile;
        }
    }
}
