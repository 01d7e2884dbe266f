package im.crisp.client.internal.bus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.compose.ArticleSuggestedEvent;
import im.crisp.client.internal.compose.BucketUrlUploadGeneratedEvent;
import im.crisp.client.internal.compose.AnimationsListedEvent;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.compose.ComposeEvent;
import im.crisp.client.internal.compose.MessageReadAckEvent;
import im.crisp.client.internal.compose.MessageReceivedEvent;
import im.crisp.client.internal.compose.MessageRemovedEvent;
import im.crisp.client.internal.compose.MessageSentEvent;
import im.crisp.client.internal.compose.MessageUpdatedEvent;
import im.crisp.client.internal.compose.SessionCreatedEvent;
import im.crisp.client.internal.compose.SessionErrorEvent;
import im.crisp.client.internal.compose.SessionRatedEvent;
import im.crisp.client.internal.compose.StorageSyncUpdatedEvent;
import im.crisp.client.internal.compose.WebsiteUsersAvailableEvent;
import im.crisp.client.internal.error.CrispBaseException;
import im.crisp.client.internal.error.InvalidEmailException;
import im.crisp.client.internal.error.ServerException;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.outbound.SessionCreateRequest;
import im.crisp.client.internal.outbound.SessionHeartbeatRequest;
import im.crisp.client.internal.outbound.SessionJoinRequest;
import im.crisp.client.internal.payload.ErrorEvent;
import im.crisp.client.internal.payload.OutboundEvent;
import im.crisp.client.internal.payload.SocketEvent;
import im.crisp.client.internal.settings2.SettingsLoader;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The socket client. It loads the website settings, connects to the socket URL they give, runs
 * the queued callbacks once connected, creates or joins the session for the attached controller
 * and hands each inbound event to it.
 */
public final class NetworkChecks {

    private static final String TAG = "CrispSocket";

    /**
     * A heartbeat keeps the visitor online; its availability lasts five minutes.
     */
    private static final long HEARTBEAT_PERIOD_MS = 60000;

    /**
     * Inbound event names, indexed by the EventDispatcher type code that handles them. Codes 0
     * and 8 are the socket's own connect and disconnect; 20 has no case and goes to the fallback.
     */
    private static final String[] EVENTS = {
            Socket.EVENT_CONNECT,
            SessionJoinedEvent.TYPE,
            MessageReceivedEvent.MESSAGE_RECEIVED_EVENT,
            SettingsEvent.SETTINGS_ALIAS_KEY,
            "session:request:purge",
            ArticleSummary.ARTICLE_SEARCHED_EVENT,
            ArticleSuggestedEvent.SUGGESTED_EVENT,
            SessionRatedEvent.NAME,
            Socket.EVENT_DISCONNECT,
            SessionErrorEvent.NAME,
            SessionCreatedEvent.SESSION_CREATED_EVENT,
            MessageSentEvent.MESSAGE_SENT_EVENT,
            MessageUpdatedEvent.MESSAGE_UPDATED_EVENT,
            MessageRemovedEvent.MESSAGE_REMOVED_EVENT,
            ComposeEvent.COMPOSE_RECEIVED_EVENT,
            MessageReadAckEvent.MESSAGE_ACK_READ_EVENT,
            WebsiteUsersAvailableEvent.NAME,
            AnimationsListedEvent.ANIMATIONS_LISTED_EVENT,
            BucketUrlUploadGeneratedEvent.UPLOAD_EVENT_NAME,
            "session:request:feedback",
            StorageSyncUpdatedEvent.NAME
    };

    /**
     * Start-up steps run here, off the caller's thread.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        // A daemon thread, so a queued start-up step never keeps the process alive. Having one
        // thread keeps the settings load and the failure reports in the order they were queued.
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Written only under the class lock (obtain, close, onInternetCheckError). isConnected and
     * isReady read it without the lock.
     */
    private static NetworkChecks instance;

    /**
     * Callbacks waiting for the socket to connect.
     */
    private final ArrayList<SocketCallback> pending = new ArrayList<>();

