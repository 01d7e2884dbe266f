/*
 * Tests the notification opt-in row that the chat places in its message list. optInRow prepares a
 * fresh chat with Firebase set up and POST_NOTIFICATIONS denied, waits until the session exists
 * and notifications are enabled, and sends a first message. It then returns the laid-out row under
 * message id -10007 once its last choices read "Notify me" and "No, thanks". answer taps a choice,
 * waits for the row to go and checks the status became REPLIED. The two tests differ only in the
 * choice tapped and in whether the activity then requests the permission.
 */
package im.crisp.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.notification.CrispNotificationClient.PermissionRequestState;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.messages.MessageListAdapter;

/**
 * J16: with Firebase set up and notifications not yet allowed, the chat offers a notification
 * opt-in row once the user has written; either answer removes it for good, and "ok" asks for the
 * permission.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationOptInTest {

    private ActivityController<ChatActivity> controller;
    private DiskStore cache;

    @After
    public void close() {
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /** Opens the chat without the permission, writes a first message and returns the opt-in row. */
    private View optInRow(String website) {
        StandIn.server();
        Application context = RuntimeEnvironment.getApplication();
        StandIn.firebase(context);
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Crisp.configure(context, website);
        controller = Robolectric.buildActivity(ChatActivity.class).setup();
        cache = DiskStore.getInstance(context);
        StandIn.await("session joined and notifications on", () -> cache.getSession() != null && cache.getNotificationEnabled());

        EditText input = controller.get().findViewById(R.id.crisp_sdk_compose_input_edittext);
        input.setText("Hello?");
        controller.get().findViewById(R.id.crisp_sdk_send).performClick();

        RecyclerView list = controller.get().findViewById(R.id.crisp_sdk_fragment_messages);
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        StandIn.await("opt-in row", () -> adapter.getPositionForMessageId(-10007L) >= 0);
        // The cache status is ASKED as soon as the row is placed; answer later expects REPLIED.
        assertEquals(PermissionRequestState.ASKED, cache.getNotificationStatus());
        int position = adapter.getPositionForMessageId(-10007L);
        list.scrollToPosition(position);
        // A fixed 1080 by 1920 layout binds the row's view holder, so its texts and choice
        // children can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The assertion message carries the row's full texts, so a failure shows what the row
        // actually held.
        assertTrue(StandIn.texts(row), StandIn.texts(row).endsWith("Notify me\nNo, thanks\n"));
        return row;
    }

    /** Taps a choice of the row and waits for the row to go. */
    private void answer(View row, int choice) {
        ((ViewGroup) row.findViewById(R.id.crisp_sdk_choices_recycler)).getChildAt(choice).performClick();
        RecyclerView list = controller.get().findViewById(R.id.crisp_sdk_fragment_messages);
        StandIn.await("opt-in row removed",
                () -> ((MessageListAdapter) list.getAdapter()).getPositionForMessageId(-10007L) < 0);
        assertEquals(PermissionRequestState.REPLIED, cache.getNotificationStatus());
        // Answered: a later check for the row places none.
        ChatController.getInstance().clearSessionRequest();
        assertNull(cache.getMessage(-10007L));
    }

    @Test
    public void okAnswersAndAsksForThePermission() {
        View row = optInRow("j16-optin");
        answer(row, 0);
        // The permission request is awaited rather than asserted at once, because it may be issued
        // after the click returns.
        StandIn.await("permission asked",
                () -> shadowOf(controller.get()).getLastRequestedPermission() != null);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void noThanksAnswersWithoutAsking() {
        answer(optInRow("j16-optin-no"), 1);
        // Idling the main looper first runs any posted work, so a request made late would still be
        // seen before the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }
}
