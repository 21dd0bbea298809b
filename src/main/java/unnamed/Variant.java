/*
 * Tagged value used by the interpreter: type 0 is empty, 1 an int (booleans stored as 1 or 0) and
 * 2 a string.
 */
package unnamed;

public final class Variant {

	final byte type;
	public final int intValue;
	final String stringValue;

	// Null variant
	public Variant() {
		this.type = 0;
		this.intValue = 0;
		this.stringValue = null;
	}

	// Integer variant
	public Variant(int value) {
		this.type = 1;
		this.intValue = value;
		this.stringValue = null;
	}

	// String variant
	public Variant(String value) {
		this.type = 2;
		this.intValue = 0;
		this.stringValue = value;
	}

	// Boolean variant (stored as int)
	public Variant(boolean value) {
		this(value ? 1 : 0);
	}

	public final byte getType() {
		return this.type;
	}

	public final int getInt() {
		return this.intValue;
	}

	public final String getString() {
		return this.stringValue;
	}

	/**
	 * False for an empty variant, int zero or a zero-length string; every other value is true.
	 */
	public final boolean toBoolean() {
		return this.type != 0 && (this.type != 1 || this.intValue != 0) &&
			(this.type != 2 || this.stringValue.length() != 0);
	}
}
