package im.crisp.client.external;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.external.data.Company;
import im.crisp.client.external.data.SessionEvent;
import im.crisp.client.external.data.message.Message;
import im.crisp.client.external.data.message.content.Content;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.bus.NetworkChecks;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.error.CrispException;
import im.crisp.client.internal.http.ConnectivityMonitor;
import im.crisp.client.internal.theme.LogcatLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's static facade: the host configures it, and the SDK logs through it.
 */
public final class Crisp {

    /**
     * Where the SDK's log lines go; logcat until the host sets its own.
     */
    @NonNull
    private static Logger logger = new LogcatLogger();

    /**
     * The least severe level that is still written.
     */
    @NonNull
    private static Logger.Level logLevel = Logger.Level.WARN;

    /**
     * The application context given to configure; null until then.
     */
    @Nullable
    private static Context context;

    /**
     * The host's callbacks, told of chat and message events in the order they were added.
     */
    private static final ArrayList<EventsCallback> callbacks = new ArrayList<>();

    /**
     * Whether the chat screen is closed, as the host was last told.
     */
    private static boolean chatClosed = true;

    private Crisp() {
    }

    /**
     * Sends the SDK's log lines to the given logger instead of logcat.
     */
    public static void setLogger(@NonNull Logger logger) {
        Crisp.logger = logger;
    }

    /**
     * Sets the least severe level that is still written.
     */
    public static void setLogLevel(@NonNull Logger.Level level) {
        logLevel = level;
    }

    @NonNull
    public static Logger.Level getLogLevel() {
        return logLevel;
    }

    /**
     * Writes a line when its level is at least as severe as the log level.
     */
    public static void log(@NonNull Logger.Level level, @NonNull String tag, @Nullable String message) {
        if (logLevel.isAtLeast(level)) {
            logger.log(level, tag, message);
        }
    }

    /**
     * Writes a throwable at error level.
     */
    public static void log(@NonNull String message, @Nullable Throwable throwable) {
        if (logLevel.isAtLeast(Logger.Level.ERROR)) {
            logger.log(message, throwable);
        }
    }

    public static void logError(@NonNull String message, @Nullable Throwable throwable) {
        log(message, throwable);
    }

    public static void logException(@NonNull String message, @Nullable Throwable throwable) {
        log(message, throwable);
    }

    /**
     * The application context given to configure, or null before the SDK is configured.
     */
    @Nullable
    public static Context getContext() {
        return context;
    }

    /**
     * Stores the website in the device cache, then starts the settings load and the socket.
     * Configuring the same website again keeps the loaded state.
     */
    public static void configure(@NonNull Context context, @NonNull String websiteId) {
        // Only the application context is kept in the static field, so an activity passed in is
        // not held past its life.
        Crisp.context = context.getApplicationContext();
        // A new website drops the socket of the previous one, so the next connection loads its
        // settings.
        if (DiskStore.getInstance(Crisp.context).setWebsite(websiteId)) {
            NetworkChecks.close();
        }
        // connect runs after close, so a changed website gets a new client that loads its
        // settings. With the same website, the running client is kept.
        ConnectivityMonitor.startNetworkMonitoring(Crisp.context);
        NetworkChecks.connect();
    }

    /**
     * Registers the push notification token with the chat server.
     */
    public static void setNotificationToken(@NonNull Context context, @NonNull String token) {
        // Every setter below does nothing until configure has stored a website, and those that
        // return a value return false. cache() logs the error.
        if (cache() != null) {
            ChatController.getInstance().sendFcmToken(context, token);
        }
    }

    /**
     * Tells the host callbacks that the chat screen was closed, or opened again.
     */
    public static void setChatClosed(@NonNull Activity activity, boolean closed) {
        // Closing goes through more than one path (close event, finishing screen): the host hears of
        // each change once.
        if (chatClosed == closed) {
            return;
        }
        // The state changes before any callback runs. A callback that reopens or closes the chat
        // therefore sees the new state and is not dropped as a repeat.
        chatClosed = closed;
        // Iterates over a copy, so callbacks may add or remove callbacks while they are being
        // called.
        for (EventsCallback callback : callbacks()) {
            if (closed) {
                callback.onChatClosed();
            } else {
                callback.onChatOpened();
            }
        }
    }

