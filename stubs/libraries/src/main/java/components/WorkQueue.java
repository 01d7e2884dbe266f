// Stands in for the queue of an R8-merged scheduler that this tree doesn't name
// (dispatch/TaskRunner case 20 moves its items from waiting to active).
package components;

import java.util.HashMap;
import java.util.HashSet;

import work.WorkItem;

/**
 * Work items waiting and active, items found by key, and a listener told of each item that moves.
 */
public final class WorkQueue {
    /** Told of an item. */
    public interface Listener {
        /** Called for each item the queue notifies. */
        void onItem(WorkItem item);
    }

    /** The running items. */
    public final HashSet<WorkItem> active = new HashSet<>();
    /** The items not started. */
    public final HashSet<WorkItem> waiting = new HashSet<>();
    /** Items by their state's key. */
    public final HashMap<Object, WorkItem> byId = new HashMap<>();
    private final Listener listener;

    public WorkQueue(Listener listener) {
        this.listener = listener;
    }

    /** Tells the listener of the item. */
    public void notifyItem(WorkItem item) {
        listener.onItem(item);
    }
}
