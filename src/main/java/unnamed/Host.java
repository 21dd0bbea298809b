/*
 * Receives the interpreter's host calls: dispatch returns 0 when a result is ready, 1 to suspend.
 */
package unnamed;

public interface Host {
	int dispatch(int opcode, Variant[] args);
	Variant getResult();
}
