package unnamed;

/**
 * Reads variable-length records in sequence from the source data, advancing a cursor past each
 * one.
 */
public final class RecordReader {

	public final SkillData source;

	private int _pos;

	private static short[] _rgFlags = {
		0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400
	};
	private static short[] _rgSizes = {
		3, 1, 1, 0, 2, 2, 0, 0, 2, 1, 3
	};

	public RecordReader(SkillData source) {
		this.source = source;
		new ObjectList();
		this._pos = 0;
	}

	public final byte[] readRecord() {
		// The first two bytes are a big-endian status word; each set flag bit adds the byte count
		// at the same index of _rgSizes.
		short status = (short) ((this.source.data[this._pos] & 0xFF) << 8 | this.source.data[this._pos + 1] & 0xFF);
		// the two status bytes are part of the record
		int length = 2;
		for (int i = 0; i < _rgFlags.length; i++) {
			if ((status & _rgFlags[i]) > 0) {
				// Example: status 0x0003 sets flags 0x1 and 0x2, giving 2 + 3 + 1 = 6 bytes.
				length += _rgSizes[i];
			}
		}
		byte[] data = new byte[length];
		System.arraycopy(this.source.data, this._pos, data, 0, length);
		this._pos += length;
		return data;
	}
}
