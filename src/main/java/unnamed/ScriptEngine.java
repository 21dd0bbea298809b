package unnamed;

/**
 * 脚本引擎。
 */
public final class ScriptEngine implements Host {
    private static ScriptEngine instance;
    public static ScriptEngine getInstance() {
		if (instance == null)
			instance = new ScriptEngine();
		return instance;
	}
    private Interpreter interpreter;

    public ScriptEngine() {
        interpreter = new Interpreter(this);
        // Loads the script resource through a system class, so the path is resolved from the jar
        // root.
        interpreter.load(Runtime.getRuntime().getClass().getResourceAsStream("/computing.rvsc"));
    }

    /**
     * 运行`(int)i entry(int flag);`函数。
     * @param entry 函数名
     * @param flag 整数参数
     * @return 函数返回值
     */
    public final int runScript(String entry, int flag) {
        // The argument is passed on the interpreter stack, and the entry's return value is
        // expected on top afterward.
        interpreter.push(new Variant(flag));
        interpreter.callEntry(entry);
        return interpreter.pop().intValue;
    }

	/**
	 * 执行外部函数。
	 * @param id 函数ID
	 * @param param 函数参数
	 * @return 固定返回2
	 */
	public final int dispatch(int id, Variant[] param) {
        // Every external call returns 2 whatever its id and parameters.
        return 2;
    }

    /** Stub method. */
    public final Variant getResult() {
        return null;
    }
}
