// Stands in for a work item of an R8-merged scheduler that this tree doesn't name
// (dispatch/TaskRunner cases 19 and 20).
package work;

/**
 * A unit of work, with its state and a callback run when the state changes.
 */
public final class WorkItem {
    /** The current state, or null. */
    public WorkState state;
    /** Runs after the state changes. */
    public final Runnable onStateChanged;

    public WorkItem(Runnable onStateChanged) {
        this.onStateChanged = onStateChanged;
    }
}
