/*
 * Opens ChatActivity against the StandIn server in four scenarios. The first open joins a session,
 * shows the header and greeting and reports to a host callback. A new intent reaches the running
 * screen, a dead session shows its banner, and a help article opened while startup fails loads on
 * retry. Each test starts the server, configures a website and builds the activity with setup().
 * It then waits on visible results before finishing and destroying the activity. The shared
 * callback turns each event into a string in calls, so both order and content can be checked.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.EventsCallback;
import im.crisp.client.external.data.message.Message;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.theme.ChatText;

/**
 * J2, J8 and J16: opening the chat joins a session, shows the header and greeting and calls the
 * host's callbacks; closing it calls them again; a dead session shows its banner.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    /**
     * Filled by the callback in event order, and new for each test because JUnit creates a new
     * instance each time.
     */
    private final List<String> calls = new ArrayList<>();

    private final EventsCallback callback = new EventsCallback() {
        @Override public void onChatOpened() { calls.add("opened"); }
        @Override public void onChatClosed() { calls.add("closed"); }
        @Override public void onMessageSent(@NonNull Message message) { calls.add("sent"); }
        @Override public void onMessageReceived(@NonNull Message message) { calls.add("received"); }
        // The session id is appended so the test can check its form.
        @Override public void onSessionLoaded(@Nullable String sessionId) { calls.add("session " + sessionId); }
    };

    @Test
    public void openingTheChatJoinsASessionAndShowsTheGreeting() {
        StandIn.server();
        Context context = RuntimeEnvironment.getApplication();
        // Registered before configuring so the open and session events are not missed.
        Crisp.addCallback(callback);
        Crisp.configure(context, "website-j2");

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();

        DiskStore cache = DiskStore.getInstance(context);
        // Waits for an id beginning with "session_", so a null session id does not count.
        StandIn.await("session loaded", () -> calls.stream().anyMatch(c -> c.startsWith("session session_")));
        assertTrue(calls.contains("opened"));
        assertNotNull(cache.getSessionId());
        assertNotNull(StandIn.server().session(cache.getSessionId()));
        assertNotNull(cache.getMessage(-10001L));
        ChatActivity activity = controller.get();
        // The header needs more than one character of text, and the messages must contain "How can
        // we help".
        StandIn.await("header and greeting shown", () -> StandIn.texts(activity.findViewById(R.id.crisp_sdk_header_opened_text)).length() > 1
                && StandIn.texts(activity.findViewById(R.id.crisp_sdk_fragment_messages)).contains("How can we help"));
        // The compose field keeps its own background; the theme colour is on its outline only.
        assertNull(((EditText) activity.findViewById(R.id.crisp_sdk_compose_input_edittext)).getBackgroundTintList());
        // The outline colour must be the theme colour's regular shade for this activity.
        assertEquals(ChatText.ThemeColor.getThemeColor().getRegular(activity),
                ((TextInputLayout) activity.findViewById(R.id.crisp_sdk_compose_input_layout)).getBoxStrokeColor());

        activity.findViewById(R.id.crisp_sdk_header_close_button).performClick();
        // The close button finishes the activity; the lifecycle is then driven down to destroy
        // before checking that "closed" was the last event.
        assertTrue(activity.isFinishing());
        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals("closed", calls.get(calls.size() - 1));
    }

    /**
     * J2: a new intent reaches the running screen, posted by onNewIntent as TaskRunner case 21.
     */
    @Test
    public void aNewIntentIsPostedToTheRunningScreen() {
        StandIn.server();
        Crisp.configure(RuntimeEnvironment.getApplication(), "website-j2");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        Intent tapped = new Intent(controller.get(), ChatActivity.class).putExtra("sender", "crisp");
        // The controller delivers the intent to the running activity instead of starting a new
        // one.
        controller.newIntent(tapped);
        // Posted as TaskRunner case 21: handled once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen adopts the new intent, the very same object.
        assertSame(tapped, controller.get().getIntent());
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /**
     * J16: the dead-session banner shows when the server reports the chat service dead.
     */
    @Test
    public void aDeadSessionShowsItsBanner() {
        StandIn.server();
        Crisp.configure(RuntimeEnvironment.getApplication(), "website-j16");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        DiskStore cache = DiskStore.getInstance(controller.get());
        StandIn.await("session joined", () -> cache.getSession() != null);
        View dead = controller.get().findViewById(R.id.crisp_sdk_banner_dead);
        // Hidden while the session is healthy.
        assertEquals(View.GONE, dead.getVisibility());

        // Marks the session dead with a time 600,000 ms, ten minutes, before now.
        StandIn.server().setSessionHealth(cache.getSessionId(), "dead", System.currentTimeMillis() - 600_000);

        StandIn.await("dead banner", () -> dead.getVisibility() == View.VISIBLE);
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /**
     * J2 and J6: an article the host opens while the settings can't load gets its page once the
     * startup error's retry loads them.
     */
    @Test
    public void anArticleOpenedBeforeTheSettingsLoadsOnRetry() {
        StandIn.server();
        // The server stops right after starting, so configuring cannot load the settings and the
        // screen shows a startup error dialog.
        StandIn.stop();
        Crisp.configure(RuntimeEnvironment.getApplication(), "website-j6");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        StandIn.await("startup error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The article is opened while the error dialog is still up.
        Crisp.openHelpdeskArticle("getting-started", "en", "Getting started", "Basics");
        // The article view appears without the settings; only its page has to wait.
        StandIn.await("article shown", () -> controller.get().findViewById(R.id.crisp_sdk_helpdesk_detail_web) != null);
        WebView page = controller.get().findViewById(R.id.crisp_sdk_helpdesk_detail_web);

        // The server comes back before the retry is pressed, so the retried load can succeed.
        StandIn.restart();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIn.await("article page loaded", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The loaded address ends with a path built from the locale and article id passed to
        // openHelpdeskArticle.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/en/article/getting-started/reader/compact"));
        controller.get().finish();
        controller.pause().stop().destroy();
    }
}
