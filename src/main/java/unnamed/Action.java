package unnamed;

/**
 * 表示游戏逻辑里发生的事件。
 */
public final class Action {
	/**
	 * 事件类型。
	 */
	public byte type;
	/**
	 * 第一个整数参数。
	 */
	public int value;
	/**
	 * 第二个整数参数，仅在类型1时可读取。
	 */
	private int low;
	/**
	 * 第三个整数参数，仅在类型1时可读取。
	 */
	private int mid;
	/**
	 * 第四个整数参数，仅在类型1时可读取。
	 */
	private int high;

	/**
	 * All four getters assert type 1, so value cannot be read this way for types 0 or 2; use the
	 * public field instead.
	 */
	public int targetX() {
		Disposer.assertTrue(type == 1);
		return value;
	}
	public int targetY() {
		Disposer.assertTrue(type == 1);
		return low;
	}
	public int speed() {
		Disposer.assertTrue(type == 1);
		return mid;
	}
	public int direction() {
		Disposer.assertTrue(type == 1);
		return high;
	}


	/**
	 * 创建事件。
	 * @param type 事件类型
	 * @param value 第一整数参数
	 * @param low 第二整数参数
	 * @param mid 第三整数参数
	 * @param high 第四整数参数
	 */
	public Action(byte type, int value, int low, int mid, int high) {
		this.type = type;
		this.value = value;
		this.low = low;
		this.mid = mid;
		this.high = high;
	}
}
