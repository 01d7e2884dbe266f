package im.crisp.client.internal.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.messages.MessageListAdapter;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.theme.ThemedEdgeEffectFactory;
import im.crisp.client.internal.util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the chat message list. The adapter lives from attach to detach, the list view from view
 * creation to view destruction, and chat events are heard only between resume and pause.
 */
public final class MessagesFragment extends Fragment {

    /**
     * Shared by all instances and computed once, from the first context attached. It holds 15 dp,
     * e.g. 45 px at density 3, and zero means not yet computed.
     */
    private static int basePadding = 0;

    /**
     * scrollRequested and pendingScroll track the session-join scroll: neither set, then requested
     * on join, then pending once that scroll goes idle. Nothing here resets pendingScroll, so
     * later joins never scroll again in this instance.
     */
    private boolean scrollRequested;
    private boolean pendingScroll;
    MessageListAdapter messageAdapter;
    private RecyclerView recyclerView;
    // Callbacks
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // The total amount of pixels scrolled by user in vertical axis.
        private int totalDy = 0;

        /**
         * Sends 'read' receipts for visible messages each SCROLL_IDLE callback (when scrolling
         * stopped).
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Work is done only when scrolling stops, not on every frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The first idle after the join scroll ends a programmatic scroll, so it is not
                // reported as user scrolling.
                if (scrollRequested && !pendingScroll) {
                    // The scroll requested after joining the session has settled.
                    scrollRequested = false;
                    pendingScroll = true;
                } else {
                    // Sends the amount of pixels scrolled by the user, in dp.
                    int totalDpDy = DensityUtils.pxToDp(recyclerView.getContext(), this.totalDy);
                    // totalDy is never reset, so this reports the running total since the listener
                    // was created, converted to dp.
                    ChatController.getInstance().sendColor(totalDpDy);
                }
                // Sends read receipts for visible messages only.
                sendVisibleMessagesRead();
            }
        }

        /**
         * Accumulates the amount of pixels scrolled in vertical axis.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dy is negative when scrolling up, so the total is a net offset rather than the
            // distance travelled.
            this.totalDy += dy;
        }
    };
    /**
     * One instance per fragment, so the listener added in onResume is the same one removed in
     * onPause.
     */
    private final ChatController.EventListener chatListener = new MessagesEventListener(this);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Zero means unset. Later fragments reuse the value computed from the first context's
        // density.
        if (MessagesFragment.basePadding == 0) {
            MessagesFragment.basePadding = DensityUtils.dpToPx(context, 15);
        }
        DiskStore crispSingleton = DiskStore.getInstance(context);
        // A new adapter is made on each attach. onDetach drops it, which is why callers check it
        // for null.
        messageAdapter = new MessageListAdapter(crispSingleton.groupMessagesByDate(), crispSingleton.getSettings());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View messagesView = inflater.inflate(R.layout.crisp_sdk_fragment_messages, container, false);
        recyclerView = messagesView.findViewById(R.id.crisp_sdk_fragment_messages);
        // The adapter already exists here because onAttach runs before view creation.
        recyclerView.setAdapter(messageAdapter);
        setEdgeEffect(requireContext());
        addScrollListener();
        return messagesView;
    }

    @Override
    public void onDestroyView() {
        // Paired with addScrollListener in onCreateView.
        removeScrollListener();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // recyclerView is still set after onDestroyView, so the last view is unhooked from the
        // adapter here.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        messageAdapter = null;
    }

    /* Lifecycle */

    @Override
    public void onPause() {
        // Events are received only while the fragment is resumed.
        ChatController.getInstance().removeListener(chatListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatController.getInstance().addListener(chatListener);
    }

    void scrollToLastItem() {
        // Does nothing once the fragment has detached.
        if (messageAdapter != null) {
            // Scroll to last item in the list.
            recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    /**
     * Removes a previously added listener for scroll events.
     */
    private void removeScrollListener() {
        // Removing a listener that was never added does nothing.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Sends 'read' receipts for visible items, if any.
     */
    private void sendVisibleMessagesRead() {
        ChatController chatController = ChatController.getInstance();
        // The layout must use a LinearLayoutManager, or this cast throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Sends 'read' receipts for visible messages only.
        int visibleItemId = layoutManager.findLastCompletelyVisibleItemPosition();
        // findLastCompletelyVisibleItemPosition returns -1 when no item is fully visible.
        List<Long> messageIds = messageAdapter.getPendingMessageIds(visibleItemId);
        chatController.sendReadReceipts(messageIds);

        // The last item is fully visible.
        if (visibleItemId == messageAdapter.getItemCount() - 1) {
            chatController.updateSessionFlag(false);
        }
    }

    /* Scrolling */

    /**
     * Adds a scroll listener for establishing content visibility and sending 'read' receipts for
     * all messages client receives.
     */
    private void addScrollListener() {
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Marks the message read if it is unread and its item is on screen.
     *
     * @param message message
     */
    @MainThread
    void markReadIfVisible(@NonNull ChatMessage message) {
        // Marking a message read only makes sense if it currently unread.
        if (message.isUnread()) {
            // The fingerprint is both the adapter lookup key and the id sent in the receipt.
            long messageId = message.getFingerprint();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int itemPosition = messageAdapter.getPositionForMessageId(messageId);
            // Any position up to the last fully visible one counts as on screen; a -1 result, a
            // message the list does not hold, does not.
            if (itemPosition != -1 && itemPosition <= lastVisibleItemPosition) {
                // The selected message is currently on screen, so we send "read" receipts.
                ChatController.getInstance().sendReadReceipts(
                        Collections.singletonList(messageId));
            } else {
                // The message is not visible.
                ChatController.getInstance().updateSessionFlag(true);
            }
        }
    }

    public void setBannerHeight(int inset) {
        if (recyclerView != null) {
            int left = recyclerView.getPaddingLeft();
            int right = recyclerView.getPaddingRight();
            int bottom = recyclerView.getPaddingBottom();
            // The top is rebuilt from basePadding each time, so insets never add up: a 45 px base
            // plus a 60 px inset gives 105 px.
            int top = MessagesFragment.basePadding + inset;
            recyclerView.setPadding(left, top, right, bottom);
        }
    }

    void setEdgeEffect(Context context) {
        recyclerView.setEdgeEffectFactory(new ThemedEdgeEffectFactory(context));
    }

    public void setAlertHeight(int inset) {
        if (recyclerView != null) {
            int left = recyclerView.getPaddingLeft();
            int top = recyclerView.getPaddingTop();
            int right = recyclerView.getPaddingRight();
            // The bottom padding is the inset alone, with no base added.
            int bottom = inset;
            recyclerView.setPadding(left, top, right, bottom);
            if (bottom > 0) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visible = layoutManager.findLastVisibleItemPosition();
                int last = layoutManager.getItemCount() - 1;
                // Acts only when something is visible and that item is the last one.
                if (visible > -1 && visible >= last) {
                    recyclerView.smoothScrollToPosition(visible);
                }
            }
        }
    }

    /* Updates */

    /**
     * Scrolls to the given message ID.
     *
     * @param messageId The fingerprint of the message to scroll to.
     */
    @MainThread
    void scrollToMessageId(long messageId) {
        scrollToMessage(messageId, null);
    }

    @MainThread
    void scrollToMessageUpdate(ContactChannel.ChatStorageEntry updateEntry) {
        // A fixed fingerprint, looked up the same way as a real message id.
        long entryFp = -10002L;
        scrollToMessage(entryFp, updateEntry);
    }

    @MainThread
    private void scrollToMessage(long messageId, ContactChannel.ChatStorageEntry updateEntry) {
        if (messageAdapter != null) {
            int itemPosition = messageAdapter.getPositionForMessageId(messageId);
            // -1 means the id is not in the adapter, and nothing is scrolled or refreshed.
            if (itemPosition != -1) {
                final int position = itemPosition;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View child = layoutManager.findViewByPosition(position);
                // The row is updated in place only when it is fully visible. Otherwise the update
                // waits until the scroll toward it goes idle.
                if (child == null || !layoutManager.isViewPartiallyVisible(child, true, false)) {
                    // One-shot listener: on the first idle it removes itself, then updates the row
                    // at the position captured before scrolling.
                    RecyclerView.OnScrollListener tempListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView scrolledRecyclerView, int newState) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                scrolledRecyclerView.removeOnScrollListener(this);
                                if (updateEntry != null) {
                                    messageAdapter.updateRowAt(position, updateEntry);
                                } else {
                                    messageAdapter.refreshItemAt(position);
                                }
                            }
                        }
                    };
                    // Added before the scroll starts, so the idle that ends the scroll is not
                    // missed.
                    recyclerView.addOnScrollListener(tempListener);
                    recyclerView.smoothScrollToPosition(position);
                } else if (updateEntry != null) {
                    messageAdapter.updateRowAt(position, updateEntry);
                } else {
                    messageAdapter.refreshItemAt(position);
                }
            }
        }
    }

    @MainThread
    void scrollOnSessionJoined(@NonNull Context context, SessionJoinedEvent sessionJoinedEvent) {
        // Runs at most once per instance; see the two flags.
        if (!pendingScroll && !scrollRequested) {
            scrollRequested = true;
            // The offset comes from the session's stored data, in dp, converted here to px.
            int translate = DensityUtils.dpToPx(context, sessionJoinedEvent.getStorageData().getScrollPosition());
            // Read now, before the posted task runs.
            int scrollY = recyclerView.getScrollY();
            // A zero delay still queues the task behind work already pending on the main thread.
            recyclerView.postDelayed(() -> scrollToOffset(translate, scrollY), 0);
        }
    }

    private void scrollToOffset(int scrollTo, int scrollBy) {
        // The difference is passed on: an offset of 300 px with scrollY 0 gives 300.
        recyclerView.smoothScrollBy(0, scrollTo - scrollBy);
    }
}
