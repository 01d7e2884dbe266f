// Stands in for the status of a work item in an R8-merged scheduler that this tree doesn't name
// (dispatch/TaskRunner cases 19 and 20).
package work;

/**
 * Where a work item stands.
 */
public enum WorkStatus {
    /** Not started. */
    WAITING,
    /** Running. */
    ACTIVE,
    /** Finished. */
    DONE;

    /** @return whether the item is running */
    public boolean isActive() {
        return this == ACTIVE;
    }
}
