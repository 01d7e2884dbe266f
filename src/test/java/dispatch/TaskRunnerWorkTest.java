/*
 * Runs TaskRunner in three roles: giving a WorkItem its WorkState and moving the item from a
 * WorkQueue's waiting list to its active list, keeping a SerialRunner going after a task throws,
 * and sending a result through a ResultSender. Each test records callback order in heard and
 * checks it against the expected sequence.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import channels.ResultSender;
import components.WorkQueue;
import runners.SerialRunner;
import work.WorkItem;
import work.WorkState;
import work.WorkStatus;

/** TaskRunner's work queue, serial runner and result sender roles. */
@RunWith(RobolectricTestRunner.class)
public final class TaskRunnerWorkTest {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void anItemTakesItsStateAndMovesFromWaitingToActive() {
        WorkItem item = new WorkItem(() -> heard.add("changed"));
        // The state's callback records whether the item still has no state, which shows whether it
        // runs before the item takes the state.
        WorkState state = new WorkState("job-1", new WorkState.Holder(WorkStatus.WAITING), () -> heard.add("before " + (item.state == null)));
        new TaskRunner(item, 19, state).run();
        assertSame(state, item.state);
        // The state's callback runs first, while the item has no state yet, and the item's change
        // callback follows.
        assertEquals(List.of("before true", "changed"), heard);
        heard.clear();

        WorkItem running = new WorkItem(() -> { });
        // The queue's callback is told about active items, and the lambda names which one it got.
        WorkQueue queue = new WorkQueue(i -> heard.add(i == item ? "item" : "running"));
        queue.active.add(running);
        queue.waiting.add(item);
        queue.byId.put("job-1", item);
        new TaskRunner(queue, 20, item).run();
        assertTrue(queue.active.contains(item));
        assertFalse(queue.waiting.contains(item));
        // Its status is not active, so it is no longer found by key; it is told first.
        assertNull(queue.byId.get("job-1"));
        // The moved item is told before the item that was already active.
        assertEquals(List.of("item", "running"), heard);

        // With the status now ACTIVE, moving the item again keeps its entry under its key.
        state.holder.value = WorkStatus.ACTIVE;
        queue.byId.put("job-1", item);
        new TaskRunner(queue, 20, item).run();
        assertSame(item, queue.byId.get("job-1"));
    }

    @Test
    public void aSerialRunnerGoesOnAfterAFailingTask() {
        List<Runnable> pool = new ArrayList<>();
        // Tasks go into a list instead of to a thread, so the test runs each one by hand and can
        // see when the next is submitted.
        SerialRunner runner = new SerialRunner(pool::add);
        runner.execute(() -> {
            throw new IllegalStateException("fails");
        });
        runner.execute(() -> heard.add("second"));
        // Only the first task is submitted; the second waits until the first finishes.
        assertEquals(1, pool.size());
        try {
            pool.get(0).run();
        } catch (IllegalStateException expected) {
            heard.add("failed");
        }
        // The first task's exception still leads to the second being submitted.
        assertEquals(2, pool.size());
        pool.get(1).run();
        assertEquals(List.of("failed", "second"), heard);
    }

    @Test
    public void aResultIsSentToItsReceiverAndDroppedWithoutOne() {
        Bundle[] got = {null};
        // The receiver delivers on the main looper, so the result is seen only after idling.
        ResultSender sender = new ResultSender(new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override protected void onReceiveResult(int code, Bundle data) {
                got[0] = data;
            }
        });
        new TaskRunner(sender, 99, "done").run();
        // With a null receiver the result is dropped without throwing.
        new TaskRunner(null, 99, "nobody").run();
        shadowOf(Looper.getMainLooper()).idle();
        // The result travels in the Bundle as a Serializable under the ResultSender.RESULT key.
        assertEquals("done", got[0].getSerializable(ResultSender.RESULT));
    }
}