    /**
     * Adds a host callback; one already added is not added twice.
     */
    public static void addCallback(@NonNull EventsCallback callback) {
        synchronized (callbacks) {
            // contains uses equals, so a callback equal to one already added is skipped too.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public static void removeCallback(@NonNull EventsCallback callback) {
        synchronized (callbacks) {
            // Removing a callback that was never added does nothing.
            callbacks.remove(callback);
        }
    }

    public static void onSessionLoaded(@Nullable String sessionId) {
        for (EventsCallback callback : callbacks()) {
            callback.onSessionLoaded(sessionId);
        }
    }

    public static void onMessageReceived(@NonNull Message message) {
        for (EventsCallback callback : callbacks()) {
            callback.onMessageReceived(message);
        }
    }

    public static void onMessageSent(@NonNull Message message) {
        for (EventsCallback callback : callbacks()) {
            callback.onMessageSent(message);
        }
    }

    /**
     * Sets the token id that ties the session to the host's user; null resets it. It is sent when
     * the next session is created.
     */
    public static boolean setTokenId(@Nullable String tokenId) {
        DiskStore cache = cache();
        // False when the SDK is not configured, otherwise whatever the store returns.
        return cache != null && cache.setToken(tokenId);
    }

    /**
     * Clears the stored session and its messages; the next connection creates a new session.
     */
    public static boolean resetChatSession() {
        DiskStore cache = cache();
        return cache != null && cache.resetSession();
    }

    public static boolean setUserEmail(@NonNull String email) {
        // The result is the controller's answer. When the SDK is not configured, the controller is
        // never called.
        return cache() != null && ChatController.getInstance().sendEmail(email);
    }

    public static boolean setUserPhone(@NonNull String phone) {
        return cache() != null && ChatController.getInstance().sendPhoneSessionData(phone);
    }

    public static boolean setUserNickname(@NonNull String nickname) {
        return cache() != null && ChatController.getInstance().sendSessionNickname(nickname);
    }

    /**
     * A URL that does not parse is logged and ignored.
     */
    public static boolean setUserAvatar(@NonNull String avatarUrl) {
        if (cache() == null) {
            return false;
        }
        try {
            // The address is parsed here, so a malformed one never reaches the controller.
            return ChatController.getInstance().sendUrl(new URL(avatarUrl));
        } catch (MalformedURLException exception) {
            log("Crisp", exception);
            return false;
        }
    }

    public static boolean setUserCompany(@NonNull Company company) {
        return cache() != null && ChatController.getInstance().sendCompany(company);
    }

    public static boolean setSessionString(@NonNull String key, @Nullable String value) {
        return cache() != null && ChatController.getInstance().sendSessionValue(key, value);
    }

    public static boolean setSessionBool(@NonNull String key, boolean value) {
        return cache() != null && ChatController.getInstance().sendSessionBoolean(key, value);
    }

    public static boolean setSessionInt(@NonNull String key, int value) {
        return cache() != null && ChatController.getInstance().sendSessionInteger(key, value);
    }

    /**
     * Adds the segments, or replaces all segments with them when overwrite is set.
     */
    public static boolean setSessionSegments(@NonNull List<String> segments, boolean overwrite) {
        return cache() != null && ChatController.getInstance().sendSegments(segments, overwrite);
    }

    public static void pushSessionEvents(@NonNull List<SessionEvent> events) {
        if (cache() != null) {
            ChatController.getInstance().sendSessionEvents(events);
        }
    }

    /**
     * Shows the content in the chat as a message from the website.
     */
    public static void showMessage(@NonNull Content content) {
        if (cache() != null) {
            // A single content goes through the batch send as a one-element list.
            ChatController.getInstance().sendContentMessages(Collections.singletonList(content));
        }
    }

    /**
     * Opens a helpdesk article in the chat screen.
     */
    public static void openHelpdeskArticle(@NonNull String slug, @NonNull String locale, @Nullable String title, @Nullable String category) {
        if (cache() != null) {
            ChatController.getInstance().sendArticleSearch(new ArticleSummary.Article(slug, locale, title, category));
        }
    }

    /**
     * The device cache, or null with an error logged when the SDK is not configured yet.
     */
    @Nullable
    private static DiskStore cache() {
        DiskStore cache = DiskStore.getExistingInstance();
        // A store without a website counts as not configured, so calls are refused until configure
        // has set one.
        if (cache == null || cache.loadWebsite() == null) {
            log(Logger.Level.ERROR, "Crisp", CrispException.NOT_CONFIGURED_MESSAGE);
            return null;
        }
        return cache;
    }

    /**
     * A copy, so a callback may add or remove callbacks while it is called.
     */
    @NonNull
    private static List<EventsCallback> callbacks() {
        // The copy is taken under the lock, so iteration never runs against an add or remove on
        // another thread.
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }
}
