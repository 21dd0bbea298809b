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
	private int targetY;
	/**
	 * 第三个整数参数，仅在类型1时可读取。
	 */
	private int speed;
	/**
	 * 第四个整数参数，仅在类型1时可读取。
	 */
	private int direction;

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
		return targetY;
	}
	public int speed() {
		Disposer.assertTrue(type == 1);
		return speed;
	}
	public int direction() {
		Disposer.assertTrue(type == 1);
		return direction;
	}


	/**
	 * 创建事件。
	 * @param type 事件类型
	 * @param value 第一整数参数
	 * @param targetY 第二整数参数
	 * @param speed 第三整数参数
	 * @param direction 第四整数参数
	 */
	public Action(byte type, int value, int targetY, int speed, int direction) {
		this.type = type;
		this.value = value;
		this.targetY = targetY;
		this.speed = speed;
		this.direction = direction;
	}
}