    /**
     * A daemon timer. Its tasks are cancelled, but the timer itself is never cancelled.
     */
    private final Timer heartbeatTimer = new Timer(true);

    @Nullable
    private TimerTask heartbeatTask;

    @Nullable
    private Socket socket;

    @Nullable
    private ChatController controller;

    /**
     * Why the start failed; handed to the waiting callbacks.
     */
    @Nullable
    private Throwable error;

    /**
     * Set by a session join and cleared on disconnect. isReady needs it as well as a live socket.
     */
    private boolean joined;

    /**
     * Set by shutdown under this object's lock. open checks it under the same lock, so a socket
     * built after close is never stored or connected.
     */
    private boolean closed;

    private NetworkChecks() {
    }

    /**
     * Receives the inbound events once the socket is attached to it.
     */
    public interface EventSink {

        void onEvent(ErrorEvent event);

        void handleError(Throwable error);

        void onStart();

        void onStop();
    }

    /**
     * Called with the connected socket, or with the error that kept it from connecting.
     */
    public interface SocketCallback {

        void onSocket(NetworkChecks socket);

        void onError(Throwable error);
    }

    /**
     * The same as SocketCallback, for callers that attach to the socket.
     */
    public interface Listener {

        void onSuccess(@NonNull NetworkChecks networkChecks);

        void onError(@NonNull Throwable cause);
    }

    /**
     * Runs the callback with the connected socket. The first call starts the settings load and
     * the connection; until the socket connects, callbacks wait in order.
     */
    public static void runWithSocket(SocketCallback callback) {
        NetworkChecks checks = obtain();
        boolean connected;

        synchronized (checks) {
            // The check and the enqueue share the lock that takePending uses, so onConnect drains
            // either before or after this callback is queued, never in between.
            connected = checks.socket != null && checks.socket.connected();

            if (!connected) {
                checks.pending.add(callback);
            }
        }

        if (connected) {
            // Runs outside the lock on the caller's thread, so the callback may call back into the
            // client.
            callback.onSocket(checks);
        }
    }

    public static void runWithSocket(final Listener listener) {
        runWithSocket(new SocketCallback() {
            @Override
            public void onSocket(NetworkChecks socket) {
                listener.onSuccess(socket);
            }

            @Override
            public void onError(Throwable error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Starts the settings load and the connection, if they are not started yet.
     */
    public static void connect() {
        // obtain is called only to start a client; an existing one is left as it is.
        obtain();
    }

    /**
     * Disconnects the socket. The next use loads the settings again and reconnects.
     */
    public static void close() {
        NetworkChecks checks;

        // The instance is detached under the class lock and shut down outside it. A later obtain
        // therefore builds a fresh client even while the old one is still disconnecting.
        synchronized (NetworkChecks.class) {
            checks = instance;
            instance = null;
        }

        if (checks != null) {
            checks.shutdown();
        }
    }

    public static boolean isConnected() {
        NetworkChecks checks = instance;
        // The instance is read once, so a concurrent close cannot clear it between the checks.
        return checks != null && checks.socket != null && checks.socket.connected();
    }

    /**
     * True once the session has been joined on the current connection.
     */
    public static boolean isReady() {
        NetworkChecks checks = instance;
        return checks != null && checks.joined && isConnected();
    }

    /**
     * Loads the settings of the configured website, stores them and connects to their socket URL.
     */
    public static void prepareForInternetCheck(final NetworkChecks checks) {
        SettingsLoader.loadForCurrentWebsite(new SettingsLoader.SettingsCallback() {
            @Override
            public void onSuccess(final SettingsEvent settings) {
                // The settings are stored before the socket opens, because each join hands the
                // stored copy to the controller. A store failure fails the start like a load
                // error.
                if (!DiskStore.getExistingInstance().setSettings(settings)) {
                    checks.fail(new CrispBaseException(CrispBaseException.SETTINGS_NOT_SAVED_MESSAGE));
                    return;
                }

                checks.open(settings);
            }

            @Override
            public void onError(final Throwable throwable) {
                checks.fail(throwable);
            }
        });
    }

    public static void onDefaultAuthenticatedEvent(NetworkChecks target, Object[] objects) {
        target.onConnect();
    }

    public static void onPairVerifyEvent(NetworkChecks target, Object[] objects) {
        SessionJoinedEvent event = target.parse(objects, SessionJoinedEvent.class);

        if (event != null) {
            target.joined = true;
            target.startHeartbeat();
            // The screen gets the website settings loaded over HTTP with each join.
            target.deliver(DiskStore.getExistingInstance().getSettings());
            // The settings go first, so the controller has them when it handles the join.
            target.deliver(event);
        }
    }

    public static void onAddOperationReceivedEvent(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, MessageReceivedEvent.class));
    }

    public static void onGetOperationReceivedEvent(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, SettingsEvent.class));
    }

