/*
 * Drives one chat session end to end under Robolectric to check the wait-game invite: it
 * configures the SDK, opens ChatActivity, waits for the session and settings to reach the
 * DiskStore cache, sends a message and then lets a real minute pass. The helpers each do one job:
 * invite reads the invite row from the message list, choose taps one of its choices, game reads
 * the session's stored intent.game value from the ChatServerStandIn, and gameShown searches the
 * fragment tree for a visible ChatGameFragment. The server's session listing is captured while the
 * invite stands and later replayed as a session:joined event, so the second half can answer yes on
 * a fresh invite.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.chat.ChatGameFragment;
import im.crisp.client.internal.messages.MessageListAdapter;
import stubs.chatserver.ChatServerStandIn;

/**
 * J17: with the wait game on, a user message left unanswered for a minute brings the game invite;
 * "no" declines it, "yes" opens the game panel.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInviteTest {

    /**
     * Message id under which the invite is looked up, both in the adapter and in the cache.
     */
    private static final long INVITE = -10004L;

    /** The invite's row, laid out in the message list with its choices. */
    private static View invite(ChatActivity activity) {
        // Waits until the adapter holds the invite, then scrolls to it and measures and lays out
        // the list at a fixed 1080 by 1920 size, so the view holder for that position is bound
        // before findViewHolderForAdapterPosition is asked for it.
        RecyclerView list = activity.findViewById(R.id.crisp_sdk_fragment_messages);
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        StandIn.await("invite row", () -> adapter.getPositionForMessageId(INVITE) >= 0);
        int position = adapter.getPositionForMessageId(INVITE);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        RecyclerView choices = row.findViewById(R.id.crisp_sdk_choices_recycler);
        // The nested choices list is measured on its own with an AT_MOST height, so it takes only
        // the height its children need; its children must be laid out before choose can take one
        // by index.
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        choices.layout(0, 0, 1080, choices.getMeasuredHeight());
        return row;
    }

    /**
     * Index 0 is the first listed choice ("Yes, let us play") and 1 the second ("No, thanks"), in
     * the order the test asserts the row's texts.
     */
    private static void choose(ChatActivity activity, int index) {
        ((ViewGroup) invite(activity).findViewById(R.id.crisp_sdk_choices_recycler)).getChildAt(index).performClick();
    }

    /**
     * Follows storageState, then intent, then game for the session as the server keeps it; the
     * result is null while the intent object is absent, so callers can wait for it to appear.
     */
    private static JsonElement game(ChatServerStandIn server, String session) {
        JsonObject intent = server.session(session).getStorageState().getAsJsonObject("intent");
        return intent == null ? null : intent.get("game");
    }

    /**
     * Walks the fragment tree depth first: a ChatGameFragment answers with its own visibility,
     * while any other fragment is searched through its child manager, so a game fragment nested
     * inside another fragment is found too.
     */
    private static boolean gameShown(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ChatGameFragment ? fragment.isVisible() : gameShown(fragment.getChildFragmentManager())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anUnansweredMessageBringsTheGameInviteWhichCanBeDeclinedOrPlayed() throws Exception {
        ChatServerStandIn server = StandIn.server();
        Context context = RuntimeEnvironment.getApplication();
        Crisp.configure(context, "j17-game");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity activity = controller.get();
        DiskStore cache = DiskStore.getInstance(context);
        // The session must be known both to the cache and to the server, and the settings loaded,
        // because the next assertion reads the wait-game flag from those settings.
        StandIn.await("session joined", () -> cache.getSessionId() != null && server.session(cache.getSessionId()) != null
                && cache.getSettings() != null);
        String session = cache.getSessionId();
        assertTrue(cache.getSettings().isWaitGameEnabled());

        EditText input = activity.findViewById(R.id.crisp_sdk_compose_input_edittext);
        input.setText("Anyone there?");
        activity.findViewById(R.id.crisp_sdk_send).performClick();
        StandIn.await("message sent", () -> server.session(session).getMessages().size() == 1);
        // The invite is checked absent right after sending, so its later appearance can only
        // follow the minute's wait.
        assertNull(cache.getMessage(INVITE));
        // The controller's timer is a real one-minute java.util.Timer; wait it out.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper every 100 ms runs work that the timer thread posts to the UI
            // thread as it arrives, instead of leaving it queued until the next idle.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Both the cached invite and the server-side game value are awaited, because the
        // assertions below read each of them.
        StandIn.await("game invite and its state at the server", () -> cache.getMessage(INVITE) != null
                && game(server, session) != null);
        JsonElement possible = game(server, session);
        // While the invite stands, the server holds the string "default"; possible keeps this
        // element for the inequality checks that follow.
        assertEquals("default", possible.getAsString());
        // The session's state at the server while the invite stands, as a later join would give it.
        JsonObject joined = null;
        // Fetches the server's /sessions listing over HTTP and keeps the entry whose session_id
        // matches; if several entries match, the last one wins.
        for (JsonElement each : JsonParser.parseString(new String(new URL(server.httpUrl() + "/sessions").openStream()
                .readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray()) {
            if (session.equals(each.getAsJsonObject().get("session_id").getAsString())) {
                joined = each.getAsJsonObject();
            }
        }
        assertNotNull(joined);

        assertEquals("Our team may take a few minutes to reply.\nWould you like to play a game while you wait?\n"
                + "🕹 Yes, let us play\nNo, thanks\n", StandIn.texts(invite(activity)));
        // "No": the invite goes and the declined state is kept with the session.
        choose(activity, 1);
        // Declining is confirmed on both sides: the cached invite is removed, and the server's
        // game value moves away from "default", here to "false".
        StandIn.await("declined", () -> cache.getMessage(INVITE) == null && !possible.equals(game(server, session)));
        assertEquals("false", game(server, session).getAsString());
        // The cached session's storage data then records that a game status exists and that a game
        // is no longer possible.
        assertTrue(cache.getSession().getStorageData().hasGameStatus());
        assertFalse(cache.getSession().getStorageData().isGamePossible());

        // Joined again with the invite still standing, it shows at once; "yes" opens the game.
        server.emitToSession(session, "session:joined", joined);
        StandIn.await("invite again", () -> cache.getMessage(INVITE) != null);
        assertFalse(gameShown(activity.getSupportFragmentManager()));
        choose(activity, 0);
        // Answering yes shows the game panel and also removes the invite, with the server's game
        // value again changed from "default".
        StandIn.await("game panel", () -> gameShown(activity.getSupportFragmentManager()));
        StandIn.await("invite answered", () -> cache.getMessage(INVITE) == null && !possible.equals(game(server, session)));
        // Its stop button ends the game and returns to the chat, which stays open.
        activity.findViewById(R.id.crisp_sdk_chat_game_stop).performClick();
        StandIn.await("game panel closed", () -> !gameShown(activity.getSupportFragmentManager()));
        // Stopping the game leaves the activity running; the test then finishes it itself and
        // drives it down through pause, stop and destroy.
        assertFalse(activity.isFinishing());
        controller.get().finish();
        controller.pause().stop().destroy();
    }
}
