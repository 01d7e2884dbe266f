/*
 * Central bus between the socket layer, the disk cache and the chat screens. Inbound socket events
 * arrive through onEvent and are routed by name in dispatchEvent. They update the cached session
 * and messages in DiskStore and are then fanned out to weakly held EventListener instances and,
 * for real messages, to the host callbacks on Crisp. Outbound actions take the reverse path: the
 * cached session is changed and stored first, then a request is sent once
 * NetworkChecks.runWithSocket hands over a socket. Session data and segments are batched and
 * flushed by timers, and further timers expire pending messages, end typing indicators and arm the
 * wait game.
 */
package im.crisp.client.internal.bus;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import android.content.Context;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.external.data.Company;
import im.crisp.client.external.data.SessionEvent;
import im.crisp.client.external.data.message.Message;
import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.external.notification.CrispNotificationClient;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.content.AnimationMessage;
import im.crisp.client.internal.content.FileMessage;
import im.crisp.client.internal.content.MessageContent;
import im.crisp.client.internal.content.MessageDraft;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.data.Operator;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.data.SessionData;
import im.crisp.client.internal.error.InvalidEmailException;
import im.crisp.client.internal.compose.ArticleSuggestedEvent;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.compose.BucketUrlUploadGeneratedEvent;
import im.crisp.client.internal.compose.ComposeEvent;
import im.crisp.client.internal.compose.AnimationsListedEvent;
import im.crisp.client.internal.compose.MessageReadAckEvent;
import im.crisp.client.internal.compose.MessageReceivedEvent;
import im.crisp.client.internal.compose.MessageRemovedEvent;
import im.crisp.client.internal.compose.MessageSentEvent;
import im.crisp.client.internal.compose.MessageUpdatedEvent;
import im.crisp.client.internal.compose.WebsiteUsersAvailableEvent;
import im.crisp.client.internal.model.SettingsHelper;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.network.events.outbound.BucketUrlUploadGenerateEvent;
import im.crisp.client.internal.outbound.HelpdeskArticleSearchRequest;
import im.crisp.client.internal.outbound.HelpdeskArticleSuggestRequest;
import im.crisp.client.internal.outbound.MediaAnimationListRequest;
import im.crisp.client.internal.outbound.MessageAcknowledgeDeliveredRequest;
import im.crisp.client.internal.outbound.MessageAcknowledgePendingRequest;
import im.crisp.client.internal.outbound.MessageAcknowledgeReadReceivedRequest;
import im.crisp.client.internal.outbound.MessageComposeSendRequest;
import im.crisp.client.internal.outbound.MessageReceivedLocalEvent;
import im.crisp.client.internal.outbound.MessageReceivedMirrorEvent;
import im.crisp.client.internal.outbound.MessageSendRequest;
import im.crisp.client.internal.outbound.MessageUpdateRequest;
import im.crisp.client.internal.outbound.NotificationRegisterRequest;
import im.crisp.client.internal.outbound.NotificationUnregisterRequest;
import im.crisp.client.internal.outbound.SessionEventRequest;
import im.crisp.client.internal.outbound.SessionFeedbackRateRequest;
import im.crisp.client.internal.outbound.SessionSetAvatarRequest;
import im.crisp.client.internal.outbound.SessionSetCompanyRequest;
import im.crisp.client.internal.outbound.SessionSetDataRequest;
import im.crisp.client.internal.outbound.SessionSetEmailRequest;
import im.crisp.client.internal.outbound.SessionSetNicknameRequest;
import im.crisp.client.internal.outbound.SessionSetPhoneRequest;
import im.crisp.client.internal.outbound.SessionSetSegmentsRequest;
import im.crisp.client.internal.outbound.StorageSyncUpdateRequest;
import im.crisp.client.internal.payload.ErrorEvent;
import im.crisp.client.internal.payload.OutboundEvent;
import im.crisp.client.internal.state.Smiley;
import im.crisp.client.internal.theme.MapUtils;
import im.crisp.client.internal.theme.WeakRef;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements NetworkChecks.EventSink so the socket can deliver events, errors and start/stop to
 * it. The first added listener triggers enqueueSessionSend, and removing the last one calls
 * removeEventSink. Calls arrive from UI code, socket callbacks and the controller's own Timer
 * threads. The listener list, the queued session data and the queued segments are each guarded by
 * their own monitor.
 */
public final class ChatController implements NetworkChecks.EventSink {
    private static final String TAG = "CrispBus";

    /**
     * Interval of the expiry check: the first run comes 5000 ms after scheduling, and the check
     * repeats every 5000 ms.
     */
    private static final int PERIOD_MS = 5000;
    /**
     * Delay after a tracked send before the wait-game state becomes POSSIBLE; 60000 ms is one
     * minute.
     */
    private static final int POSSIBLE_DELAY_MS = 60000;
    /**
     * Debounce delay shared by the session data flush and the segments flush; each new
     * sendSessionDataMap or sendSegments call restarts the 6000 ms wait.
     */
    private static final int SESSION_DATA_DELAY_MS = 6000;
    /**
     * A pending message expires once more than 30000 ms have passed since its send timestamp. Take
     * a message stamped as the check is scheduled: it is seen at 5, 10 … 30 s and is not yet
     * expired at 30 s, because 30000 is not greater than 30000. It expires on the 35 s run.
     */
    private static final int MESSAGE_EXPIRY_MS = 30000;

    /**
     * Created by the first getInstance call and then reused for the life of the process.
     */
    private static ChatController instance;

    /**
     * Listeners are held through WeakRef so a screen that is never removed can still be collected.
     * Entries whose referent is gone are pruned before every listener notification. Every read and
     * write of the list synchronizes on the list itself.
     */
    private final ArrayList<WeakRef<EventListener>> listeners = new ArrayList<>();
    /**
     * Cache captured when the controller is built. handleCompose, the expiry task and the
     * pending-message checks use this field, while most other methods fetch
     * DiskStore.getExistingInstance() on each call.
     */
    private final DiskStore storage = DiskStore.getExistingInstance();
    /**
     * Session data queued by sendSessionDataMap until the debounced task sends it; guarded by
     * synchronizing on this object.
     */
    private final JsonObject sessionData = new JsonObject();
    /**
     * Each Timer owns one background thread. The paired TimerTask field holds the task currently
     * scheduled on it, so that task can be cancelled.
     */
    private final Timer sessionDataTimer = new Timer();
    /**
     * Segments queued by sendSegments, guarded by synchronizing on this list together with
     * replaceSegments.
     */
    private final ArrayList<String> segments = new ArrayList<>();
    private final Timer segmentsTimer = new Timer();
    private final Timer possibleTimer = new Timer();
    private final Timer delayTimer = new Timer();
    private final Timer expiryTimer = new Timer();
    /**
     * Set when any queued sendSegments call asked to replace all segments. It is OR-ed in, so a
     * later additive call cannot drop it, and it is reset after each flush.
     */
    private boolean replaceSegments;
    /**
     * Current task per timer, or null. A cancelled TimerTask cannot be scheduled again, so every
     * schedule builds a new task and every cancel sets the field back to null.
     */
    private TimerTask segmentsTask;
    private TimerTask possibleTask;
    private TimerTask delayedTask;
    private TimerTask expiryTask;
    private TimerTask sessionDataTask;

    /**
     * Retrieve the one and only instance.
     */
    public static ChatController getInstance() {
        // The first call creates the instance; later calls return the same one.
        if (instance == null) {
            instance = new ChatController();
        }
        return instance;
    }

