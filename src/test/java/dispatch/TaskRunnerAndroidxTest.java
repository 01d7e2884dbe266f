/*
 * TaskRunner is built from a target, an int and an argument; each test pairs an int with the
 * target type that AndroidX passes in and checks the outcome. The cases are completing a
 * CallbackFuture with a Callable's result or its failure, handing a value to a Consumer and a
 * typeface to a FontRequestCallback, connecting an OnBackPressedDispatcher to an activity before
 * it is created, and starting profile installation after a delay. Runnables posted to the main
 * looper run only when the test idles Robolectric's paused looper.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.provider.FontsContractCompat;
import androidx.core.util.Consumer;
import androidx.profileinstaller.ProfileInstallerInitializer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import executors.PendingFuture;
import futures.CallbackFuture;

/** TaskRunner's AndroidX roles, run as concurrent-futures, core, activity and profileinstaller run them. */
@RunWith(RobolectricTestRunner.class)
public final class TaskRunnerAndroidxTest {
    /**
     * Records what each callback receives, in the order it arrives.
     */
    private final List<Object> heard = new ArrayList<>();
    /**
     * Posts made through this handler wait until the test idles the main looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    @Test
    public void aCallbackFutureIsCompletedWithTheCallsResultOrItsFailure() throws Exception {
        CallbackFuture completer = new CallbackFuture(new PendingFuture());
        new TaskRunner((Callable<Object>) () -> "result", 7, completer).run();
        assertEquals("result", completer.future.result.get(1, TimeUnit.SECONDS));

        CallbackFuture failing = new CallbackFuture(new PendingFuture());
        IOException failure = new IOException("unreadable");
        // The thrown IOException becomes the cause of the ExecutionException, the same instance
        // and not a copy.
        new TaskRunner((Callable<Object>) () -> {
            throw failure;
        }, 7, failing).run();
        try {
            failing.future.result.get(1, TimeUnit.SECONDS);
            fail("a failed call completed its future");
        } catch (ExecutionException expected) {
            assertSame(failure, expected.getCause());
        }
    }

    @Test
    public void aValueAndARetrievedTypefaceReachTheirCallbacksOnTheHandler() {
        main.post(new TaskRunner((Consumer<Object>) heard::add, 9, "value"));
        main.post(new TaskRunner(new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                heard.add(typeface);
            }
        }, 13, Typeface.MONOSPACE));
        // Idling runs both posts in the order they were made, so the list order matches the post
        // order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("value", Typeface.MONOSPACE), heard);
    }

    @Test
    public void aBackCallbackAddedBeforeTheActivityIsCreatedTakesThePlatformsBack() {
        // Lets Robolectric's windows carry a platform OnBackInvokedDispatcher, which the final
        // call needs.
        ShadowApplication.setEnableOnBackInvokedCallback(true);
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class);
        // The fallback runs only when no enabled callback handles back, so it must not appear in
        // heard.
        OnBackPressedDispatcher dispatcher = new OnBackPressedDispatcher(() -> heard.add("fallback"));
        dispatcher.addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                heard.add("back");
            }
        });
        // The activity posts this from a thread other than the main one, before it is created.
        main.post(new TaskRunner(controller.get(), 18, dispatcher));
        // The post runs here, before setup creates the activity.
        shadowOf(Looper.getMainLooper()).idle();
        controller.setup();
        // Invoking the window's top platform callback reaches the dispatcher's "back" callback
        // only if the runner wired the dispatcher to this activity.
        controller.get().getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback().onBackInvoked();
        assertEquals(List.of("back"), heard);
    }

    @Test
    public void theProfileIsWrittenFiveToSixSecondsAfterStart() {
        Context context = RuntimeEnvironment.getApplication();
        new TaskRunner(new ProfileInstallerInitializer(), 24, context).run();
        // Nothing is logged at 4,999 ms; one more second brings the install log, so the write
        // starts between 5 and 6 seconds after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Installing profile for " + context.getPackageName(), ShadowLog.getLogsForTag("ProfileInstaller").get(0).msg);
    }
}
