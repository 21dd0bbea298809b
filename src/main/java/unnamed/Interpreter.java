/*
 * Runs stack bytecode: load reads named entry offsets and a code block, callEntry starts an entry,
 * and run loops until a return reaches the sentinel -1, a host call suspends, or the host aborts.
 * After a suspend, state stays 3 and resume pushes the host's result before continuing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Interpreter {

	private Variant[] stack;
	int stackTop;
	private byte[] code;
	private int pc;
	/**
	 * 0 after construction, 1 when idle after load, a finished entry or an abort, 2 while running,
	 * 3 waiting on the host.
	 */
	public byte state;
	private Host host;
	private String[] names;
	private int[] nameOffsets;

	public Interpreter(Host host) {
		this.host = host;
		this.state = 0;
	}

	public final void load(InputStream is) {
		this.stack = new Variant[256];
		this.stackTop = 0;
		this.state = 1;
		DataInputStream reader = new DataInputStream(is);
		try {
			// Skip 4-byte header
			reader.skip(4L);

			// Read entry point table
			int entryCount = reader.readInt();
			// Each entry is a 4-byte code offset followed by a modified-UTF-8 name read by
			// readUTF.
			this.nameOffsets = new int[entryCount];
			this.names = new String[entryCount];
			for (int i = 0; i < entryCount; ++i) {
				this.nameOffsets[i] = reader.readInt();
				this.names[i] = reader.readUTF();
			}

			// Read bytecode
			this.code = new byte[reader.readInt()];
			reader.readFully(this.code);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final void callEntry(String entryName) {
		for (int i = 0; i < this.names.length; ++i) {
			if (entryName.equals(this.names[i])) {
				this.pc = this.nameOffsets[i];
				// -1 is pushed as the return address so the final opcode 24 knows the entry has
				// returned; an unknown name runs nothing.
				this.push(new Variant(-1));
				this.run();
				return;
			}
		}
	}

	private void reset() {
		for (int i = 0; i < this.stackTop; ++i) {
			this.stack[i] = null;
		}
		this.stackTop = 0;
		this.state = 1;
	}

	public final void resume() {
		// Only a suspended host call pushes the host result; in any other state run continues from
		// the saved pc.
		if (this.state == 3) {
			this.state = 2;
			this.push(this.host.getResult());
		}
		this.run();
	}

	private void run() {
		this.state = 2;
		while (true) {
			byte instruction = this.code[this.pc++];
			// The low 5 bits select the opcode; bits 5 to 7 are flags read by opcodes 1 and 2, and
			// codes with no case act as one-byte no-ops.
			switch (instruction & 31) {
				case 1: {
					if ((instruction & 32) != 0) {
						// Bit 5 copies a stack slot counted down from the top, where offset 1 is
						// the top value itself.
						this.push(this.stack[this.stackTop - this.code[this.pc++]]);
					} else if ((instruction & 64) != 0) {
						this.push(this.readInt32());
					} else {
						int length;
						// Bit 7 set makes the sign-extended byte negative, selecting a 2-byte
						// big-endian length instead of a 1-byte one.
						if (instruction >> 7 == 0) {
							length = this.code[this.pc++];
						} else {
							length = ((this.code[this.pc] & 255) << 8) + (this.code[this.pc + 1] & 255);
							this.pc += 2;
						}
						char[] chars = new char[length];

						for (int k = 0; k < length; ++k) {
							// Each char is two big-endian bytes, so a 3-char string consumes 6
							// bytes after the length.
							chars[k] = (char)(((this.code[this.pc + (k << 1)] & 255) << 8) + (this.code[this.pc + 1 + (k << 1)] & 255));
						}

						String strValue = new String(chars, 0, length);
						this.pc += length << 1;
						this.push(new Variant(strValue));
					}
					break;
				}
				case 2: {
					Variant popped = this.pop();
					// Any flag bit set stores the popped value into the slot that many places
					// below the new top; with none set, it is dropped.
					if (instruction >> 5 != 0) {
						this.stack[this.stackTop - this.code[this.pc++]] = popped;
					}
					break;
				}
				case 3: {
					Variant b = this.pop();
					Variant a = this.pop();
					// Two ints add, and an int/string mix concatenates in operand order, so 1 and
					// "a" give "1a"; other pairs push null.
					this.push(a.getType() == 1 && b.getType() == 1 ? new Variant(a.getInt() + b.getInt()) :
						(a.getType() == 2 && b.getType() == 2 ? new Variant(new StringBuffer().append(a.getString()).append(b.getString()).toString()) :
							(a.getType() == 1 && b.getType() == 2 ? new Variant(new StringBuffer().append(a.getInt()).append(b.getString()).toString()) :
								(a.getType() == 2 && b.getType() == 1 ? new Variant(new StringBuffer().append(a.getString()).append(b.getInt()).toString()) : null))));
					break;
				}
				case 4: {
					Variant b = this.pop();
					Variant a = this.pop();
					this.push(a.getType() == 1 && b.getType() == 1 ? new Variant(a.getInt() - b.getInt()) : null);
					break;
				}
				case 5: {
					Variant b = this.pop();
					Variant a = this.pop();
					this.push(a.getType() == 1 && b.getType() == 1 ? new Variant(a.getInt() * b.getInt()) : null);
					break;
				}
				case 6: {
					Variant b = this.pop();
					Variant a = this.pop();
					this.push(a.getType() == 1 && b.getType() == 1 ? new Variant(a.getInt() / b.getInt()) : null);
					break;
				}
				case 7: {
					Variant b = this.pop();
					Variant a = this.pop();
					this.push(a.getType() == 1 && b.getType() == 1 ? new Variant(a.getInt() % b.getInt()) : null);
					break;
				}
				case 8: {
					Variant a = this.pop();
					this.push(a.getType() == 1 ? new Variant(-a.getInt()) : null);
					break;
				}
				case 9: {
					Variant b = this.pop();
					Variant a = this.pop();
					this.push(a.getType() == 1 && b.getType() == 1 ? new Variant(a.getInt() == b.getInt()) :
						(a.getType() == 2 && b.getType() == 2 ? new Variant(a.getString().equals(b.getString())) :
							(a.getType() == 0 && b.getType() == 0 ? new Variant(true) : new Variant(false))));
					break;
				}
				case 10: {
					Variant b = this.pop();
					Variant a = this.pop();
					this.push(a.getType() == 1 && b.getType() == 1 ? new Variant(a.getInt() != b.getInt()) :
						(a.getType() == 2 && b.getType() == 2 ? new Variant(!a.getString().equals(b.getString())) :
							(a.getType() == 0 && b.getType() == 0 ? new Variant(false) : new Variant(true))));
					break;
				}
				case 11: {
					Variant b = this.pop();
					Variant a = this.pop();
					// Comparisons give false, not null, when either side is not an int.
					this.push(a.getType() == 1 && b.getType() == 1 ? new Variant(a.getInt() > b.getInt()) : new Variant(false));
					break;
				}
				case 12: {
					Variant b = this.pop();
					Variant a = this.pop();
					this.push(a.getType() == 1 && b.getType() == 1 ? new Variant(a.getInt() >= b.getInt()) : new Variant(false));
					break;
				}
				case 13: {
					Variant b = this.pop();
					Variant a = this.pop();
					this.push(a.getType() == 1 && b.getType() == 1 ? new Variant(a.getInt() < b.getInt()) : new Variant(false));
					break;
				}
				case 14: {
					Variant b = this.pop();
					Variant a = this.pop();
					this.push(a.getType() == 1 && b.getType() == 1 ? new Variant(a.getInt() <= b.getInt()) : new Variant(false));
					break;
				}
				case 15: {
					Variant a = this.pop();
					this.push(a.toBoolean() ? new Variant(false) : new Variant(true));
					break;
				}
				case 16: {
					Variant b = this.pop();
					Variant a = this.pop();
					// Both operands are already evaluated, so there is no short-circuit.
					this.push(new Variant(a.toBoolean() && b.toBoolean()));
					break;
				}
				case 17: {
					Variant b = this.pop();
					Variant a = this.pop();
					this.push(new Variant(a.toBoolean() || b.toBoolean()));
					break;
				}
				case 18: {
					Variant b = this.pop();
					Variant a = this.pop();
					this.push(new Variant(a.toBoolean() ^ b.toBoolean()));
					break;
				}
				case 19: {
					this.pc = this.readInt32().getInt();
					break;
				}
				case 20: {
					// Jumps to the absolute target when the popped value is false by toBoolean;
					// opcode 21 jumps when it is true.
					Variant cond = this.pop();
					int target = this.readInt32().getInt();
					if (!cond.toBoolean()) {
						this.pc = target;
					}
					break;
				}
				case 21: {
					Variant cond = this.pop();
					int target = this.readInt32().getInt();
					if (cond.toBoolean()) {
						this.pc = target;
					}
					break;
				}
				case 22: {
					// The return address pushed is pc + 8, four bytes beyond the end of the 4-byte
					// target operand.
					this.push(new Variant(this.pc + 8));
					this.pc = this.readInt32().getInt();
					break;
				}
				case 23: {
					int routineId = this.readInt32().getInt();
					Variant[] args = new Variant[this.readInt32().getInt()];
					// Arguments are popped last-first, so args[0] is the value pushed earliest.
					for (int i = args.length - 1; i >= 0; --i) {
						args[i] = this.pop();
					}
					int result = this.host.dispatch(routineId, args);
					// 1 suspends with state 3 until resume; 0 pushes the host's result and
					// continues; any other value clears the stack and ends the run with state 1.
					if (result == 1) {
						this.state = 3;
						return;
					}
					if (result == 0) {
						this.push(this.host.getResult());
						break;
					}
					this.reset();
					return;
				}
				case 24: {
					int argCount = this.readInt32().getInt();
					// The callee must leave only its return value above the return address; after
					// the argCount arguments are dropped, the value takes their place.
					Variant returnValue = this.pop();
					this.pc = this.pop().getInt();
					for (int j = 0; j < argCount; ++j) {
						this.pop();
					}
					this.push(returnValue);
					// Reaching the sentinel pushed by callEntry ends the run with state 1, leaving
					// the result on the stack.
					if (this.pc == -1) {
						this.state = 1;
						return;
					}
					break;
				}
			}
		}
	}

	private Variant readInt32() {
		int intVal = ((this.code[this.pc] & 255) << 24) + ((this.code[this.pc + 1] & 255) << 16) + ((this.code[this.pc + 2] & 255) << 8) + (this.code[this.pc + 3] & 255);
		this.pc += 4;
		return new Variant(intVal);
	}

	public void push(Variant value) {
		this.stack[this.stackTop++] = value;
	}

	public Variant pop() {
		Variant top = this.stack[this.stackTop - 1];
		this.stack[--this.stackTop] = null;
		return top;
	}
}