    public static void onUnbindOperationReceivedEvent(NetworkChecks target, Object[] objects) {
        // EVENTS[4] is session:request:purge. Only its name is delivered, and any payload is
        // ignored.
        target.deliver(new RequestEvent(EVENTS[4]));
    }

    public static void onMessageSuccessReceivedEvent(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, ArticleSummary.class));
    }

    public static void onAddOperationSuccessReceivedEvent(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, ArticleSuggestedEvent.class));
    }

    public static void onUnbindOperationSuccessReceivedEvent(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, SessionRatedEvent.class));
    }

    public static void onErrorNoSession(NetworkChecks target, Object[] objects) {
        target.onDisconnect();
    }

    /**
     * A lost or invalid session is dropped and a new one is created; any other error goes to the
     * controller.
     */
    public static void onErrorInvalidSession(NetworkChecks target, Object[] objects) {
        SessionErrorEvent event = target.parse(objects, SessionErrorEvent.class);
        String error = event != null ? event.getError() : null;

        Crisp.log(Logger.Level.WARN, TAG, "Session error: " + error);

        // Either error means the stored session cannot be joined. It is cleared and a new one is
        // requested with the stored token id, and onSessionCreatedEvent joins the reply.
        if (CrispBaseException.NO_SESSION_MESSAGE.equals(error) || ServerException.INVALID_SESSION.equals(error)) {
            DiskStore.getExistingInstance().resetSession();
            target.send(new SessionCreateRequest(DiskStore.getExistingInstance().getToken()));
            return;
        }

        EventSink sink = target.controller;

        // A missing error string is logged above but not passed on.
        if (sink != null && error != null) {
            // The email format error gets its own exception type; every other message becomes a
            // ServerException.
            sink.handleError(InvalidEmailException.INVALID_EMAIL_FORMAT.equals(error) ?
                    new InvalidEmailException(error) :
                    new ServerException(error));
        }
    }

    /**
     * The new session is joined right away.
     */
    public static void onSessionCreatedEvent(NetworkChecks target, Object[] objects) {
        SessionCreatedEvent event = target.parse(objects, SessionCreatedEvent.class);

        // A reply without a session id is dropped, so no join is sent.
        if (event != null && event.getSessionId() != null) {
            target.send(new SessionJoinRequest(event.getSessionId()));
        }
    }

    public static void onMessageSentEvent(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, MessageSentEvent.class));
    }

    public static void onMessageUpdatedEvent(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, MessageUpdatedEvent.class));
    }

    public static void onMessageRemovedEvent(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, MessageRemovedEvent.class));
    }

    public static void onComposeReceivedEvent(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, ComposeEvent.class));
    }

    public static void onComposeSend2Event(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, MessageReadAckEvent.class));
    }

    /**
     * Built through its constructor, which sets the event name.
     */
    public static void onSetNickOperationReceivedEvent(NetworkChecks target, Object[] objects) {
        JSONObject json = target.json(objects);

        if (json != null) {
            // A missing "available" key reads as false.
            target.deliver(new WebsiteUsersAvailableEvent(json.optBoolean("available")));
        }
    }

    public static void onSetNickOperationSuccessReceivedEvent(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, AnimationsListedEvent.class));
    }

    public static void onMessageAckSendReceivedEvent(NetworkChecks target, Object[] objects) {
        target.deliver(target.parse(objects, BucketUrlUploadGeneratedEvent.class));
    }

    public static void onMessageAckSendSuccessReceivedEvent(NetworkChecks target, Object[] objects) {
        // EVENTS[19] is session:request:feedback, delivered by name only.
        target.deliver(new RequestEvent(EVENTS[19]));
    }

    /**
     * storage:sync:updated only confirms a storage sync; it is logged.
     */
    public static void onFallbackEvent(NetworkChecks target, Object[] objects) {
        Crisp.log(Logger.Level.DEBUG, TAG, "Storage synced");
    }

    /**
     * Emits the event's name with its JSON form.
     */
    public void send(OutboundEvent event) {
        // The socket is read once, so a shutdown that clears the field cannot cause an emit on
        // null.
        Socket current = socket;

        if (current == null) {
            // Without a socket the event is dropped, not queued.
            Crisp.log(Logger.Level.WARN, TAG, "No socket, " + event.getEventName() + " not sent");
            return;
        }

        Crisp.log(Logger.Level.DEBUG, TAG, "Sending " + event.getEventName());
        current.emit(event.getEventName(), event.toJson());
    }

    /**
     * Hands the inbound events to the controller and creates or joins its session.
     */
    public void attach(ChatController controller) {
        // The controller is set before the join goes out, so the reply to the join is delivered to
        // it.
        this.controller = controller;
        controller.onStart();
        joinSession();
    }

    public void removeEventSink(EventSink sink) {
        // Only the attached sink is detached, so an old sink removing itself does not detach a
        // newer controller.
        if (controller == sink) {
            controller = null;
        }
    }

    /**
     * Start-up failures are reported from the executor.
     */
    public static final class Helper {

        private Helper() {
        }

        /**
         * Fails the waiting callbacks, and forgets the client so the next use starts again.
         */
        public static void onInternetCheckError(NetworkChecks checks) {
            synchronized (NetworkChecks.class) {
                // Only the failed client is forgotten; one that replaced it after a close is kept.
                if (instance == checks) {
                    instance = null;
                }
            }

            // fail stored this field before it queued this step.
            Throwable error = checks.error;
            Crisp.log(Logger.Level.ERROR, TAG, "Socket start failed: " + error);

            // The callbacks are taken out under the lock and called outside it. Each waiting
            // caller hears of the failure once.
            for (SocketCallback callback : checks.takePending()) {
                callback.onError(error);
            }
        }
    }

    /**
     * An inbound event that carries nothing but its name.
     */
    private static final class RequestEvent extends ErrorEvent {

        RequestEvent(String name) {
            eventName = name;
        }
    }

    private static synchronized NetworkChecks obtain() {
        // One client at a time. The start-up step runs on the executor, so configure returns
        // without waiting for the settings load.
        if (instance == null) {
            instance = new NetworkChecks();
            executor.execute(new TaskRunnable(TaskRunnable.PREPARE_FOR_INTERNET_CHECK, instance));
        }
        return instance;
    }

    private void fail(Throwable throwable) {
        // Stored before the failure step is queued, because that step reads it.
        error = throwable;
        executor.execute(new TaskRunnable(TaskRunnable.INTERNET_CHECK_ERROR, this));
    }

    private void open(SettingsEvent settings) {
        try {
            IO.Options options = new IO.Options();
            // A closed client leaves its manager behind, so each client gets its own.
            options.forceNew = true;
            // WebSocket from the start, with no long-polling handshake to upgrade from.
            options.transports = new String[]{WebSocket.NAME};
            Socket created = IO.socket(settings.getSocketUrl().toURI(), options);

            // The listener's index is its type code, so the order of EVENTS must match the
            // dispatcher's cases.
            for (int type = 0; type < EVENTS.length; type++) {
                created.on(EVENTS[type], new EventDispatcher(this, type));
            }
            // Connect errors are only logged. The waiting callbacks stay queued until a connect
            // succeeds.
            created.on(Socket.EVENT_CONNECT_ERROR, objects -> Crisp.log(Logger.Level.WARN, TAG, "Socket connection failed, retrying"));

            synchronized (this) {
                // A close that ran during the settings load wins, and the new socket is dropped
                // without connecting.
                if (closed) {
                    return;
                }
                socket = created;
            }

            Crisp.log(Logger.Level.INFO, TAG, "Connecting to " + settings.getSocketUrl());
            // connect is called outside the lock; onConnect later drains the waiting callbacks.
            created.connect();
        } catch (URISyntaxException exception) {
            // A socket URL that is not a valid URI fails the start like a load error.
            fail(exception);
        }
    }

    private void shutdown() {
        Socket current;
        ChatController attached = controller;

        synchronized (this) {
            // closed is set under the lock that open uses, so a socket created after this point is
            // never stored.
            closed = true;
            current = socket;
            socket = null;
        }

        stopHeartbeat();

        if (current != null) {
            // All listeners are removed before disconnecting, so the closing client's own
            // disconnect event reaches none of its handlers.
            current.off();
            current.disconnect();
        }

        if (attached != null) {
            attached.onStop();
        }
    }

    private synchronized List<SocketCallback> takePending() {
        // Copied, then cleared, so the callbacks run outside the lock and each one runs at most
        // once.
        List<SocketCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        return callbacks;
    }

    /**
     * A reconnection joins the session again when a controller is attached, before the waiting
     * callbacks run; a waiting CallbackAdapter attaches and joins by itself.
     */
    private void onConnect() {
        Crisp.log(Logger.Level.INFO, TAG, "Socket connected");
        boolean rejoin = controller != null;

        if (controller != null) {
            controller.postConnected();
        }

        // The session is joined again first, so sends that waited go out on a joined socket.
        if (rejoin) {
            joinSession();
        }

        for (SocketCallback callback : takePending()) {
            callback.onSocket(this);
        }
    }

    private void onDisconnect() {
        Crisp.log(Logger.Level.INFO, TAG, "Socket disconnected");
        // After a reconnect, isReady stays false until the session is joined again.
        joined = false;
        stopHeartbeat();

        ChatController attached = controller;

        if (attached != null) {
            attached.postDisconnected();
        }
    }

    /**
     * Joins the stored session, or creates one with the stored token id.
     */
    private void joinSession() {
        DiskStore cache = DiskStore.getExistingInstance();
        // DiskStore must already exist here; configure creates it before any client starts.
        String sessionId = cache.getSessionId();

        if (sessionId != null) {
            send(new SessionJoinRequest(sessionId));
        } else {
            send(new SessionCreateRequest(cache.getToken()));
        }
    }

    private void startHeartbeat() {
        // Any earlier task is cancelled first, so repeated joins keep a single heartbeat.
        stopHeartbeat();

        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                // Skipped while disconnected; isConnected looks at the current instance.
                if (isConnected()) {
                    send(new SessionHeartbeatRequest());
                }
            }
        };

        // The first heartbeat goes out at once, then one every 60 seconds.
        heartbeatTimer.schedule(heartbeatTask, 0, HEARTBEAT_PERIOD_MS);
    }

    private void stopHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

    @Nullable
    private JSONObject json(Object[] objects) {
        // Only a JSONObject as the first argument counts; an array or a string payload reads as
        // missing.
        return objects != null && objects.length > 0 && objects[0] instanceof JSONObject ?
                (JSONObject) objects[0] :
                null;
    }

    /**
     * Null, with the reason logged, when the payload is missing or does not parse.
     */
    @Nullable
    private <T extends ErrorEvent> T parse(Object[] objects, Class<T> type) {
        JSONObject json = json(objects);

        if (json == null) {
            Crisp.log(Logger.Level.WARN, TAG, "Empty payload for " + type.getSimpleName());
            return null;
        }

        try {
            return SocketEvent.fromJson(json, type);
        } catch (JsonParseException exception) {
            Crisp.log(TAG, exception);
            return null;
        }
    }

    private void deliver(@Nullable ErrorEvent event) {
        ChatController attached = controller;

        // Events are dropped, not buffered, while no controller is attached.
        if (event == null || attached == null) {
            return;
        }

        Crisp.log(Logger.Level.DEBUG, TAG, "Received " + event.getEventName());
        attached.onEvent(event);
    }
}
