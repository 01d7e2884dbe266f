/*
 * NamedThreadFactory is checked to give its threads exactly the name passed in, to make them
 * non-daemon and to run the task on the thread it made.
 */
package app.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class NamedThreadFactoryTest {

    @Test
    public void namesThreadsAndRunsTheTask() throws InterruptedException {
        AtomicReference<String> ranOn = new AtomicReference<>();
        Thread thread = new NamedThreadFactory("worker")
                .newThread(() -> ranOn.set(Thread.currentThread().getName()));
        assertEquals("worker", thread.getName());
        assertFalse(thread.isDaemon());
        thread.start();
        // Joining before the read makes the task's write to ranOn visible to this thread.
        thread.join();
        assertEquals("worker", ranOn.get());
    }
}
