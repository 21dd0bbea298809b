/*
 * Holds a grid of 100 object-list cells plus a visibility flag, and offers static factories for
 * the three Action types.
 */
package unnamed;

public final class Board {
	public boolean visible;
	public ObjectList[] cells = new ObjectList[100];
	/**
	 * 判断是否所有槽位都为空。
	 * @return true - 全部为空，false - 至少有一个非空
	 */
	public final boolean isEmpty() {
		for (int i = 0; i < 100; ++i) {
			// A null cell and a cell of size 0 both count as empty, so an array that was never
			// filled reports empty.
			if (cells[i] != null && cells[i].size > 0) return false;
		}
		return true;
	}
	/**
	 * 创建类型为1的事件。
	 * @return 事件
	 */
	public static Action createType1(int targetX, int targetY, int speed, int direction) {
		return new Action((byte) 1, targetX, targetY, speed, direction);
	}

	/**
	 * 创建类型为0的事件。
	 * @return 事件
	 */
	public static Action createType0(int ticks) {
		// Types 0 and 2 keep their single argument in value and set the other three parameters to
		// zero.
		return new Action((byte) 0, ticks, 0, 0, 0);
	}

	/**
	 * 创建类型为2的事件。
	 * @return 事件
	 */
	public static Action createType2(int animationId) {
		return new Action((byte) 2, animationId, 0, 0, 0);
	}
}
