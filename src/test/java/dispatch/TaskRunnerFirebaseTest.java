/*
 * TaskRunner is run in the roles Firebase gives it: setting a OnceProvider a single time and
 * notifying its waiting handlers, adding providers to a LazyCollection before and after it is
 * built, running threads at a PriorityTask's priority and StrictMode policy, finishing a transport
 * scheduler job, and completing a task with a TokenStore token. Each test builds the target, runs
 * a TaskRunner with that role's int and checks the target's state afterwards.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.os.Process;
import android.os.StrictMode;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.inject.Provider;
import com.google.firebase.messaging.TokenStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import components.LazyCollection;
import components.OnceProvider;
import executors.PriorityTask;

/** TaskRunner's Firebase roles, run as Firebase's components and executors run them. */
@RunWith(RobolectricTestRunner.class)
public final class TaskRunnerFirebaseTest {

    @Test
    public void anOptionalProviderIsSetOnceAndTellsItsWaitingHandler() {
        OnceProvider optional = new OnceProvider();
        List<Object> handed = new ArrayList<>();
        // Both handlers are registered before any provider is set; each is called once, in
        // registration order, when one arrives.
        optional.whenAvailable(provider -> handed.add(provider.get()));
        optional.whenAvailable(provider -> handed.add("second " + provider.get()));
        // Before a provider is set, get returns null.
        assertNull(optional.get());

        new TaskRunner(optional, 2, (Provider<Object>) () -> "component").run();
        assertEquals("component", optional.get());
        assertEquals(List.of("component", "second component"), handed);
        OnceProvider unwaited = new OnceProvider();
        // Setting still stores the provider when no handler is waiting.
        new TaskRunner(unwaited, 2, (Provider<Object>) () -> "alone").run();
        assertEquals("alone", unwaited.get());
        try {
            // A second set throws IllegalStateException and leaves the first provider in place.
            new TaskRunner(optional, 2, (Provider<Object>) () -> "other").run();
            fail("a second provider was taken");
        } catch (IllegalStateException expected) {
            assertEquals("component", optional.get());
        }
    }

    @Test
    public void aLazySetQueuesProvidersUntilBuiltThenResolvesThemAtOnce() {
        LazyCollection set = new LazyCollection();
        new TaskRunner(set, 3, (Provider<Object>) () -> "early").run();
        // Before get builds the set, providers are only queued, so values is still null.
        assertNull(set.values);
        assertEquals(Set.of("early"), set.get());
        // Once the set is built, a new provider is resolved straight into values.
        new TaskRunner(set, 3, (Provider<Object>) () -> "late").run();
        assertEquals(Set.of("early", "late"), set.values);
    }

    @Test
    public void threadsOfTheFactoryRunAtItsPriorityAndPolicy() throws Exception {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().build();
        PriorityTask factory = new PriorityTask(Process.THREAD_PRIORITY_BACKGROUND, policy);
        // One-element arrays let the thread's lambda hand its readings back; they are read only
        // after join.
        int[] priority = {0};
        Object[] seen = {null};
        Thread thread = factory.newThread(() -> {
            priority[0] = Process.getThreadPriority(Process.myTid());
            seen[0] = StrictMode.getThreadPolicy();
        });
        thread.start();
        thread.join();
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority[0]);
        assertEquals(policy.toString(), seen[0].toString());
    }

    @Test
    public void theTransportJobIsFinishedAndTokensAreProduced() throws Exception {
        JobInfoSchedulerService service = Robolectric.setupService(JobInfoSchedulerService.class);
        // Run with a blank JobParameters from Robolectric, the job must be reported finished.
        new TaskRunner(service, 14, Shadow.newInstanceOf(JobParameters.class)).run();
        assertTrue(shadowOf(service).getIsJobFinished());

        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        TokenStore store = new TokenStore(RuntimeEnvironment.getApplication());
        new TaskRunner(store, 17, source).run();
        Task<Object> task = source.getTask();
        assertTrue(task.isSuccessful());
        // getOrCreateToken returns the same token the task got, so the token was stored rather
        // than made anew on each call.
        assertEquals(store.getOrCreateToken(), task.getResult());
        assertTrue(((String) task.getResult()).length() > 40);
    }
}
