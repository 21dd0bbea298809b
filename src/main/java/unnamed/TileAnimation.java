/*
 * Holds one animated tile's frame tile ids, durations and total; filled by TileMap.
 */
package unnamed;

final class TileAnimation {
    public byte frameCount;
    public short[] tileIds;
    public byte[] durations;
    public short totalDuration;

    public TileAnimation(TileMap map) {
    }
}
