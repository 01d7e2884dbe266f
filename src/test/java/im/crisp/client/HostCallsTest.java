/*
 * Checks that the host-facing Crisp calls on an already joined session reach the chat server, and
 * that the host's EventsCallback and Logger hear the results. Before each test, openTheChat
 * registers a callback that records sent, received and session-loaded events as strings in calls.
 * It then configures the SDK, opens ChatActivity and waits until the cache, NetworkChecks and the
 * callback all agree the session is loaded. After each test, closeTheChat tears the activity down
 * and restores the callback, log level and logger. The tests call Crisp, wait on the
 * ChatServerStandIn's view of the session, and check the UI and the cache.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.LogRecord;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.EventsCallback;
import im.crisp.client.external.Logger;
import im.crisp.client.external.data.Company;
import im.crisp.client.external.data.Employment;
import im.crisp.client.external.data.Geolocation;
import im.crisp.client.external.data.SessionEvent;
import im.crisp.client.external.data.message.Message;
import im.crisp.client.external.data.message.content.TextContent;
import im.crisp.client.internal.bus.NetworkChecks;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.theme.AndroidLoggingHandler;
import im.crisp.client.internal.theme.LogcatLogger;
import stubs.chatserver.ChatServerStandIn;
import stubs.chatserver.StandInSession;

/**
 * J3, J4, J5, J7 and J8: the host's calls on a joined session reach the chat server as their
 * events, and the host's callbacks and logger hear back.
 */
@RunWith(RobolectricTestRunner.class)
public class HostCallsTest {

    /**
     * A synchronized list, so the callbacks' writes and the test's polling reads in await lambdas
     * do not race, whichever thread runs the callbacks.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /**
     * Only three of the five callbacks record anything; each entry is a fixed prefix plus the
     * message text.
     */
    private final EventsCallback callback = new EventsCallback() {
        @Override public void onChatOpened() { }
        @Override public void onChatClosed() { }
        @Override public void onMessageSent(@NonNull Message message) { calls.add("sent " + text(message)); }
        @Override public void onMessageReceived(@NonNull Message message) { calls.add("received " + text(message)); }
        @Override public void onSessionLoaded(@Nullable String sessionId) { calls.add("session " + sessionId); }
    };

    private ChatServerStandIn server;
    private DiskStore cache;
    private ActivityController<ChatActivity> chat;

    @Before
    public void openTheChat() {
        server = StandIn.server();
        Context context = RuntimeEnvironment.getApplication();
        Crisp.addCallback(callback);
        Crisp.configure(context, "t-host");
        cache = DiskStore.getInstance(context);
        chat = Robolectric.buildActivity(ChatActivity.class).setup();
        // The wait covers the session-loaded callback as well as the cache, so calls already holds
        // the event for this exact session id before any test inspects or clears it.
        StandIn.await("session loaded", () -> cache.getSessionId() != null && NetworkChecks.isReady()
                && calls.contains("session " + cache.getSessionId()));
    }

    @After
    public void closeTheChat() {
        // The log level and logger are put back to WARN and a LogcatLogger, and the callback is
        // removed, so later tests in the same process start from those settings and do not record
        // into this list.
        chat.get().finish();
        chat.pause().stop().destroy();
        Crisp.removeCallback(callback);
        Crisp.setLogLevel(Logger.Level.WARN);
        Crisp.setLogger(new LogcatLogger());
    }

    @Test
    public void identifyTheUser() {
        Crisp.setUserEmail("jane@example.com");
        Crisp.setUserPhone("+33600000000");
        Crisp.setUserNickname("Jane");
        Crisp.setUserAvatar("https://example.com/jane.png");
        // The Company is built from a name, a null second argument, a third string, an Employment
        // and a Geolocation; only the name is checked below.
        Crisp.setUserCompany(new Company("Acme", null, "Rockets",
                new Employment("CTO", "engineering"), new Geolocation("Paris", "FR")));
        StandInSession session = server.session(cache.getSessionId());
        // Only the company is awaited; the other four fields are then expected to be present at
        // the server already.
        StandIn.await("user set", () -> session.getCompany() != null);
        assertEquals("jane@example.com", session.getEmail());
        assertEquals("+33600000000", session.getPhone());
        assertEquals("Jane", session.getNickname());
        assertEquals("https://example.com/jane.png", session.getAvatar());
        assertEquals("Acme", session.getCompany().get("name").getAsString());

        // The server turns a malformed email down; the chat then shows its invalid-email notice.
        Crisp.setUserEmail("not-an-email");
        // The alert view is looked up once and polled until shown; the server-side email stays the
        // earlier valid one, so the rejected value was not stored.
        TextView alert = chat.get().findViewById(R.id.crisp_sdk_alert_text);
        StandIn.await("invalid-email notice", () -> alert.isShown());
        assertEquals(chat.get().getString(R.string.crisp_sdk_chat_chat_alerts_email_invalid), alert.getText().toString());
        assertEquals("jane@example.com", session.getEmail());
    }

