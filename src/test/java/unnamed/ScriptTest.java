/*
 * Assembles bytecode for the Interpreter in memory, wraps it as a script file with one entry and
 * runs it against a Recorder host whose calls are logged as strings. The helpers op, push, host,
 * jump and ret append encoded instructions to the shared code buffer. patch rewrites a jump or
 * call target once its offset is known, and load must come last because it copies the buffer as it
 * stands. One test checks arithmetic, logic, stack slots, jumps and a call through what host op 9
 * records. The other checks that a host reply of 1 suspends the VM in state 3 and that resume
 * continues with the host's result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

/**
 * Rules of the script VM (Interpreter): the opcodes, and waiting for and resuming after a host
 * call.
 */
public class ScriptTest {

	/** Records every host call; answers with the op's entry in replies (default 0). */
	static class Recorder implements Host {
		final Vector calls = new Vector();
		int[] replies = new int[100];
		Variant result = new Variant(0);

		public int dispatch(int op, Variant[] args) {
			StringBuffer s = new StringBuffer().append(op);
			for (int i = 0; i < args.length; i++) {
				// Operands of type 1 are written as decimal ints and all others as strings, so an
				// entry reads like "9 2 a1 -4".
				s.append(' ').append(args[i].getType() == 1 ? "" + args[i].getInt() : args[i].getString());
			}
			calls.addElement(s.toString());
			// The reply decides what the VM does next: it is 0 by default, and the second test
			// sets 1 to make op 20 wait and 2 to make op 30 stop the run.
			return replies[op];
		}

		public Variant getResult() {
			return result;
		}
	}

	/**
	 * Shared by all helpers; JUnit builds a new instance for each test method, so each test starts
	 * with an empty buffer.
	 */
	private final ByteArrayOutputStream code = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(code);

	private void op(int... bytes) throws IOException {
		for (int i = 0; i < bytes.length; i++) out.writeByte(bytes[i]);
	}

	private void push(int v) throws IOException {
		// Opcode 0x41 is followed by the value as four big-endian bytes.
		op(0x41);
		out.writeInt(v);
	}

	private void push(String s) throws IOException {
		// The length goes out as a single byte and each char as two big-endian bytes, so strings
		// written here must stay below 256 chars.
		op(0x01, s.length());
		out.writeChars(s);
	}

	private void host(int id, int argc) throws IOException {
		op(0x17);
		out.writeInt(id);
		out.writeInt(argc);
	}

	private void jump(int opcode, int target) throws IOException {
		op(opcode);
		out.writeInt(target);
	}

	private void ret(int argc) throws IOException {
		op(0x18);
		out.writeInt(argc);
	}

	/** Writes a jump or call target into the code already written. */
	private void patch(int at, int target) throws IOException {
		// toByteArray returns a copy, so the four bytes are changed in that copy and the buffer is
		// reset and refilled with it; at is the target's first byte, big-endian like writeInt.
		byte[] b = code.toByteArray();
		b[at] = (byte) (target >> 24);
		b[at + 1] = (byte) (target >> 16);
		b[at + 2] = (byte) (target >> 8);
		b[at + 3] = (byte) target;
		code.reset();
		code.write(b);
	}

	/** The script file with one entry "main" at offset 0. */
	private Interpreter load(Host host) throws IOException {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream f = new DataOutputStream(file);
		f.writeInt(0);
		f.writeInt(1);
		f.writeInt(0);
		f.writeUTF("main");
		// The code length comes before the code bytes, which are copied as the buffer stands, so
		// every patch must be done before this call.
		f.writeInt(code.size());
		f.write(code.toByteArray());
		Interpreter vm = new Interpreter(host);
		vm.load(new ByteArrayInputStream(file.toByteArray()));
		return vm;
	}

	@Test
	public void opcodes() throws IOException {
		push(7); push(3); op(4); push(5); op(5); push(3); op(7);   // (7-3)*5 % 3 = 2
		push("a"); push(1); op(3);                                   // "a" + 1 = "a1"
		push(9); push(2); op(6); op(8);                              // -(9/2) = -4
		// Host call 9 takes the three results 2, "a1" and -4 as arguments, logged as "9 2 a1 -4";
		// op 2 then drops the value the call leaves.
		host(9, 3); op(2);
		push(2); push(3); op(13); jump(20, 0);                       // 2<3: no jump (target patched below)
		// This is the offset of the jump's four-byte target, which patch fills with skip below; op
		// 20 falls through on the true comparison, so "9 10" is logged.
		int patch = code.size() - 4;
		push(10); host(9, 1); op(2);
		int skip = code.size();
		push(5); push(6); push(9); op(0x22, 2);                      // store 9 over the 5
		// The store popped the 9, leaving 9 and 6; copying slot 2 pushes the 9 again, and the
		// three pops after the host call leave the stack empty.
		op(0x21, 2); host(9, 1); op(2); op(2); op(2);                // copy it: 9
		push(1); push(0); op(16); push(1); op(17); op(15);           // !((1&&0)||1) = 0
		push(3); push(3); op(9); push(1); op(18);                    // (3==3) ^ 1 = 0
		host(9, 2); op(2);
		// Op 0x16 takes a target and an argument count of 1; the routine's result 5 is what logs
		// "9 5".
		push(4); op(0x16); out.writeInt(0); out.writeInt(1);         // call the routine below with 4
		int call = code.size() - 8;
		host(9, 1); op(2);
		push(0); ret(0);
		int routine = code.size();
		// Inside the routine, slot 2 copies the argument 4, so 4 + 1 = 5 is returned.
		op(0x21, 2); push(1); op(3); ret(1);                         // returns its argument + 1
		patch(patch, skip);
		patch(call, routine);

		Recorder host = new Recorder();
		Interpreter vm = load(host);
		vm.callEntry("main");
		// The VM is in state 1 once main has returned.
		assertEquals(1, vm.state);
		assertEquals("[9 2 a1 -4, 9 10, 9 9, 9 0 0, 9 5]", host.calls.toString());
	}

	@Test
	public void waitsForTheHostAndResumes() throws IOException {
		host(20, 0);                                                 // waits (1)
		jump(21, 0);                                                 // the host's answer decides
		int patch = code.size() - 4;
		push("no"); host(9, 1); op(2);
		int yes = code.size();
		push("on"); host(9, 1); op(2);
		host(30, 0);                                                 // leaves (2): the rest never runs
		push("after"); host(9, 1); op(2);
		push(0); ret(0);
		patch(patch, yes);

		Recorder host = new Recorder();
		// A reply of 1 to op 20 suspends the VM in state 3, and a reply of 2 to op 30 stops it
		// before "after".
		host.replies[20] = 1;
		host.replies[30] = 2;
		Interpreter vm = load(host);
		vm.callEntry("main");
		assertEquals(3, vm.state);
		assertEquals("[20]", host.calls.toString());
		// This is set before resume because the resumed VM takes it as op 20's answer; 1 makes the
		// op 21 jump go to yes, which skips "no".
		host.result = new Variant(1);
		vm.resume();
		assertEquals(1, vm.state);
		assertEquals("[20, 9 on, 30]", host.calls.toString());
	}
}
