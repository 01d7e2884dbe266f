/*
 * Drives the chat screen against the StandIn server. open() starts the server, configures a
 * website, launches ChatActivity and waits for a session, and close() ends the activity after each
 * test. Helpers type and send a message, read the message list's text, find a cached message by
 * its text and search the server's received events. The tests wait on these for each step of a
 * send, an operator reply and a read receipt, or of a send that fails offline and is then retried
 * from its bubble.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Date;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.data.ChatMessage;
import stubs.chatserver.ChatServerStandIn;

/**
 * J10: in the chat screen a typed message is sent, acknowledged and shown, an operator's reply is
 * shown and acknowledged as read, and a send that failed while the server was down is retried from
 * its bubble.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ChatMessagesTest {

    /**
     * Set by open() and torn down by close(), so each test must call open() first.
     */
    private ActivityController<ChatActivity> controller;

    @After
    public void close() {
        // Finishes the activity, then steps it through pause, stop and destroy so that none of it
        // carries into the next test.
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    private Activity open(String websiteId) {
        StandIn.server();
        Crisp.configure(RuntimeEnvironment.getApplication(), websiteId);
        controller = Robolectric.buildActivity(ChatActivity.class).setup();
        Activity activity = controller.get();
        // Returns only once a session is cached, so tests can read its id right away.
        StandIn.await("session joined", () -> DiskStore.getInstance(activity).getSession() != null);
        return activity;
    }

    private static void send(Activity activity, String text) {
        EditText input = activity.findViewById(R.id.crisp_sdk_compose_input_edittext);
        input.setText(text);
        activity.findViewById(R.id.crisp_sdk_send).performClick();
    }

    private static String list(Activity activity) {
        return StandIn.texts(activity.findViewById(R.id.crisp_sdk_fragment_messages));
    }

    /**
     * The first cached message whose content is a TextMessage with exactly this text, or null if
     * none has been cached yet.
     */
    private static ChatMessage message(Context context, String text) {
        return DiskStore.getInstance(context).getMessages().stream()
                .filter(m -> m.getContent() instanceof TextMessage && text.equals(((TextMessage) m.getContent()).getText()))
                .findFirst().orElse(null);
    }

    /**
     * True if the server got any event with this name for this session whose payload text contains
     * the needle; calling equals on sessionId also handles events that have no session id.
     */
    private static boolean received(ChatServerStandIn server, String name, String sessionId, String needle) {
        return server.received().stream().anyMatch(e -> e.name().equals(name)
                && sessionId.equals(e.sessionId()) && e.payload().toString().contains(needle));
    }

    @Test
    public void aTypedMessageIsSentAcknowledgedAndShownAndAnOperatorReplyIsRead() {
        Activity activity = open("website-j10");
        String sessionId = DiskStore.getInstance(activity).getSessionId();

        send(activity, "Where is my order?");

        StandIn.await("message:send at the stand-in",
                () -> received(StandIn.server(), "message:send", sessionId, "Where is my order?"));
        // The null check comes first because the message may not be cached yet; acknowledgement
        // shows as the message no longer delivering.
        StandIn.await("message acknowledged", () -> message(activity, "Where is my order?") != null
                && !message(activity, "Where is my order?").isDelivering());
        // The trailing newline makes the match end where the message's text ends.
        StandIn.await("message shown", () -> list(activity).contains("Where is my order?\n"));

        // The operator message's fingerprint is what the read receipt must carry, so it is kept as
        // the search needle.
        long fingerprint = StandIn.server().sendOperatorMessage(sessionId, "It ships today.")
                .get("fingerprint").getAsLong();
        StandIn.await("operator message shown", () -> list(activity).contains("It ships today.\n"));
        StandIn.await("read receipt at the stand-in", () -> received(StandIn.server(),
                "message:acknowledge:read:received", sessionId, String.valueOf(fingerprint)));
    }

    @Test
    public void aSendThatFailedWhileTheServerWasDownIsRetriedFromItsBubble() {
        Activity activity = open("website-j10-retry");
        DiskStore cache = DiskStore.getInstance(activity);
        View offline = activity.findViewById(R.id.crisp_sdk_banner_offline);

        // Stopping the server drops the connection, and the offline banner shows it.
        StandIn.stop();
        StandIn.await("offline banner", () -> offline.getVisibility() == View.VISIBLE);
        send(activity, "Are you there?");
        StandIn.await("message pending", () -> !cache.getPendingMessages().isEmpty());
        // At this point the send is only pending, not failed.
        assertFalse("failed while still delivering", message(activity, "Are you there?").isDeliveryFailed());
        // The controller expires a message 30 s after it was sent; date the send back instead.
        cache.getPendingMessages().forEach(m -> m.setSendTimestamp(new Date(0)));
        // Once the send is past its expiry, its bubble shows the retry footer.
        StandIn.await("failed bubble", () -> list(activity).contains("Not sent. Tap to retry.\n"));

        // restart() returns the running server, and from here on the test checks that server's
        // events and sessions.
        ChatServerStandIn server = StandIn.restart();
        StandIn.await("joined again", () -> !server.sessions().isEmpty()
                && offline.getVisibility() != View.VISIBLE);
        String sessionId = cache.getSessionId();
        ViewGroup rows = activity.findViewById(R.id.crisp_sdk_fragment_messages);
        // Clicks each row whose text starts with the message's line, since tapping the row is what
        // retries the send.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (StandIn.texts(rows.getChildAt(i)).startsWith("Are you there?\n")) {
                rows.getChildAt(i).performClick();
            }
        }

        StandIn.await("retried message:send at the stand-in",
                () -> received(server, "message:send", sessionId, "Are you there?"));
        // A successful retry clears both the delivering flag and the failed flag.
        StandIn.await("retry acknowledged", () -> !message(activity, "Are you there?").isDelivering()
                && !message(activity, "Are you there?").isDeliveryFailed());
        StandIn.await("error footer gone", () -> !list(activity).contains("Not sent. Tap to retry."));
        // The session on the restarted server is the one cached before the outage.
        assertEquals(sessionId, server.sessions().get(0).getId());
    }
}
