package unnamed;

/**
 * Reads variable-length records in sequence from the source data, advancing a cursor past each
 * one.
 */
public final class RecordReader {

	public final SkillData source;

	private int pos;

	private static short[] flagBits = {
		0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400
	};
	private static short[] fieldSizes = {
		3, 1, 1, 0, 2, 2, 0, 0, 2, 1, 3
	};

	public RecordReader(SkillData source) {
		this.source = source;
		new ObjectList();
		this.pos = 0;
	}

	public final byte[] readRecord() {
		// The first two bytes are a big-endian status word; each set flag bit adds the byte count
		// at the same index of fieldSizes.
		short status = (short) ((this.source.data[this.pos] & 0xFF) << 8 | this.source.data[this.pos + 1] & 0xFF);
		// the two status bytes are part of the record
		int length = 2;
		for (int i = 0; i < flagBits.length; i++) {
			if ((status & flagBits[i]) > 0) {
				// Example: status 0x0003 sets flags 0x1 and 0x2, giving 2 + 3 + 1 = 6 bytes.
				length += fieldSizes[i];
			}
		}
		byte[] data = new byte[length];
		System.arraycopy(this.source.data, this.pos, data, 0, length);
		this.pos += length;
		return data;
	}
}
