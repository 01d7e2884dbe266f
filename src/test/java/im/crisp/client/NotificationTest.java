/*
 * Exercises push handling through the Firebase messaging service the app declares, under
 * Robolectric. deliver resolves that service by its messaging action and starts it with an intent;
 * message builds such an intent from sender, website, session, title and body extras;
 * notifications reads what the shadow NotificationManager holds. The first test walks token
 * storage and registration, the dropping of foreign or unpermitted messages, posting and replacing
 * a notification, and opening the chat from its tap. The second checks that a message or a tap for
 * a session the cache does not hold is dropped.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.notification.CrispNotificationClient;
import im.crisp.client.internal.cache.DiskStore;

/**
 * J9: push notifications through the Firebase stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Starts the service the app declares for Firebase messages with the intent, as Firebase does.
     */
    private static void deliver(Intent intent) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent query = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        // The service class is found by resolving ACTION_MESSAGING_EVENT within this package, so
        // the subclass the manifest declares is the one started.
        String name = context.getPackageManager().resolveService(query, 0).serviceInfo.name;
        // create followed by startCommand with flags 0 and start id 1 runs the service's lifecycle
        // once for this intent.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    /**
     * The extras take the shape of a data message: sender decides whether the SDK handles it,
     * website_id and session_id select the session, and title and body become the notification's
     * title and text.
     */
    private static Intent message(String sender, String website, String session, String body) {
        Bundle data = new Bundle();
        data.putString("sender", sender);
        data.putString("website_id", website);
        data.putString("session_id", session);
        data.putString("title", "Operator");
        data.putString("body", body);
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(data);
    }

    private static ShadowNotificationManager notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void tokenRegistersAndAMessageNotifiesAndOpensTheChat() throws Exception {
        StandIn.server();
        Application context = RuntimeEnvironment.getApplication();
        StandIn.firebase(context);
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A launcher activity is registered so the notification's tap has a host entry activity to
        // start; tapped[0] is later used to build it.
        ComponentName launcher = new ComponentName(context, "host.MainActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, main);

        Crisp.configure(context, "website-j9");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        DiskStore cache = DiskStore.getInstance(context);
        StandIn.await("session joined", () -> cache.getSessionId() != null);
        String session = cache.getSessionId();

        // A token delivered before the website's notifications are on is kept, not sent.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-j9"));
        // The token is stored in the cache even though it is not yet registered at the server.
        assertEquals("token-j9", cache.getNotificationToken());
        // The server pushes the website's settings: the chat turns notifications on and registers.
        StandIn.server().emitToSession(session, "settings", JsonParser.parseString(
                new String(new URL(StandIn.server().settingsBaseUrl() + "website-j9/").openStream().readAllBytes(),
                        StandardCharsets.UTF_8)).getAsJsonObject());
        StandIn.await("token registered",
                () -> StandIn.server().session(session).getNotificationTokens().contains("token-j9"));
        // The host's own fetch runs on the messaging executor (TaskRunner case 16) and registers too.
        String[] fetched = {null};
        // The one-element array lets the lambda hand the token back; the wait polls it until the
        // callback has run.
        CrispNotificationClient.requestToken(token -> fetched[0] = token);
        StandIn.await("token fetched", () -> fetched[0] != null);
        CrispNotificationClient.sendTokenToCrisp(context, fetched[0]);
        StandIn.await("fetched token registered",
                () -> StandIn.server().session(session).getNotificationTokens().contains(fetched[0]));

        ShadowNotificationManager notifications = notifications(context);
        // Left alone: a message that is not the SDK's, and any message while the host may not post.
        deliver(message("someone-else", "website-j9", session, "not ours"));
        // The permission is denied only for the second delivery and granted again afterwards, so
        // each of the two dropped cases is tried on its own.
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        deliver(message("crisp", "website-j9", session, "Hello"));
        assertEquals(0, notifications.size());
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        deliver(message("crisp", "website-j9", session, "Hello"));
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Operator", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel the notification names must exist in the NotificationManager.
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel(posted.getChannelId()));

        // The next message of the website replaces it and says earlier ones were folded in.
        deliver(message("crisp", "website-j9", session, "Again"));
        assertEquals(1, notifications.size());
        // The earlier body is not kept in the text; only the marker line and the newest body
        // remain.
        assertEquals("[…]\nAgain", notifications.getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString());

        // The content intent carries a stack of intents: the last one targets ChatActivity, and
        // the first starts the host's launcher activity.
        Intent[] tapped = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntents();
        Intent chat = tapped[tapped.length - 1];
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(CrispNotificationClient.isCurrentSession(context, chat));
        // The host's activity, started by the tap, hands the intent on.
        Activity host = Robolectric.buildActivity(Activity.class, tapped[0]).setup().get();
        // A copy without the sender extra is refused by openChatbox, while the original opens the
        // chat from the host activity.
        Intent foreign = new Intent(chat);
        foreign.removeExtra("sender");
        assertFalse(CrispNotificationClient.openChatbox(host, foreign));
        assertTrue(CrispNotificationClient.openChatbox(host, chat));
        assertEquals(ChatActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    @Test
    public void aMessageOrTapForASessionNotStoredIsDropped() throws Exception {
        // No server is started and nothing is configured here, so the cache holds no session for
        // these ids: delivery posts nothing, and openChatbox returns false without starting an
        // activity.
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        deliver(message("crisp", "website-j9x", "session_j9x", "Hello"));
        assertEquals(0, notifications(context).size());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent tap = new Intent().putExtra("sender", "crisp").putExtra("website_id", "website-j9x")
                .putExtra("session_id", "session_j9x");
        assertFalse(CrispNotificationClient.openChatbox(host, tap));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
