/*
 * Answers, by node id, whether a node is locked; NetworkGrid asks during paint and
 * getSelectionState.
 */
package unnamed;

public interface NodeLock {
    boolean isLocked(int id);
}
