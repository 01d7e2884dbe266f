// Stands in for a work item's state in an R8-merged scheduler that this tree doesn't name
// (dispatch/TaskRunner cases 19 and 20).
package work;

/**
 * A work item's state: its key, its status holder, and what runs before the item takes it.
 */
public final class WorkState {
    /** Runs before the item takes this state. */
    public final Runnable before;
    /** Holds the status, or null. */
    public final Holder holder;
    private final Object key;

    public WorkState(Object key, Holder holder, Runnable before) {
        this.key = key;
        this.holder = holder;
        this.before = before;
    }

    /** @return the key the item is found under, or null */
    public Object key() {
        return key;
    }

    /** Holds a status that can change. */
    public static final class Holder {
        /** The status (a WorkStatus). */
        public volatile Object value;

        public Holder(Object value) {
            this.value = value;
        }
    }
}