    @Test
    public void sessionDataSegmentsAndEvents() {
        Crisp.setSessionString("plan", "pro");
        Crisp.setSessionBool("trial", true);
        Crisp.setSessionInt("seats", 5);
        Crisp.setSessionSegments(Arrays.asList("vip", "beta"), true);
        SessionEvent signup = new SessionEvent("Signed up", SessionEvent.Color.BLUE);
        signup.setInt("step", 2);
        Crisp.pushSessionEvents(Collections.singletonList(signup));

        StandInSession session = server.session(cache.getSessionId());
        // The event is awaited first; at that point data and segments must still be empty, which
        // the assertion after the comment below checks.
        StandIn.await("session event", () -> !session.getEvents().isEmpty());
        JsonObject event = session.getEvents().get(0);
        assertEquals("Signed up", event.get("text").getAsString());
        assertEquals("blue", event.get("color").getAsString());
        // The color enum is sent as its lowercase name, and values set with setInt go into a
        // nested data object.
        assertEquals(2, event.getAsJsonObject("data").get("step").getAsInt());

        // Data and segments wait six seconds for more before they are sent, once.
        assertTrue(session.getData().size() == 0 && session.getSegments().isEmpty());
        // The data map must hold exactly three keys, one each for the string, boolean and int set
        // above, so neither an extra key nor a missing one passes.
        StandIn.await("debounced data and segments", () -> session.getData().size() == 3 && !session.getSegments().isEmpty());
        assertEquals("pro", session.getData().get("plan").getAsString());
        assertTrue(session.getData().get("trial").getAsBoolean());
        assertEquals(5, session.getData().get("seats").getAsInt());
        // Segments arrive in the order they were given.
        assertEquals(Arrays.asList("vip", "beta"), session.getSegments());
    }

    @Test
    public void showAMessageFromTheHost() {
        Crisp.showMessage(new TextContent("Welcome back"));

        // The server records the host-shown message as a message:received:local event whose
        // payload contains the text.
        StandIn.await("local message", () -> server.received().stream().anyMatch(e -> e.name().equals("message:received:local")
                && e.payload().toString().contains("Welcome back")));
        // The cache holds it as a TextMessage with the same text.
        assertTrue(cache.getMessages().stream().anyMatch(m -> m.getContent() instanceof TextMessage
                && "Welcome back".equals(((TextMessage) m.getContent()).getText())));
        RecyclerView list = chat.get().findViewById(R.id.crisp_sdk_fragment_messages);
        // Each poll scrolls to the last adapter item before searching the views, because only
        // bound rows exist as views and the new message is looked for at the end of the list.
        StandIn.await("message listed", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(list, "Welcome back");
        });
    }

    @Test
    public void callbacksAndLogger() {
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        // This logger records each line as its level plus the message, and the throwable overload
        // as ERROR, so assertions can match exact strings.
        Crisp.setLogger(new Logger() {
            @Override public void log(@NonNull Level level, @NonNull String tag, @Nullable String message) { lines.add(level + " " + message); }
            @Override public void log(@NonNull String message, @Nullable Throwable throwable) { lines.add("ERROR " + message); }
        });
        Crisp.setLogLevel(Logger.Level.DEBUG);

        // The operator message is pushed from the server side; the received callback proves it
        // reached the SDK.
        server.sendOperatorMessage(cache.getSessionId(), "Hello from the operator");
        StandIn.await("operator message", () -> calls.contains("received Hello from the operator"));

        EditText input = chat.get().findViewById(R.id.crisp_sdk_compose_input_edittext);
        input.setText("Hi there");
        chat.get().findViewById(R.id.crisp_sdk_send).performClick();
        StandIn.await("message sent", () -> calls.contains("sent Hi there"));
        // With DEBUG on, the SDK's log line for the outgoing message:send event reaches the custom
        // logger.
        assertTrue(lines.contains("DEBUG Sending message:send"));
        // A record of an anonymous java.util.logging logger, which has no name, reaches the logger too.
        new AndroidLoggingHandler().publish(new LogRecord(java.util.logging.Level.WARNING, "anonymous record"));
        // The java.util.logging WARNING level is mapped to the Logger's WARN level.
        assertTrue(lines.contains("WARN anonymous record"));

        // After raising the level to WARN and clearing the lines, no DEBUG or INFO line may appear
        // while a nickname update goes through.
        Crisp.setLogLevel(Logger.Level.WARN);
        lines.clear();
        Crisp.setUserNickname("Quiet");
        StandIn.await("nickname", () -> "Quiet".equals(server.session(cache.getSessionId()).getNickname()));
        assertTrue(lines.stream().noneMatch(l -> l.startsWith("DEBUG") || l.startsWith("INFO")));
    }

    /**
     * J7, with J3's token id: a reset session is left, and the next chat creates a new one for
     * the token id set.
     */
    @Test
    public void resetTheSession() {
        String before = cache.getSessionId();
        // The token id is set before the reset so the next session is created for it; the old
        // activity is torn down and calls cleared, so the wait below can only match the new
        // session's load.
        Crisp.setTokenId("user-42");
        Crisp.resetChatSession();
        chat.get().finish();
        chat.pause().stop().destroy();
        calls.clear();

        chat = Robolectric.buildActivity(ChatActivity.class).setup();
        StandIn.await("new session", () -> cache.getSessionId() != null && calls.contains("session " + cache.getSessionId()));
        assertNotEquals(before, cache.getSessionId());
        assertEquals("user-42", server.session(cache.getSessionId()).getTokenId());
        // The token id is cleared again so it does not carry into later tests in the same process.
        Crisp.setTokenId(null);
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given text exactly; a partial
     * match does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Non-text content maps to the empty string, so calls entries for such messages read as "sent
     * " or "received ".
     */
    private static String text(Message message) {
        return message.getContent() instanceof TextContent ? ((TextContent) message.getContent()).getText() : "";
    }
}
