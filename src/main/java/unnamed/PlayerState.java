/*
 * Lazily created singleton that holds the player's level, gold and a save-exists flag as plain
 * public fields.
 */
package unnamed;

/**
 * 玩家状态。
 */
public final class PlayerState {
	private static PlayerState instance;
	public static PlayerState getInstance() {
		if (instance == null)
			instance = new PlayerState();
		return instance;
	}
    public int level;
    public int gold;
    public boolean hasSave;
}