    public void removeListener(EventListener listener) {
        // A new wrapper is built only to find the stored one, so removal depends on WeakRef's own
        // equality rather than on the identity of the wrapper.
        WeakRef<EventListener> reference = new WeakRef<>(listener);

        synchronized (listeners) {
            listeners.remove(reference);

            Crisp.log(Logger.Level.DEBUG, TAG, "Removing listener. Number of listeners is " + listeners.size() + ".");

            // With no listeners left, onStop cancels every timer task and the controller detaches
            // from the socket, so no further events reach it until addListener attaches it again.
            // If no socket can be obtained, the error is ignored and the controller stays
            // attached.
            if (listeners.isEmpty()) {
                NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                    @Override
                    public void onSocket(NetworkChecks socket) {
                        onStop();
                        socket.removeEventSink(ChatController.this);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Do nothing
                    }
                });
            }
        }
    }

    public void addListener(EventListener listener) {
        WeakRef<EventListener> reference = new WeakRef<>(listener);

        synchronized (listeners) {
            // Duplicates are ignored, so a listener registered twice is still notified once per
            // event, and a single removeListener takes it out.
            if (!listeners.contains(reference)) {
                listeners.add(reference);
                int count = listeners.size();

                Crisp.log(Logger.Level.DEBUG, TAG, "Adding listener. Number of listeners is " + count + ".");

                // Only the step from zero to one listener attaches the controller to the socket;
                // later listeners share the existing attachment.
                if (count == 1) {
                    enqueueSessionSend();
                }
            }
        }
    }

    /**
     * Routes an inbound event by its name and casts it to the type that name carries, so a name
     * paired with another class would throw ClassCastException. Unknown names are dropped.
     * isCached is forwarded only to the three message handlers. There, true means a replay from
     * cache: stored state is updated and listeners are told, but no acknowledgements, storage
     * syncs or host callbacks are sent.
     */
    public void dispatchEvent(ErrorEvent event, boolean isCached) {
        switch (event.getEventName()) {
            case "bucket:url:upload:generated":
                notifyBucketUrl((BucketUrlUploadGeneratedEvent) event);
                break;
            case "session:request:purge":
                handlePurgeRequest();
                break;
            case "message:updated":
                handleMessageEdited((MessageUpdatedEvent) event, isCached);
                break;
            case "message:sent":
                handleMessageSent((MessageSentEvent) event, isCached);
                break;
            case "message:received":
                handleMessageReceived((MessageReceivedEvent) event, isCached);
                break;
            case "message:compose:received":
                handleCompose((ComposeEvent) event);
                break;
            case "session:joined":
                handleSessionJoined((SessionJoinedEvent) event);
                break;
            case "helpdesk:article:suggested":
                notifyArticleSuggested((ArticleSuggestedEvent) event);
                break;
            case "website:users:available":
                handleUsersAvailable((WebsiteUsersAvailableEvent) event);
                break;
            case "message:removed":
                deleteMessage((MessageRemovedEvent) event);
                break;
            case "helpdesk:article:searched":
                notifyArticleSearched((ArticleSummary) event);
                break;
            case "message:acknowledge:read:send":
                handleAck((MessageReadAckEvent) event);
                break;
            case "session:request:feedback":
                handleFeedbackRequest();
                break;
            case "settings":
                notifySettings((SettingsEvent) event);
                break;
            case "media:animation:listed":
                notifyAnimationList((AnimationsListedEvent) event);
                break;
            case "session:feedback:rated":
                handleFeedbackRated();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(ErrorEvent event) {
        dispatchEvent(event, false);
    }

    @Override
    public void handleError(Throwable error) {
        // Only an InvalidEmailException whose message is exactly email:invalid_format is absorbed:
        // the session alerts are reset and synced instead of being reported. Any other error,
        // including that exception with another message, reaches listeners through error().
        if (error instanceof InvalidEmailException
                && "email:invalid_format".equals(error.getMessage())) {
            sendEmailInvalidNotice();
        } else {
            notifyError(error);
        }
    }

    @Override
    public void onStop() {
        // Cancelling first means none of these pending tasks starts after listeners hear
        // stopped(). The Timer threads themselves stay alive and can take new tasks.
        cancelPossibleTask();
        cancelSessionDataTask();
        cancelSegmentsSend();
        cancelDelayedTask();
        cancelExpiryTask();

        notifyStopped();
    }

    @Override
    public void onStart() {
        notifyStarted();
    }

    private void handlePurgeRequest() {
        // A purge unregisters the stored notification token when one exists. Listeners get
        // refreshed() in every branch: after the unregister is sent, when no socket is available,
        // and when no token is stored.
        final String token = DiskStore.getExistingInstance().getNotificationToken();

        if (token != null) {
            NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                @Override
                public void onSocket(NetworkChecks socket) {
                    socket.send(new NotificationUnregisterRequest(token));
                    notifyRefreshed();
                }

                @Override
                public void onError(Throwable error) {
                    notifyRefreshed();
                }
            });
        } else {
            notifyRefreshed();
        }
    }

    private void handleFeedbackRequest() {
        DiskStore cache = DiskStore.getExistingInstance();

        SessionJoinedEvent session = cache.getSession();
        SessionData data = null;

        if (session != null) {
            data = session.getStorageData();
        }

        // Nothing happens without cached session storage data, or when a feedback status is
        // already recorded, so a repeated request leaves an existing status untouched.
        if (data == null || data.hasFeedbackStatus()) {
            return;
        }

        data.setFeedback(SessionData.SessionIntent.FeedbackState.DEFAULT);

        // If the cache rejects the session, nothing is announced or synced and no rating picker is
        // added.
        if (!cache.setSession(session)) {
            return;
        }

        notifySessionJoined(session);

        final SessionData current = data;

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(StorageSyncUpdateRequest.forState(current));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });

        // The picker is added only after the state has been stored and synced. A null picker, or
        // an add the cache rejects, leaves the chat without it.
        ChatMessage message = ChatMessage.createRatingPicker();

        if (message != null && cache.addMessage(message)) {
            notifyMessageAdded(message);
        }
    }

    public void sendReplyNotice(boolean shouldUpdateNotification) {
        DiskStore cache = DiskStore.getExistingInstance();

        // markSessionRequested and markNotificationReplied pass true; clearSessionRequest passes
        // false and only refreshes the entry.
        if (shouldUpdateNotification) {
            cache.setNotificationStatus(CrispNotificationClient.PermissionRequestState.REPLIED);
        }

        // The optional REPLIED status is stored first. Beyond that, nothing is done while
        // hasUnreadMessages reports false, even if an entry at -10007 is stored.
        if (!cache.hasUnreadMessages()) {
            return;
        }

        ChatMessage notice = ChatMessage.createNotificationMessage();

        if (notice != null) {
            ChatMessage existing = cache.getMessage(-10007L);
            // mergeFrom receives the stored entry, or null when there is none, before the
            // replacement is written.
            notice.mergeFrom(existing);

            // Replacement is delete then add, so listeners get messageUpdated rather than a second
            // entry. If the delete or the add fails, nothing is announced, and a failed add after
            // a successful delete leaves no entry at all.
            if (existing != null && cache.deleteMessage(-10007L)
                    && cache.addMessage(notice)) {
                notifyMessageUpdated(notice);
            } else if (existing == null && cache.addMessage(notice)) {
                notifyMessageAdded(notice);
            }

            // Set whenever a notice was built, even if the cache rejected it, so a call with true
            // ends at ASKED, not REPLIED.
            cache.setNotificationStatus(CrispNotificationClient.PermissionRequestState.ASKED);
        } else {
            ChatMessage toRemove = cache.getMessage(-10007L);

            if (toRemove != null && cache.deleteMessage(-10007L)) {
                notifyMessageRemoved(toRemove);
            }
        }
    }

    public void setSessionIdentity(SessionData.SessionIntent.IdentityType identity) {
        SessionJoinedEvent session = DiskStore.getExistingInstance().getSession();

        if (session == null) {
            return;
        }

        SessionData data = session.getStorageData();
        data.setIdentity(identity);

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(StorageSyncUpdateRequest.forState(data));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });
    }

    public void setScrollPosition(int position) {
        DiskStore cache = DiskStore.getExistingInstance();

        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return;
        }

        SessionData data = event.getStorageData();

        // Only a changed position is stored and synced, so repeated callbacks at the same position
        // cost nothing. The sync is skipped if the cache rejects the session.
        if (position != data.getScrollPosition()) {
            data.setScroll(position);

            if (!cache.setSession(event)) {
                return;
            }

            NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                @Override
                public void onSocket(NetworkChecks socket) {
                    socket.send(StorageSyncUpdateRequest.forState(data));
                }

                @Override
                public void onError(Throwable error) {
                    // Do nothing
                }
            });
        }
    }

    private void handleFeedbackRated() {
        // The feedback-submitted message is added only when the SUBMITTED state was stored.
        if (!setSessionStatus(SessionData.SessionIntent.FeedbackState.SUBMITTED)) {
            return;
        }

        // The message is added after setSessionStatus has already removed any rating picker at
        // -10005.
        ChatMessage message = ChatMessage.createFeedbackSubmittedMessage();

        if (message != null && DiskStore.getExistingInstance().addMessage(message)) {
            notifyMessageAdded(message);
        }
    }

    /**
     * Brings the rating picker in line with the joined session's feedback state. It uses the same
     * delete-then-add replacement as the other fixed entries, so listeners see an update rather
     * than a second picker.
     */
    private void handleRatingPicker(SessionJoinedEvent event) {
        DiskStore cache = DiskStore.getExistingInstance();
        ChatMessage existing = cache.getMessage(-10005L);

        // While feedback is in its default state, the rating picker is kept under -10005. For any
        // other state it is removed.
        if (event.getStorageData().isFeedbackDefault()) {
            ChatMessage message = ChatMessage.createRatingPicker();

            if (message != null) {
                message.mergeFrom(existing);

                if (existing != null && cache.deleteMessage(-10005L)
                        && cache.addMessage(message)) {
                    notifyMessageUpdated(message);
                } else if (existing == null && cache.addMessage(message)) {
                    notifyMessageAdded(message);
                }
            }
        } else {
            if (existing != null && cache.deleteMessage(-10005L)) {
                notifyMessageRemoved(existing);
            }
        }
    }

    /**
     * Stores a feedback state and returns true only when the cache accepts the session. In that
     * case listeners get sessionJoined, the state is synced, and any rating picker at -10005 is
     * removed. Without a cached session, or when the store is rejected, nothing is announced;
     * handleFeedbackRated and rateSession use the result to decide whether to continue.
     */
    private boolean setSessionStatus(SessionData.SessionIntent.FeedbackState state) {
        DiskStore cache = DiskStore.getExistingInstance();

        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return false;
        }

        SessionData data = event.getStorageData();
        data.setFeedback(state);

        if (!cache.setSession(event)) {
            return false;
        }

        notifySessionJoined(event);

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onError(Throwable error) {
                // Do nothing
            }

            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(StorageSyncUpdateRequest.forState(data));
            }
        });

        ChatMessage toRemove = cache.getMessage(-10005L);

        if (toRemove != null && cache.deleteMessage(-10005L)) {
            notifyMessageRemoved(toRemove);
        }

        return true;
    }

    /**
     * Live history carried by the join event goes through onEvent, so each message is handled as
     * live. A fingerprint already cached becomes an update and any other becomes a received
     * message, and both paths send acknowledgements and syncs. Unlike in restoreHistory, the
     * user's own messages here are also handled as received.
     */
    private void handleHistoryMessagesForEvent(SessionJoinedEvent event) {
        DiskStore cache = DiskStore.getExistingInstance();
        List<ChatMessage> messages = event.getMessages();
        for (ChatMessage message : messages) {
            long fingerprint = message.getFingerprint();
            if (cache.containsMessage(fingerprint)) {
                MessageUpdatedEvent updateEvent = MessageUpdatedEvent.fromChatMessage(message);
                onEvent(updateEvent);
            } else {
                MessageReceivedEvent receivedEvent = MessageReceivedEvent.fromChatMessage(message);
                onEvent(receivedEvent);
            }
        }
    }

    // Replays the cached history and marks the unread messages as read.
    private void restoreHistory(SessionJoinedEvent event) {
        DiskStore cache = DiskStore.getExistingInstance();
        List<ChatMessage> messages = event.getStoredMessages();
        int size = messages.size();
        ArrayList<Long> receivedIds = new ArrayList<>(size);
        ArrayList<Long> sentIds = new ArrayList<>(size);
        // Each stored message is replayed with isCached true: cached fingerprints as updates, the
        // user's own messages as sent, and the rest as received. Nothing is acknowledged to the
        // server during the replay.
        for (ChatMessage message : messages) {
            long fingerprint = message.getFingerprint();
            boolean fromUser = message.isFromUser();
            if (cache.containsMessage(fingerprint)) {
                dispatchEvent(MessageUpdatedEvent.fromChatMessage(message), true);
            } else if (fromUser) {
                dispatchEvent(MessageSentEvent.fromChatMessage(message), true);
            } else {
                dispatchEvent(MessageReceivedEvent.fromChatMessage(message), true);
            }
            // Unread ids are split by author. Example: stored A (user, unread), B (operator,
            // unread) and C (operator, read) give sentIds [A] and receivedIds [B].
            if (message.isUnread()) {
                if (fromUser) {
                    sentIds.add(fingerprint);
                    continue;
                }
                receivedIds.add(fingerprint);
            }
        }
        // Both lists are marked read, but listeners get messagesRead only for the user's own
        // messages, and only when that marking changed the cache.
        cache.markMessagesRead(receivedIds);
        if (cache.markMessagesRead(sentIds)) {
            notifyMessagesRead(sentIds);
        }
    }

    /**
     * An update for a fingerprint that is not cached is ignored. A pending fingerprint is treated
     * as the server confirming the local message; any other is a content edit.
     */
    private void handleMessageEdited(MessageUpdatedEvent event, boolean refresh) {
        DiskStore cache = DiskStore.getExistingInstance();
        long fingerprint = event.getFingerprint();

        ChatMessage message = cache.getMessage(fingerprint);

        if (message == null) {
            return;
        }

        if (cache.isPendingMessage(fingerprint)) {
            // acknowledgeMessage(message, true) returns the confirmed copy, or null when nothing
            // was acknowledged. The event's content is not applied in this branch.
            ChatMessage replacement = cache.acknowledgeMessage(message, true);

            if (replacement != null) {
                // Live updates are acknowledged as delivered, synced and passed to the host, while
                // replays only notify listeners.
                if (!refresh) {
                    NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                        @Override
                        public void onSocket(NetworkChecks socket) {
                            socket.send(new MessageAcknowledgeDeliveredRequest(replacement));
                            socket.send(StorageSyncUpdateRequest.forMessage(replacement));
                        }

                        @Override
                        public void onError(Throwable error) {
                            // Do nothing
                        }
                    });
                    notifyMessageNew(replacement);
                }

                notifyMessageAcknowledged(replacement);
            }

            // Once nothing is pending, the periodic expiry check stops; the next send that
            // schedules it starts it again.
            if (storage.getPendingMessages().isEmpty()) {
                cancelExpiryTask();
            }
        } else {
            MessageContent content = event.getContent();

            // The event content's class is mapped to a message type, and the edit is dropped when
            // that type differs from the stored message's type, including when the class is not in
            // the map.
            ChatMessage.MessageType type = ChatMessage.MessageType.CLASS_TO_TYPE.get(content.getClass());

            if (type != message.getType()) {
                return;
            }

            // The content is replaced on the object returned by getMessage before updateMessage
            // writes it. If the write fails, nothing is announced or sent.
            message.replaceContent(content);

            if (!cache.updateMessage(message, false)) {
                return;
            }

            if (!refresh) {
                NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                    @Override
                    public void onSocket(NetworkChecks socket) {
                        socket.send(new MessageAcknowledgeDeliveredRequest(message));
                        socket.send(StorageSyncUpdateRequest.forMessage(message));
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Do nothing
                    }
                });

                notifyMessageNew(message);
            }

            notifyMessageUpdated(message);
        }
    }

    /**
     * Reconciles a user message the server reports as sent with the local copy sharing its
     * fingerprint, combined through mergeFrom.
     */
    private void handleMessageSent(MessageSentEvent event, boolean refresh) {
        DiskStore cache = DiskStore.getExistingInstance();
        ChatMessage message = event.toChatMessage();
        long fingerprint = message.getFingerprint();

        ChatMessage existing = cache.getMessage(fingerprint);
        message.mergeFrom(existing);

        // On a cached replay, the message is added and announced with messageSent. Otherwise, or
        // when that add fails, the stored copy is updated, falling back to an add, with no
        // listener call here. Whenever a write succeeds, the message is re-read so the
        // acknowledgement works on the stored version.
        if (refresh && cache.addMessage(message)) {
            message = cache.getMessage(fingerprint);
            notifyMessageSent(message);
        } else if (cache.updateMessage(message, true) || cache.addMessage(message)) {
            message = cache.getMessage(fingerprint);
        }

        // Listeners hear messageAcknowledged for any confirmed copy. Only live events also sync it
        // and report it to the host through Crisp.onMessageSent.
        ChatMessage confirmed = cache.acknowledgeMessage(message, true);

        if (confirmed != null) {
            notifyMessageAcknowledged(confirmed);

            if (!refresh) {
                NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                    @Override
                    public void onSocket(NetworkChecks socket) {
                        socket.send(StorageSyncUpdateRequest.forMessage(confirmed));
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });

                notifyMessageRemote(confirmed);
            }
        }

        // Checked on every path, including when nothing was acknowledged.
        if (storage.getPendingMessages().isEmpty()) {
            cancelExpiryTask();
        }
    }

    /**
     * The pending acknowledgement is sent before the cache is touched, so even a duplicate that
     * addMessage rejects is acknowledged as pending. Everything else waits for a successful add.
     */
    private void handleMessageReceived(MessageReceivedEvent event, boolean refresh) {
        DiskStore cache = DiskStore.getExistingInstance();

        ChatMessage message = event.toChatMessage();

        if (!refresh) {
            NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                @Override
                public void onSocket(NetworkChecks socket) {
                    socket.send(new MessageAcknowledgePendingRequest(message));
                }

                @Override
                public void onError(Throwable error) {
                    // Do nothing
                }
            });
        }

        if (!cache.addMessage(message)) {
            return;
        }

        notifyMessageAdded(message);

        // A live arrival is acknowledged as delivered and synced, and passed to the host. Its
        // author is then recorded as the session's operator, and handleCompose receives
        // ComposeEvent.stopTyping().
        if (!refresh) {
            NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                @Override
                public void onSocket(NetworkChecks socket) {
                    socket.send(new MessageAcknowledgeDeliveredRequest(message));
                    socket.send(StorageSyncUpdateRequest.forMessage(message));
                }

                @Override
                public void onError(Throwable error) {
                    // Do nothing
                }
            });
            notifyMessageNew(message);
            updateSessionOperator(message);
            handleCompose(ComposeEvent.stopTyping());
        }
    }

    /**
     * Applies a newly received message to the session's storage data. Its author becomes the
     * operator when different, and a shown wait-reply flag is cleared. A POSSIBLE wait game is
     * cleared through setGameState(null); otherwise the pending 60 s countdown is cancelled.
     */
    private void updateSessionOperator(ChatMessage message) {
        DiskStore cache = DiskStore.getExistingInstance();

        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return;
        }

        SessionData data = event.getStorageData();

        boolean hasChanges = false;
        MessageAuthor newOperator = message.getUser();

        // newOperator is dereferenced, so the message must carry an author; the stored operator it
        // is compared with may be null.
        if (!newOperator.equals(data.getOperator())) {
            hasChanges = true;
            data.setOperator(newOperator);
        }

        if (data.isWaitReplyShown()) {
            data.setWaitReply(false);
            hasChanges = true;
        }

        // setGameState stores and syncs the session on its own, so the game reset happens even
        // when hasChanges stays false.
        if (data.isGamePossible()) {
            setGameState(null);
        } else {
            cancelPossibleTask();
        }

        // Only real changes are stored, announced and synced. A message from the current operator
        // with no wait flag shown causes no write here.
        if (hasChanges && cache.setSession(event)) {
            notifySessionJoined(event);

            NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                @Override
                public void onSocket(NetworkChecks socket) {
                    socket.send(StorageSyncUpdateRequest.forState(data));
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        }
    }

    /**
     * The removed flag is set after deletion from the cache, on the instance handed to listeners
     * and to the storage sync, so the synced storage records the removal. An unknown fingerprint
     * or a failed delete does nothing.
     */
    private void deleteMessage(MessageRemovedEvent event) {
        DiskStore cache = DiskStore.getExistingInstance();
        long fingerprint = event.getFingerprint();
        ChatMessage message = cache.getMessage(fingerprint);
        if (message != null && cache.deleteMessage(fingerprint)) {
            message.setRemoved(true);
            notifyMessageRemoved(message);
            NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                @Override
                public void onSocket(NetworkChecks socket) {
                    socket.send(StorageSyncUpdateRequest.forMessage(message));
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        }
    }

    /**
     * Shows or hides the typing entry. Its presence is checked, and its removal done, by the fixed
     * fingerprint -10003.
     */
    private void handleCompose(ComposeEvent event) {
        ComposeEvent.ComposeType state = event.getType();
        boolean shouldIgnore = event.isExpired();

        switch (state) {
            case START:
                // A fresh START adds the entry only when it is absent, then rearms the auto-stop
                // after getRemainingTime() milliseconds, so a second START extends the indicator
                // instead of adding another. An expired START has no break and falls into the STOP
                // case, so it clears the indicator.
                if (!shouldIgnore) {
                    if (!storage.containsMessage(-10003L)) {
                        ChatMessage message = ChatMessage.createTypingMessage();
                        if (storage.addMessage(message)) {
                            notifyMessageAdded(message);
                        }
                    }
                    scheduleDelayedTask(event.getRemainingTime());
                    break;
                }
            case STOP: {
                ChatMessage message = storage.getMessage(-10003L);

                // The auto-stop is cancelled only when an entry was actually removed; a STOP with
                // nothing to remove leaves any scheduled task in place.
                if (message != null && storage.deleteMessage(-10003L)) {
                    notifyMessageRemoved(message);
                    cancelDelayedTask();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * When markMessagesRead reports no change, nothing is announced or synced. Otherwise listeners
     * get messagesRead, and the read state of the messages found in the cache is synced.
     */
    private void handleAck(MessageReadAckEvent event) {
        DiskStore cache = DiskStore.getExistingInstance();

        List<Long> ids = event.getFingerprints();

        if (!cache.markMessagesRead(ids)) {
            return;
        }

        notifyMessagesRead(ids);

        List<ChatMessage> messages = cache.getMessagesByIds(ids);

        if (!messages.isEmpty()) {
            NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                @Override
                public void onSocket(NetworkChecks socket) {
                    socket.send(StorageSyncUpdateRequest.forMessages(messages));
                }

                @Override
                public void onError(Throwable error) {
                    // Do nothing
                }
            });
        }
    }

    /**
     * Records availability and the time it was observed, then announces the session only if the
     * cache accepted it. Without a cached session the event is dropped.
     */
    private void handleUsersAvailable(WebsiteUsersAvailableEvent event) {
        DiskStore cache = DiskStore.getExistingInstance();

        SessionJoinedEvent session = cache.getSession();

        if (session == null) {
            return;
        }
        session.setUsersAvailable(event.isAvailable());
        session.setLastAvailable(new Date());

        if (cache.setSession(session)) {
            notifySessionJoined(session);
        }
    }

    private void handleSessionJoined(SessionJoinedEvent event) {
        DiskStore cache = DiskStore.getExistingInstance();

        // The storage is synced only when initAlertsIfMissing reports a change and the cache
        // accepts the session. The rest of the join runs regardless.
        boolean alertsInitialized = event.initAlertsIfMissing();
        if (cache.setSession(event) && alertsInitialized) {
            NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                @Override
                public void onSocket(NetworkChecks socket) {
                    socket.send(StorageSyncUpdateRequest.forState(event.getStorageData()));
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        }

        // The host hears the session id even when the cache rejected the event.
        Crisp.onSessionLoaded(event.getSessionId());

        // Join order: the greeting entry comes first, then cached history replayed without
        // acknowledgements, then the event's live history. Next come the -10002 and -10007 entries
        // and the game and rating state. Session data follows (the event's own, then anything
        // queued), then queued segments. sessionJoined comes last, so listeners see the session
        // after all message changes.
        sendPendingMessage();
        restoreHistory(event);
        handleHistoryMessagesForEvent(event);
        sendChatMessageUpdate();
        clearSessionRequest();
        handleGameStatus(event);
        handleRatingPicker(event);
        // event.getData() is merged into the cached session and sent as a SessionSetDataRequest.
        // The two debounced flushes are then armed for data and segments that were queued earlier.
        sendSessionDataUpdate(event.getData());
        scheduleSessionDataSend();
        scheduleSegmentsSend();
        notifySessionJoined(event);
    }

    /**
     * Does nothing without a cached session. When no entry exists at -10002, the session message
     * is added and the state synced. Otherwise listeners are asked for a contact field, EMAIL
     * before PHONE among the identity types in the settings; nothing happens when neither is
     * enabled or no settings are cached.
     */
    public void handleChatStarted() {
        final DiskStore cache = DiskStore.getExistingInstance();
        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return;
        }

        if (!cache.containsMessage(-10002L)) {
            ChatMessage sessionMessage = ChatMessage.createSessionMessage(true);
            if (sessionMessage != null && cache.addMessage(sessionMessage)) {
                notifyMessageAdded(sessionMessage);
                NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                    @Override
                    public void onSocket(NetworkChecks socket) {
                        socket.send(StorageSyncUpdateRequest.forState(event.getStorageData()));
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Do nothing
                    }
                });
            }
        } else {
            SettingsEvent settings = cache.getSettings();

            if (settings != null) {
                AbstractCollection<ContactChannel.ChatStorageEntry> sources = settings.settings.getIdentityTypes();

                if (sources.contains(ContactChannel.ChatStorageEntry.EMAIL)) {
                    notifyStorageEntry(ContactChannel.ChatStorageEntry.EMAIL);
                } else if (sources.contains(ContactChannel.ChatStorageEntry.PHONE)) {
                    notifyStorageEntry(ContactChannel.ChatStorageEntry.PHONE);
                }
            }
        }
    }

    /**
     * Resends a message already in the cache. It is marked delivering with a fresh send timestamp
     * before updateMessage, so expiry is measured from this attempt. A missing session or failed
     * update returns false, and true only means the message was stored. The send request, the
     * expiry check and messageSent all wait for the socket callback.
     */
    public boolean sendMessageWithListeners(ChatMessage message) {
        DiskStore cache = DiskStore.getExistingInstance();
        SessionJoinedEvent session = cache.getSession();

        message.setDelivering(true);
        message.setSendTimestamp(new Date());

        if (session == null || !cache.updateMessage(message, false)) {
            return false;
        }

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                scheduleExpiryCheck();
                socket.send(MessageSendRequest.create(message, session.getSessionId()));
                notifyMessageSent(message);
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });

        return true;
    }

    /**
     * Adds a new user message and sends it. wasSent is read from hasUnreadMessages before the add.
     * When it is false, the cache's local messages are collected first, and the follow-up in the
     * socket callback runs.
     */
    public boolean sendTrackedMessage(final ChatMessage message) {
        DiskStore cache = DiskStore.getExistingInstance();

        final boolean wasSent = cache.hasUnreadMessages();
        final boolean shouldUpdate = !wasSent;
        final List<ChatMessage> localMessages = !wasSent ?
                cache.getLocalMessages() :
                Collections.emptyList();

        SessionJoinedEvent session = cache.getSession();

        if (session == null || !cache.addMessage(message)) {
            return false;
        }

        final ChatMessage stored = cache.getMessage(message.getFingerprint());

        // The expiry check starts as soon as the message is stored, before any socket is
        // available.
        scheduleExpiryCheck();

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                // The mirrored local messages go out on the same socket before the user's message.
                if (!localMessages.isEmpty()) {
                    for (ChatMessage local : localMessages) {
                        socket.send(MessageReceivedMirrorEvent.fromChatMessage(local));
                    }
                }

                socket.send(MessageSendRequest.create(stored, session.getSessionId()));
                notifyMessageSent(stored);

                // When updateAlertsIfIncomplete changes the session and the cache stores it,
                // listeners and storage are updated and the message from createFromSession is
                // added. The notification entry is then refreshed, and the wait-game countdown may
                // be armed.
                if (shouldUpdate) {
                    if (session.updateAlertsIfIncomplete() && cache.setSession(session)) {
                        notifySessionJoined(session);
                        socket.send(StorageSyncUpdateRequest.forState(session.getStorageData()));
                        ChatMessage sessionMessage = ChatMessage.createFromSession();

                        if (sessionMessage != null && cache.addMessage(sessionMessage)) {
                            notifyMessageAdded(sessionMessage);
                        }
                    }

                    clearSessionRequest();

                    SettingsEvent settings = cache.getSettings();
                    // The possible-game timer is only armed when the wait game is enabled in the
                    // settings and no unsent messages remain.
                    boolean shouldSchedule = settings != null && settings.isWaitGameEnabled();
                    boolean hasPending = cache.hasUnsentMessages();

                    if (shouldSchedule && !hasPending) {
                        schedulePossibleTimeout();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });

        return true;
    }

    public void sendMessageFollowUp(ChatMessage message) {
        notifyMessageUpdated(message);
    }

    public void sendChannelChange(ContactChannel.ChatStorageEntry value) {
        notifyStorageEntry(value);
    }

    public void sendArticleSearch(ArticleSummary.Article article) {
        notifyArticle(article);
    }

    public void sendMessageUpdate(ChatMessage message) {
        notifyMessageChanged(message);
    }

    /**
     * Defaults to sending the edit to the server.
     */
    public boolean updateMessageContent(long fingerprint, MessageContent content) {
        return updateMessageContentWithSend(fingerprint, content, true);
    }

    /**
     * Replaces a cached message's content only with content of the exact same class, so the
     * message keeps its content type. With sendUpdate, the message is marked delivering with a new
     * send timestamp, stored, watched by the expiry check and sent as a MessageUpdateRequest.
     * Without it, the change is only stored, and sendUpdate is also passed on to storeMessage.
     */
    public boolean updateMessageContentWithSend(long fingerprint, MessageContent content, boolean sendUpdate) {
        DiskStore cache = DiskStore.getExistingInstance();
        ChatMessage message = cache.getMessage(fingerprint);

        if (message == null || !message.getContent().getClass().equals(content.getClass())) {
            return false;
        }

        message.replaceContent(content);

        if (sendUpdate) {
            message.setDelivering(true);
            message.setSendTimestamp(new Date());
        }

        if (!cache.storeMessage(message, false, sendUpdate)) {
            return false;
        }

        if (sendUpdate) {
            scheduleExpiryCheck();
            NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                @Override
                public void onSocket(NetworkChecks socket) {
                    socket.send(new MessageUpdateRequest(fingerprint, content));
                }

                @Override
                public void onError(Throwable error) {
                    // Do nothing
                }
            });
        }
        return true;
    }

    /**
     * Stores the avatar URL on the cached session before sending it. Returns false when no session
     * is cached or the cache rejects the change. true is returned before the request goes out, and
     * the request is dropped if no socket can be obtained.
     */
    public boolean sendUrl(URL url) {
        DiskStore cache = DiskStore.getExistingInstance();

        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return false;
        }

        event.setAvatar(url);

        if (!cache.setSession(event)) {
            return false;
        }

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(new SessionSetAvatarRequest(url));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });

        return true;
    }

    /**
     * Same store-then-send order as sendUrl: false without a session or on a rejected store, true
     * once stored.
     */
    public boolean sendCompany(Company company) {
        DiskStore cache = DiskStore.getExistingInstance();
        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return false;
        }

        event.setCompany(company);

        if (!cache.setSession(event)) {
            return false;
        }

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(new SessionSetCompanyRequest(company));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });

        return true;
    }

    public boolean sendEmail(String value) {
        return sendContactField(ContactChannel.ChatStorageEntry.EMAIL, value);
    }

    /**
     * Wraps one key in a JSON object and queues it through sendSessionDataMap, so it travels with
     * the next debounced flush rather than at once; the result is always true.
     */
    public boolean sendSessionBoolean(String key, boolean flag) {
        JsonObject data = new JsonObject();
        Boolean booleanFlag = flag;
        JsonPrimitive jsonFlag = new JsonPrimitive(booleanFlag);
        data.add(key, jsonFlag);
        return sendSessionDataMap(data);
    }

    public boolean sendPhoneSessionData(String value) {
        return sendContactField(ContactChannel.ChatStorageEntry.PHONE, value);
    }

    /**
     * Stores an email or phone on the cached session, removes the entry at -10002 and sends the
     * matching request. Any other entry type returns false without changes.
     */
    private boolean sendContactField(ContactChannel.ChatStorageEntry type, String value) {
        DiskStore cache = DiskStore.getExistingInstance();
        SessionJoinedEvent event = cache.getSession();
        ChatMessage message = cache.getMessage(-10002L);

        if (event == null) {
            return false;
        }

        OutboundEvent payload;

        switch (type) {
            case EMAIL:
                event.setEmail(value);
                payload = new SessionSetEmailRequest(value);
                break;
            case PHONE:
                event.setPhone(value);
                payload = new SessionSetPhoneRequest(value);
                break;
            default:
                payload = null;
                break;
        }

        if (payload == null || !cache.setSession(event)) {
            return false;
        }

        // Success needs either no entry at -10002 or its successful deletion. When the delete
        // fails, the method returns false and nothing is announced or sent, although the session
        // change has already been stored.
        if (message == null || cache.deleteMessage(-10002L)) {
            notifySessionJoined(event);

            if (message != null) {
                notifyMessageRemoved(message);
            }

            OutboundEvent finalPayload = payload;
            NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {

                @Override
                public void onSocket(NetworkChecks socket) {
                    // The set request goes first, then the storage sync of the session state.
                    socket.send(finalPayload);
                    socket.send(StorageSyncUpdateRequest.forState(event.getStorageData()));
                }

                @Override
                public void onError(Throwable error) {
                    // Do nothing
                }
            });

            return true;
        }

        return false;
    }

    /**
     * An empty list counts as success with no work. Otherwise the ids must change read state in
     * the cache, and then a read acknowledgement for all ids and a storage sync of the messages
     * found are sent. Listeners are not notified here, unlike in handleAck.
     */
    public boolean sendReadReceipts(final List<Long> ids) {
        if (ids.isEmpty()) {
            return true;
        }

        DiskStore cache = DiskStore.getExistingInstance();

        if (!cache.markMessagesRead(ids)) {
            return false;
        }

        final List<ChatMessage> messages = cache.getMessagesByIds(ids);

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(new MessageAcknowledgeReadReceivedRequest(ids));
                socket.send(StorageSyncUpdateRequest.forMessages(messages));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });

        return true;
    }

    public void sendTextUpdate(String key, String value) {
        notifySessionPair(key, value);
    }

    /**
     * Nothing is stored locally; the feedback state changes in handleFeedbackRated, driven by the
     * session:feedback:rated event.
     */
    public void sendFeedbackRate(int score, String comment) {
        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(new SessionFeedbackRateRequest(score, comment));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });
    }

    /**
     * Same store-then-send order as sendUrl: false without a session or on a rejected store, true
     * once stored.
     */
    public boolean sendSessionNickname(final String nickname) {
        DiskStore cache = DiskStore.getExistingInstance();

        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return false;
        }

        event.setNickname(nickname);

        if (!cache.setSession(event)) {
            return false;
        }

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(new SessionSetNicknameRequest(nickname));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });

        return true;
    }

    /**
     * A null value becomes JsonNull, so the key is sent with an explicit null rather than left
     * out. Example: key plan with null queues {"plan":null}.
     */
    public boolean sendSessionValue(String key, String value) {
        JsonObject data = new JsonObject();
        JsonElement replacement;
        if (value == null) {
            replacement = JsonNull.INSTANCE;
        } else {
            JsonPrimitive jsonValue = new JsonPrimitive(value);
            replacement = jsonValue;
        }

        data.add(key, replacement);
        return sendSessionDataMap(data);
    }

    /**
     * Same queueing as sendSessionBoolean, with the int boxed into a JsonPrimitive.
     */
    public boolean sendSessionInteger(String key, int value) {
        JsonObject data = new JsonObject();
        Integer intValue = value;
        JsonPrimitive jsonValue = new JsonPrimitive(intValue);
        data.add(key, jsonValue);
        return sendSessionDataMap(data);
    }

    /**
     * Registers the push token only when the app may post notifications and notifications are
     * enabled in the cache; otherwise a warning is logged and nothing is sent.
     */
    public void sendFcmToken(Context context, final String token) {
        if (CrispNotificationClient.canPostNotifications(context)
                && DiskStore.getExistingInstance().getNotificationEnabled()) {
            NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                @Override
                public void onSocket(NetworkChecks socket) {
                    socket.send(new NotificationRegisterRequest(token));
                }

                @Override
                public void onError(Throwable error) {
                    // Do nothing
                }
            });
            return;
        }

        Crisp.log(Logger.Level.WARN, "Crisp", "Abort FCM token sending, notifications are disabled or permission is denied");
    }

    public void sendTyping(boolean replaceState) {
        notifyReplaceState(replaceState);
    }

    public void sendTypingState(final String element, final boolean state) {
        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                // true maps to START and false to STOP for the given element.
                MessageComposeSendRequest.ComposeType type = state ?
                        MessageComposeSendRequest.ComposeType.START :
                        MessageComposeSendRequest.ComposeType.STOP;
                socket.send(new MessageComposeSendRequest(element, type));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });
    }

    /**
     * The upload request is recorded in the cache first, and only a recorded request is sent; the
     * outbound event itself is the payload.
     */
    public boolean sendBucketUrl(final BucketUrlUploadGenerateEvent event) {
        if (!DiskStore.getExistingInstance().setUpload(event)) {
            return false;
        }

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(event);
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });
        return true;
    }

    public void sendSessionEvents(final List<SessionEvent> events) {
        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(new SessionEventRequest(events));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });
    }

    public void requestMediaAnimations(String query) {
        OutboundEvent request = new MediaAnimationListRequest(query);
        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(request);
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });
    }

    public void postSmiley(Smiley event) {
        notifySmiley(event);
    }

    /**
     * Every query is searched. A suggestion request is added only for queries longer than one
     * character, so "a" sends one request and "ab" sends two.
     */
    public void sendArticle(String query) {
        OutboundEvent searchRequest = new HelpdeskArticleSearchRequest(query);
        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(searchRequest);

                if (query.length() > 1) {
                    socket.send(new HelpdeskArticleSuggestRequest(query));
                }
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });
    }

    /**
     * Turns host-provided contents into messages authored by the session's latest operator, or
     * with a null author when there is no session or operator. Each message the cache accepts is
     * announced, passed to the host, mirrored to the server as a local receive and applied as the
     * session's operator. Their fingerprints are then acknowledged as read in one request.
     */
    public void sendContentMessages(final List<Content> contents) {
        final SessionJoinedEvent event = DiskStore.getExistingInstance().getSession();
        Operator eventOperator = null;

        if (event != null) {
            eventOperator = event.getLatestOperator();
        }

        final MessageAuthor operator = eventOperator == null ?
                null :
                MessageAuthor.fromOperator(eventOperator);

        final ArrayList<Long> added = new ArrayList<>(contents.size());

        for (Content content : contents) {
            ChatMessage message = ChatMessage.fromContent(content, operator);

            if (message != null && sendMessageIfStored(message)) {
                added.add(message.getFingerprint());
            }
        }

        // If the cache accepted none of the messages, no read acknowledgement is sent.
        if (added.isEmpty()) {
            return;
        }

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(new MessageAcknowledgeReadReceivedRequest(added));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });
    }

    public void notifyDataCleared() {
        notifyCleared();
    }

    public void notifyDataLoaded() {
        notifyAllReset();
    }

    public void postPaused() {
        notifyPaused();
    }

    public void postResumed() {
        notifyResumed();
    }

    public void postDisconnected() {
        notifyDisconnected();
    }

    public void postReset() {
        notifyReset();
    }

    public void postIdle() {
        notifyIdle();
    }

    public void postConnected() {
        notifyConnected();
    }

    public void postAnimation(AnimationMessage event) {
        notifyAnimation(event);
    }

    /**
     * Moves feedback to RATE and, only when that was stored, tells listeners loading(false)
     * through setNotificationsEnabled.
     */
    public void rateSession() {
        if (!setSessionStatus(SessionData.SessionIntent.FeedbackState.RATE)) {
            return;
        }

        setNotificationsEnabled(false);
    }

    public void updateSessionFlag(boolean shouldClear) {
        DiskStore cache = DiskStore.getExistingInstance();
        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return;
        }

        SessionData data = event.getStorageData();

        // updateNewMessages reports whether the flag changed; only a change that the cache stores
        // is synced and announced.
        if (!data.updateNewMessages(shouldClear) || !cache.setSession(event)) {
            return;
        }

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(StorageSyncUpdateRequest.forState(data));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });

        notifySessionJoined(event);
    }

    public void setSessionDraft(String value) {
        DiskStore cache = DiskStore.getExistingInstance();
        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return;
        }

        SessionData data = event.getStorageData();
        // Every call stores and syncs the composer text with no debounce, so each call sends one
        // request.
        data.setTextarea(value);

        if (!cache.setSession(event)) {
            return;
        }

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(StorageSyncUpdateRequest.forState(data));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });
    }

    public void ignoreSessionRequest() {
        setSessionStatus(SessionData.SessionIntent.FeedbackState.IGNORE);
    }

    /**
     * Stores REPLIED before refreshing the notification entry, as markNotificationReplied does.
     */
    public void markSessionRequested() {
        sendReplyNotice(true);
    }

    public void markNotificationReplied() {
        sendReplyNotice(true);
    }

    /**
     * Refreshes the notification entry without touching the stored permission status.
     */
    public void clearSessionRequest() {
        sendReplyNotice(false);
    }

    public void refreshUsers() {
        notifyUsersAvailable();
    }

    /**
     * Only forwards the flag to listeners as loading(); nothing is stored or sent.
     */
    public void setNotificationsEnabled(boolean notificationsEnabled) {
        notifyLoadingState(notificationsEnabled);
    }

    /**
     * Records the wait game as ALREADY_PLAYED_OR_DECLINED, which also removes the game picker
     * entry.
     */
    public void declineSessionRequest() {
        setGameState(SessionData.SessionIntent.GameState.ALREADY_PLAYED_OR_DECLINED);
    }

    /**
     * Listeners get allReset() before the game state is stored and announced.
     */
    public void declineAndNotify() {
        notifyDataLoaded();
        setGameState(SessionData.SessionIntent.GameState.ALREADY_PLAYED_OR_DECLINED);
    }

    /**
     * A draft that fromDraft cannot convert gives listeners updated() and returns false. A
     * converted draft is announced as draftSubmitted before sendTrackedMessage stores and sends
     * it, and that method's result is returned.
     */
    public boolean sendDraft(MessageDraft draft) {
        ChatMessage message = ChatMessage.fromDraft(draft);
        if (message == null) {
            notifyUpdated();
            return false;
        }
        notifyDraftSubmitted(draft);
        return sendTrackedMessage(message);
    }

    public void sendChannelListing(List<SettingsHelper.ChannelItem> items) {
        notifyChannels(items);
    }

    /**
     * Retries the start: the socket is asked again and the controller attaches to it.
     */
    public static void runSessionDataSend(ChatController controller) {
        controller.enqueueSessionSend();
    }

    public void addEventListener(EventListener listener) {
        addListener(listener);
    }

    public void removeEventListener(EventListener listener) {
        removeListener(listener);
    }

    public void setUserEmail(String email) {
        sendEmail(email);
    }

    public void setUserPhone(String phone) {
        sendPhoneSessionData(phone);
    }

    public void setIdentityType(SessionData.SessionIntent.IdentityType identity) {
        setSessionIdentity(identity);
    }

    public void openChannels(List<SettingsHelper.ChannelItem> items) {
        sendChannelListing(items);
    }

    public void requestContact(ContactChannel.ChatStorageEntry type) {
        sendChannelChange(type);
    }

    /**
     * Forwards to setScrollPosition, which stores and syncs only a changed value.
     */
    public void sendColor(int position) {
        setScrollPosition(position);
    }

    public void sendFeedback(int score, String comment) {
        sendFeedbackRate(score, comment);
    }

    public void searchGifs(String query) {
        requestMediaAnimations(query);
    }

    public void sendSmiley(Smiley event) {
        postSmiley(event);
    }

    /**
     * Forwards to sendArticle, so the text is used as a helpdesk article query.
     */
    public void sendMessageText(String query) {
        sendArticle(query);
    }

    /**
     * A tapped GIF reaches the listeners as animation(gif), is sent as the user's message, and
     * the media panel closes.
     */
    public void openGif(AnimationMessage gif) {
        postAnimation(gif);
        sendTrackedMessage(ChatMessage.fromUser(gif));
        sendTyping(false);
    }

    /**
     * The contact form message reaches the listeners as messageChanged(message).
     */
    public void sendMessage(ChatMessage message) {
        sendMessageUpdate(message);
    }

    /**
     * An image to show in the gallery reaches the listeners as draftSubmitted, with the file as
     * the draft's content.
     */
    public void showInGallery(FileMessage file) {
        notifyDraftSubmitted(new MessageDraft(file));
    }

    /**
     * Registers the stored notification token for the session the chat opens.
     */
    public void openChat(Context context, String sessionId) {
        String token = DiskStore.getExistingInstance().getNotificationToken();

        // Without a stored token nothing happens. With one, sendFcmToken still checks the
        // permission and the enabled flag before registering.
        if (token != null) {
            sendFcmToken(context, token);
        }
    }

    /**
     * The chat entries that depend on the settings are refreshed.
     */
    public void refreshChat() {
        handleChatStarted();
    }

    /**
     * The game panel closes back to the chat, not the screen: listeners get refreshed(), which
     * the chat screen posts as its return to the chat (ActionRunnable kind 0).
     */
    public void closeGame() {
        notifyRefreshed();
    }

    /**
     * The web view panel closes back to the chat, as the game panel does: listeners get
     * refreshed().
     */
    public void closeWebview() {
        notifyRefreshed();
    }

    /**
     * The channels sheet closes: listeners get channels(null), on which the chat screen removes it.
     */
    public void hideChannels() {
        notifyChannels(null);
    }

    public void notifyChannelsHidden() {
        hideChannels();
    }

    /**
     * The gallery is closed: listeners get refreshed(), which the chat screen posts as its
     * notifyRequested action (ActionRunnable kind 0).
     */
    public void notifyRequested() {
        notifyRefreshed();
    }

    /**
     * Listeners get updated().
     */
    public void notifyDataUpdated() {
        notifyUpdated();
    }

    /**
     * The user accepted notifications: the screen asks for the permission to post them.
     */
    public void notifyEvents() {
        // Stores REPLIED and refreshes the notification entry before listeners get reset().
        markNotificationReplied();
        notifyReset();
    }

    /**
     * The new-messages alert was tapped: listeners get resumed().
     */
    public void refresh() {
        notifyResumed();
    }

    /**
     * Asks the socket again, which reconnects it if it failed to start, and attaches to it.
     */
    public void reconnect() {
        enqueueSessionSend();
    }

    /**
     * Same pattern as sendReplyNotice, for the entry at -10002 built by createFromSession. Nothing
     * happens while hasUnreadMessages is false; a stored entry is replaced by delete then add, a
     * missing one is added, and the entry is removed when the factory returns null.
     */
    private void sendChatMessageUpdate() {
        DiskStore cache = DiskStore.getExistingInstance();

        if (!cache.hasUnreadMessages()) {
            return;
        }

        ChatMessage message = ChatMessage.createFromSession();
        if (message != null) {
            ChatMessage existing = cache.getMessage(-10002L);
            message.mergeFrom(existing);

            if (existing != null && cache.deleteMessage(-10002L)
                    && cache.addMessage(message)) {
                notifyMessageUpdated(message);
            } else if (existing == null && cache.addMessage(message)) {
                notifyMessageAdded(message);
            }
        } else {
            ChatMessage toRemove = cache.getMessage(-10002L);
            if (toRemove != null && cache.deleteMessage(-10002L)) {
                notifyMessageRemoved(toRemove);
            }
        }
    }

    /**
     * The greeting at -10001 is updated in place when the cache is not empty and holds it;
     * otherwise it is added. A null greeting changes nothing. Unlike the other fixed entries, this
     * uses updateMessage rather than delete-then-add.
     */
    private void sendPendingMessage() {
        DiskStore cache = DiskStore.getExistingInstance();
        ChatMessage message = ChatMessage.createGreetingMessage();
        if (!cache.getMessages().isEmpty() && cache.containsMessage(-10001L)) {
            if (message != null && cache.updateMessage(message, false)) {
                notifyMessageUpdated(message);
            }
        } else {
            if (message != null && cache.addMessage(message)) {
                notifyMessageAdded(message);
            }
        }
    }

    private void sendEmailInvalidNotice() {
        DiskStore cache = DiskStore.getExistingInstance();
        SessionJoinedEvent event = cache.getSession();

        if (event != null) {
            // Nothing happens without a cached session or when the store fails; otherwise the
            // reset session is announced and synced.
            event.resetAlerts();

            if (cache.setSession(event)) {
                notifySessionJoined(event);

                NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
                    @Override
                    public void onSocket(NetworkChecks socket) {
                        socket.send(StorageSyncUpdateRequest.forState(event.getStorageData()));
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Do nothing
                    }
                });
            }
        }
    }

    /**
     * Merges the data into the cached session before sending it. Without a session, or on a
     * rejected store, nothing is sent. The caller's object is the one that goes into the request.
     */
    private void sendSessionDataUpdate(final JsonObject data) {
        DiskStore cache = DiskStore.getExistingInstance();

        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return;
        }

        event.addData(data);

        if (!cache.setSession(event)) {
            return;
        }

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(new SessionSetDataRequest(data));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });
    }

    /**
     * Restarts the 60000 ms countdown. When it ends, on the timer thread, the game state becomes
     * POSSIBLE and the game picker is added. Calling it again 20 s after the first call moves the
     * deadline to 80 s after that first call.
     */
    private void schedulePossibleTimeout() {
        cancelPossibleTask();

        possibleTask = new TimerTask() {
            @Override
            public void run() {
                setGameState(SessionData.SessionIntent.GameState.POSSIBLE);
            }
        };

        possibleTimer.schedule(possibleTask, POSSIBLE_DELAY_MS);
    }

    private void handleGameStatus(SessionJoinedEvent event) {
        DiskStore cache = DiskStore.getExistingInstance();

        SettingsEvent settings = cache.getSettings();
        boolean shouldSchedule = settings != null && settings.isWaitGameEnabled();

        boolean hasUnreadMessage = cache.hasUnreadMessages();

        // Game handling on join needs the wait game on and hasUnreadMessages true. Otherwise the
        // stored game state is left exactly as it was.
        if (!shouldSchedule || !hasUnreadMessage) {
            return;
        }

        // With no unsent messages, a game already POSSIBLE gets its picker back, and otherwise the
        // countdown starts. With unsent messages, a POSSIBLE game is cleared, which removes the
        // picker, and otherwise the countdown is cancelled.
        boolean isPaused = event.getStorageData().isGamePossible();

        if (!cache.hasUnsentMessages()) {
            if (isPaused) {
                sendPickerMessage();
            } else {
                schedulePossibleTimeout();
            }
        } else {
            if (isPaused) {
                setGameState(null);
            } else {
                cancelPossibleTask();
            }
        }
    }

    /**
     * Stores the state, with null clearing it, then announces and syncs the session and brings the
     * picker at -10004 in line. POSSIBLE adds or replaces the picker; any other state, null
     * included, removes it. A missing session or rejected store stops before the picker is
     * touched. Runs on the countdown's timer thread when triggered by schedulePossibleTimeout.
     */
    private void setGameState(SessionData.SessionIntent.GameState state) {
        DiskStore cache = DiskStore.getExistingInstance();

        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return;
        }

        SessionData data = event.getStorageData();
        data.setGame(state);

        if (!cache.setSession(event)) {
            return;
        }

        notifySessionJoined(event);

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(StorageSyncUpdateRequest.forState(data));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });

        if (state == SessionData.SessionIntent.GameState.POSSIBLE) {
            sendPickerMessage();
        } else {
            removePickerMessage();
        }
    }

    private void removePickerMessage() {
        DiskStore cache = DiskStore.getExistingInstance();
        ChatMessage message = cache.getMessage(-10004L);
        if (message != null && cache.deleteMessage(-10004L)) {
            notifyMessageRemoved(message);
        }
    }

    /**
     * Returns without change when createGamePicker yields null, leaving any stored picker;
     * otherwise the usual delete-then-add replacement applies.
     */
    private void sendPickerMessage() {
        ChatMessage message = ChatMessage.createGamePicker();
        if (message == null) {
            return;
        }

        DiskStore cache = DiskStore.getExistingInstance();
        ChatMessage existing = cache.getMessage(-10004L);
        message.mergeFrom(existing);

        if (existing != null && cache.deleteMessage(-10004L)
                && cache.addMessage(message)) {
            notifyMessageUpdated(message);
        } else if (existing == null && cache.addMessage(message)) {
            notifyMessageAdded(message);
        }
    }

    /**
     * Flushes the queued session data 6000 ms later on the timer thread. If the queue is empty or
     * NetworkChecks reports no connection, the run ends and the data stays queued until a later
     * sendSessionDataMap or session join schedules another run.
     */
    private void scheduleSessionDataSend() {
        sessionDataTask = new TimerTask() {
            @Override
            public void run() {
                if (MapUtils.isEmpty(sessionData) || !NetworkChecks.isConnected()) {
                    return;
                }

                synchronized (sessionData) {
                    // A deep copy is handed on, so clearing the queue afterwards cannot empty the
                    // object being sent. The queue is cleared even if sendSessionDataUpdate
                    // returned early for lack of a session.
                    JsonObject toSend = sessionData.deepCopy();
                    sendSessionDataUpdate(toSend);

                    MapUtils.clear(sessionData);
                }
            }
        };

        sessionDataTimer.schedule(sessionDataTask, SESSION_DATA_DELAY_MS);
        Crisp.log(Logger.Level.INFO, "Crisp", "Session data sending scheduled");
    }

    /**
     * Debounces: the pending flush is cancelled, the entries are merged into the queue and a new
     * flush is armed. Example: calls at 0 s, 2 s and 4 s send one merged update at about 10 s. The
     * data appears in the log only when the log level passes isAtLeast(DEBUG). The result is
     * always true.
     */
    public boolean sendSessionDataMap(JsonObject data) {
        cancelSessionDataTask();

        boolean atLeast = Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        Logger.Level level = Logger.Level.INFO;
        Crisp.log(level, "Crisp", new StringBuilder("Adding session data").append(atLeast ? " " + data : "").append("...").toString());

        synchronized (sessionData) {
            MapUtils.copyEntries(data, sessionData);
        }
        scheduleSessionDataSend();

        return true;
    }

    private void cancelSessionDataTask() {
        if (sessionDataTask != null) {
            sessionDataTask.cancel();
            sessionDataTask = null;
            Crisp.log(Logger.Level.INFO, "Crisp", "Session data sending cancelled");
        }
    }

    /**
     * Every notify method here follows this shape: hold the listeners lock, prune collected
     * references, then call each listener in registration order on the calling thread. The list is
     * iterated directly, so a callback that adds or removes a listener during the call can make
     * the iteration throw ConcurrentModificationException.
     */
    private void notifySessionPair(String key, String value) {
        synchronized (listeners) {
            removeClearedListeners();
            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.pair(key, value);
            }
        }
    }

    /**
     * Queues segments with the same 6000 ms debounce as session data. replaceAll clears what is
     * queued and is OR-ed into replaceSegments. So sendSegments(["a"], true) followed by
     * sendSegments(["b"], false) within the window flushes [a, b] as one replacing request.
     */
    public boolean sendSegments(List<String> values, boolean replaceAll) {
        cancelSegmentsSend();

        boolean atLeast = Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        Logger.Level level = Logger.Level.INFO;
        Crisp.log(level, "Crisp", new StringBuilder().append(replaceAll ? "Setting" : "Adding").append(" session segments")
                .append(atLeast ? ": " + values : "").append("...").toString());

        synchronized (segments) {
            replaceSegments |= replaceAll;

            if (replaceAll) {
                segments.clear();
            }

            segments.addAll(values);
        }
        scheduleSegmentsSend();

        return true;
    }

    private void scheduleSegmentsSend() {
        segmentsTask = new TimerTask() {
            @Override
            public void run() {
                // An empty queue is still flushed when replacement was requested, so sendSegments
                // with an empty list and true clears all segments. Without a connection, the queue
                // is kept for a later run.
                if ((segments.isEmpty() && !replaceSegments) || !NetworkChecks.isConnected()) {
                    return;
                }

                synchronized (segments) {
                    // The copy matters because the request is built later, in the socket callback,
                    // after the queue has been cleared.
                    sendSegmentsOf(new ArrayList<>(segments), replaceSegments);
                    segments.clear();
                    replaceSegments = false;
                }
            }
        };

        segmentsTimer.schedule(segmentsTask, SESSION_DATA_DELAY_MS);
        Crisp.log(Logger.Level.INFO, "Crisp", "Session segments sending scheduled");
    }

    private void sendSegmentsOf(List<String> data, boolean replaceAll) {
        DiskStore cache = DiskStore.getExistingInstance();

        SessionJoinedEvent event = cache.getSession();

        if (event == null) {
            return;
        }

        // Applied to the cached session first. Without a session, or on a rejected store, nothing
        // is sent, and the caller has already cleared its queue.
        event.updateSegments(data, replaceAll);

        if (!cache.setSession(event)) {
            return;
        }

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(new SessionSetSegmentsRequest(data, replaceAll));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });
    }

    private void cancelSegmentsSend() {
        if (segmentsTask != null) {
            segmentsTask.cancel();
            segmentsTask = null;
            Crisp.log(Logger.Level.INFO, "Crisp", "Session segments sending cancelled");
        }
    }

    // Periodically expires messages still pending delivery after the expiry delay.
    private void scheduleExpiryCheck() {
        // Only one check runs at a time; a call while it is active leaves the running schedule
        // alone.
        if (expiryTask != null) {
            return;
        }

        expiryTask = new TimerTask() {
            @Override
            public void run() {
                Date currentTime = new Date();
                boolean hasPending = false;

                // The pending list is copied, so acknowledging messages inside the loop does not
                // iterate the cache's own collection.
                for (ChatMessage message : new ArrayList<>(storage.getPendingMessages())) {
                    long delta = currentTime.getTime() - message.getSendTimestamp().getTime();

                    // acknowledgeMessage(message, false) yields the copy handed to messageExpired.
                    // Messages still within 30000 ms keep the check alive, and when none remain
                    // the task cancels itself.
                    if (delta > MESSAGE_EXPIRY_MS) {
                        ChatMessage replacement = storage.acknowledgeMessage(message, false);
                        notifyMessageExpired(replacement);
                        continue;
                    }
                    hasPending = true;
                }

                if (!hasPending) {
                    cancelExpiryTask();
                }
            }
        };

        expiryTimer.schedule(expiryTask, PERIOD_MS, PERIOD_MS);
    }

    /**
     * Returns false without side effects when the cache rejects the message, which keeps its
     * fingerprint out of the caller's read acknowledgement.
     */
    private boolean sendMessageIfStored(final ChatMessage message) {
        if (!DiskStore.getExistingInstance().addMessage(message)) {
            return false;
        }

        notifyMessageAdded(message);
        notifyMessageNew(message);

        NetworkChecks.runWithSocket(new NetworkChecks.SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                socket.send(MessageReceivedLocalEvent.fromChatMessage(message));
                socket.send(StorageSyncUpdateRequest.forMessage(message));
            }

            @Override
            public void onError(Throwable error) {
                // Do nothing
            }
        });

        updateSessionOperator(message);

        return true;
    }

    private void cancelExpiryTask() {
        if (expiryTask != null) {
            expiryTask.cancel();
            expiryTask = null;
        }
    }

    private void cancelPossibleTask() {
        if (possibleTask != null) {
            possibleTask.cancel();
            possibleTask = null;
        }
    }

    /**
     * Replaces any previous auto-stop. The task runs handleCompose on the delay timer's thread, so
     * the typing removal and its listener callback happen there.
     */
    private void scheduleDelayedTask(long delay) {
        cancelDelayedTask();

        delayedTask = new TimerTask() {
            @Override
            public void run() {
                handleCompose(ComposeEvent.stopTyping());
            }
        };

        delayTimer.schedule(delayedTask, delay);
    }

    private void cancelDelayedTask() {
        if (delayedTask != null) {
            delayedTask.cancel();
            delayedTask = null;
        }
    }

    private void notifyMessageChanged(ChatMessage message) {
        synchronized (listeners) {
            removeClearedListeners();
            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.messageChanged(message);
            }
        }
    }

    private void notifyMessageExpired(ChatMessage message) {
        synchronized (listeners) {
            removeClearedListeners();
            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.messageExpired(message);
            }
        }
    }

    private void notifyMessageSent(ChatMessage message) {
        synchronized (listeners) {
            removeClearedListeners();
            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.messageSent(message);
            }
        }
    }

    /**
     * Hands a CallbackAdapter wrapping this controller to runWithSocket; addListener,
     * runSessionDataSend and reconnect all attach this way.
     */
    private void enqueueSessionSend() {
        NetworkChecks.runWithSocket(new CallbackAdapter(this));
    }

    /**
     * Entries whose toMessage() is null are not reported; the others go to the host through
     * Crisp.onMessageReceived, without taking the listeners lock.
     */
    private void notifyMessageNew(ChatMessage message) {
        Message bridgeMessage = message.toMessage();

        if (bridgeMessage == null) {
            return;
        }

        Crisp.onMessageReceived(bridgeMessage);
    }

    /**
     * Same filter as notifyMessageNew, reported through Crisp.onMessageSent for messages the
     * server confirmed.
     */
    private void notifyMessageRemote(ChatMessage message) {
        Message bridgeMessage = message.toMessage();

        if (bridgeMessage == null) {
            return;
        }

        Crisp.onMessageSent(bridgeMessage);
    }

    private void notifyReplaceState(boolean shouldDelete) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.replaceState(shouldDelete);
            }
        }
    }

    private void notifyMessagesRead(List<Long> ids) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.messagesRead(ids);
            }
        }
    }

    private void notifyError(Throwable error) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.error(error);
            }
        }
    }

    private void notifyMessageUpdated(ChatMessage message) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.messageUpdated(message);
            }
        }
    }

    private void notifyMessageRemoved(ChatMessage message) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.messageRemoved(message);
            }
        }
    }

    private void notifyAllReset() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.allReset();
            }
        }
    }

    private void notifyMessageAdded(ChatMessage message) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.messageAdded(message);
            }
        }
    }

    private void notifyMessageAcknowledged(ChatMessage message) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.messageAcknowledged(message);
            }
        }
    }

    private void notifyAnimationList(AnimationsListedEvent event) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.animations(event);
            }
        }
    }

    private void notifySmiley(Smiley event) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.smiley(event);
            }
        }
    }

    private void notifyDraftSubmitted(MessageDraft draft) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.draftSubmitted(draft);
            }
        }
    }

    private void notifyBucketUrl(BucketUrlUploadGeneratedEvent event) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.bucketUrl(event);
            }
        }
    }

    private void notifyArticleSearched(ArticleSummary summary) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.articleSearched(summary);
            }
        }
    }

    private void notifyArticleSuggested(ArticleSuggestedEvent category) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.articleSuggested(category);
            }
        }
    }

    private void notifyArticle(ArticleSummary.Article article) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.article(article);
            }
        }
    }

    private void notifyStorageEntry(ContactChannel.ChatStorageEntry type) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.storageEntry(type);
            }
        }
    }

    private void notifyChannels(List<SettingsHelper.ChannelItem> list) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.channels(list);
            }
        }
    }

    private void notifyAnimation(AnimationMessage event) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.animation(event);
            }
        }
    }

    private void notifySettings(SettingsEvent event) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.settings(event);
            }
        }
    }

    private void notifyLoadingState(boolean shouldDelete) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.loading(shouldDelete);
            }
        }
    }

    private void notifyUsersAvailable() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.usersAvailable();
            }
        }
    }

    private void notifyIdle() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.idle();
            }
        }
    }

    private void notifyResumed() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.resumed();
            }
        }
    }

    private void notifyUpdated() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.updated();
            }
        }
    }

    private void notifyReset() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.reset();
            }
        }
    }

    private void notifyRefreshed() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.refreshed();
            }
        }
    }

    private void notifyStopped() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.stopped();
            }
        }
    }

    private void notifyStarted() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.started();
            }
        }
    }

    private void notifyPaused() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.paused();
            }
        }
    }

    private void notifyConnected() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.connected();
            }
        }
    }

    private void notifyDisconnected() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.disconnected();
            }
        }
    }

    private void notifyCleared() {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.cleared();
            }
        }
    }

    private void notifySessionJoined(SessionJoinedEvent event) {
        synchronized (listeners) {
            removeClearedListeners();

            for (WeakReference<EventListener> listener : listeners) {
                EventListener callback = listener.get();
                callback.sessionJoined(event);
            }
        }
    }

    /**
     * Callers must hold the listeners lock. The iterator's remove drops references whose listener
     * was collected without breaking the walk.
     */
    private void removeClearedListeners() {
        for (Iterator<WeakRef<EventListener>> i = listeners.iterator(); i.hasNext(); ) {
            WeakRef<EventListener> reference = i.next();

            if (reference.get() == null) {
                i.remove();
            }
        }
    }

    /**
     * Callbacks run on the thread that triggered them, which includes socket callbacks and this
     * controller's timer threads (expiry, typing auto-stop and the wait-game countdown). They
     * always run while the listeners lock is held, so implementations that touch views must post
     * to the main thread themselves.
     */
    public interface EventListener {
        void started();

        void smiley(Smiley event);

        void draftSubmitted(MessageDraft draft);

        void animation(AnimationMessage event);

        void messageRemoved(ChatMessage message);

        void storageEntry(ContactChannel.ChatStorageEntry type);

        void bucketUrl(BucketUrlUploadGeneratedEvent event);

        void article(ArticleSummary.Article article);

        void articleSearched(ArticleSummary summary);

        void articleSuggested(ArticleSuggestedEvent category);

        void animations(AnimationsListedEvent event);

        /**
         * Called on join and after many stored session changes, so it serves as a general
         * session-changed signal.
         */
        void sessionJoined(SessionJoinedEvent event);

        void settings(SettingsEvent event);

        void pair(String key, String value);

        void error(Throwable error);

        void channels(List<SettingsHelper.ChannelItem> items);

        /**
         * Receives the flag from sendTyping; openGif passes false.
         */
        void replaceState(boolean shouldDelete);

        void stopped();

        void messageAcknowledged(ChatMessage message);

        /**
         * Gets the event's ids from handleAck, and only the user's own unread ids from
         * restoreHistory.
         */
        void messagesRead(List<Long> ids);

        /**
         * Receives setNotificationsEnabled's flag; rateSession passes false.
         */
        void loading(boolean shouldDelete);

        void resumed();

        void messageAdded(ChatMessage message);

        void reset();

        void messageUpdated(ChatMessage message);

        void updated();

        /**
         * Called from the expiry timer thread with the copy returned by
         * acknowledgeMessage(message, false).
         */
        void messageExpired(ChatMessage message);

        void idle();

        void messageSent(ChatMessage message);

        void connected();

        void messageChanged(ChatMessage message);

        void refreshed();

        void usersAvailable();

        void disconnected();

        void paused();

        void allReset();

        void cleared();
    }
}
