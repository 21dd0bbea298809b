package unnamed;

/**
 * 当断言检查失败时抛出该异常。
 */
public final class AssertionFailure extends RuntimeException {
	/**
	 * 构造非详述异常。
	 */
	public AssertionFailure() {
	}

	/**
	 * 使用详述构造详述异常。
	 * @param msg 用于描述异常的提示信息
	 */
	public AssertionFailure(String msg) {
		// The message is passed on to RuntimeException unchanged.
		super(msg);
	}
}
