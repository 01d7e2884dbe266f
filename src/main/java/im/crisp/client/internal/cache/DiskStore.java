package im.crisp.client.internal.cache;


import com.google.gson.JsonParseException;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.external.notification.CrispNotificationClient;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.content.FileMessage;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.network.events.outbound.BucketUrlUploadGenerateEvent;
import im.crisp.client.internal.theme.ClassLoaderObjectInputStream;
import im.crisp.client.internal.theme.DateUtils;
import im.crisp.client.internal.theme.SdkUtils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeMap;

/**
 * <p>Device-specific cache class</p>
 */
public final class DiskStore {

    /**
     * Appended to the canonical app cache directory in the constructor, so the store lives at
     * <cacheDir>/im.crisp.client/cache/data.
     */
    private static final String CACHE_PATH = "/im.crisp.client/cache/data";

    /**
     * Byte budget passed to DiskLruCache.open: 1024 * 1024 * 10 = 10,485,760 bytes. Once entries
     * exceed it, the library evicts the least recently used ones, which can include message files
     * or id lists.
     */
    private static final int MAX_CACHE_SIZE = 1024 * 1024 * 10;

    /**
     * Joins a key prefix to its scope. For example, KEY_TOKEN with website "ABC" becomes
     * "token_abc" once the website is lowercased.
     */
    private static final char KEY_SEPARATOR = '_';

    /**
     * Each cache entry holds exactly one value, which is why every read and write in this class
     * uses stream index 0.
     */
    private static final int VALUE_COUNT = 1;
    /**
     * Passed to DiskLruCache.open. The library discards the existing cache contents when this
     * number differs from the one they were written with, so changing it empties the whole store.
     */
    private static final int APP_VERSION = 1;
    /**
     * Stored with no suffix: a single device-wide entry that holds the configured website id.
     */
    private static final String KEY_WEBSITE = "website";
    /**
     * Written and read by setSettings and loadSettings as "settings_<lowercased website>".
     * getStoredSettings reads the bare key with no suffix.
     */
    private static final String KEY_SETTINGS = "settings";
    /**
     * Written and read by setSession and loadSession as "session_<lowercased website>".
     * getStoredSession reads the bare key.
     */
    private static final String KEY_SESSION = "session";
    /**
     * Scoped by lowercased website, so each website keeps its own token.
     */
    private static final String KEY_TOKEN = "token";
    /**
     * Scoped by lowercased website. The stored value is a boxed Boolean.
     */
    private static final String KEY_NOTIFICATION_ENABLED = "notification_enabled";
    /**
     * Scoped by session id rather than website, so a new session starts with no stored permission
     * state and reads as NONE.
     */
    private static final String KEY_NOTIFICATION_STATUS = "notification_status";
    /**
     * Stored with no suffix: one notification token for the device, shared across websites.
     */
    private static final String KEY_NOTIFICATION_TOKEN = "notification_token";
    /**
     * "messages_<sessionId>" holds the serialized ordered list of message ids. The message bodies
     * live in separate KEY_MESSAGE entries.
     */
    private static final String KEY_MESSAGES = "messages";
    /**
     * "messages_pending_<sessionId>" holds ids in the order they were added, removed one by one
     * when acknowledgeMessage is called with read set.
     */
    private static final String KEY_MESSAGES_PENDING = "messages_pending";

    /**
     * Each message body is its own entry. For example, fingerprint 42 is stored under
     * "message_42".
     */
    private static final String KEY_MESSAGE = "message";
    /**
     * Upload entries are keyed by the event id of the upload, as "upload_<eventId>".
     */
    private static final String UPLOAD_KEY = "upload";
    /**
     * Created lazily by getInstance(Context). getInstance() and getExistingInstance return it as
     * it is, which is null before the first creation.
     */
    private static DiskStore instance;
    /**
     * Opened once in the constructor and used for every read and write afterwards.
     */
    private DiskLruCache cache;
    /**
     * Event id of the one tracked upload, or null. It is kept only in memory, and setUpload
     * refuses a second upload while it is set.
     */
    private String upload = null;
    private String token;
    /**
     * Boxed so that null can mean "not loaded or never stored". getNotificationEnabled reports
     * null as false.
     */
    private Boolean notificationEnabled;
    private String notificationToken;
    private String website;
    /**
     * Lowercased with Locale.ROOT so that cache keys don't depend on the device locale;
     * website-scoped keys always use this field, never website.
     */
    private String lowercaseWebsite;
    /**
     * Each of these cached fields is null until loaded, or when nothing is stored under its key.
     */
    private SettingsEvent settings;
    private SessionJoinedEvent session;
    /**
     * Sorted by timestamp and kept the same length and order as messageIds, so an id's index in
     * messageIds gives its message here.
     */
    private ArrayList<ChatMessage> messages;
    private ArrayList<Long> messageIds;
    /**
     * Parallel to pendingMessageIds in the same way, kept in the order ids were added rather than
     * by timestamp.
     */
    private ArrayList<ChatMessage> pendingMessages;
    private ArrayList<Long> pendingMessageIds;
    /**
     * Null means not loaded or not stored. loadNotificationStatus reports null as NONE.
     */
    private CrispNotificationClient.PermissionRequestState notificationStatus;

    /**
     * Opens the cache. When no website is stored but a bare settings entry exists, it restores the
     * website from those settings. Otherwise it loads all scoped state for the stored website.
     */
    private DiskStore(Context context) {
        File cacheDir = context.getCacheDir();
        try {
            // getCanonicalPath resolves the cache directory and can throw IOException, which the
            // catch below logs.
            String cachePath = cacheDir.getCanonicalPath() + CACHE_PATH;
            File cacheFile = new File(cachePath);
            this.cache = DiskLruCache.open(cacheFile, APP_VERSION, VALUE_COUNT, MAX_CACHE_SIZE);
            // loadWebsite fills website and lowercaseWebsite from disk. It returns null when
            // nothing is stored or the entry is unreadable.
            if (loadWebsite() == null) {
                SettingsEvent settings = getStoredSettings();
                if (settings != null) {
                    // restoreWebsite goes through setWebsite, which already runs loadAll after
                    // saving, so returning here avoids loading everything a second time.
                    restoreWebsite(settings);
                    return;
                }
            }
            // Reached when a website is stored, or when there are no settings to restore it from.
            loadAll();
        } catch (IOException ioException) {
            // The instance is still created when opening fails. The exception is only logged.
            Crisp.log("Crisp", ioException);
        }
    }

    /**
     * Creates the singleton on the first call. Later calls ignore the context argument and return
     * the same instance.
     */
    public static DiskStore getInstance(Context context) {
        if (instance == null) {
            instance = new DiskStore(context);
        }
        return instance;
    }

    /**
     * Static wrapper, so addMessage can sort with a method reference.
     */
    public static int compareByDate(ChatMessage message1, ChatMessage message2) {
        return DiskStore.compareDates(message1, message2);
    }

    /**
     * Writes the device-wide token. A null editor means another edit of this entry is open, and
     * that is reported as false. setNotificationToken updates the field only when this returns
     * true.
     */
    private boolean saveNotificationToken(String token) {
        try {
            DiskLruCache.Editor editor = this.cache.edit(KEY_NOTIFICATION_TOKEN);
            if (editor == null) {
                return false;
            }
            // The stream is closed before commit so the serialized bytes are flushed into the
            // entry before commit publishes it.
            ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
            oos.writeObject(token);
            oos.close();
            editor.commit();
            return true;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Removes the session's status entry. With no status held in memory it returns true without
     * touching disk. It needs a non-null session, since the key is built from its id, which is why
     * resetSession calls it before nulling the session.
     */
    private boolean clearNotificationStatus() {
        if (this.notificationStatus == null) {
            return true;
        }
        try {
            String id = this.session.getSessionId();
            String key = KEY_NOTIFICATION_STATUS + KEY_SEPARATOR + id;
            // The in-memory status is cleared only when the disk removal reports success.
            if (this.cache.remove(key)) {
                this.notificationStatus = null;
                return true;
            }
            // Session id and website appear in log text only when the log level is DEBUG or more
            // verbose.
            boolean enhancedErrorMessages = Crisp.getLogLevel().
                    isAtLeast(Logger.Level.DEBUG);
            Crisp.log(
                    Logger.Level.ERROR,
                    "Crisp",
                    "An unknown error occurred while trying to clear" +
                            " notifications permissions of session " +
                            (enhancedErrorMessages ? id + " " : "") +
                            "for website" +
                            (enhancedErrorMessages ? " " + this.lowercaseWebsite : "")
            );
            return false;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Reads from disk only when the field is null or a reload is forced. A missing entry, an
     * unreadable stream or a wrong class leaves the field null. Because null also means "not
     * stored", a session with no status entry goes back to disk on every call.
     */
    private synchronized CrispNotificationClient.PermissionRequestState loadNotificationStatus(
            boolean forceReload
    ) {
        if (this.notificationStatus == null || forceReload) {
            try {
                String sessionId = this.session.getSessionId();
                String key = KEY_NOTIFICATION_STATUS + KEY_SEPARATOR + sessionId;
                // Requires a non-null session, since the key is "notification_status_<sessionId>".
                DiskLruCache.Snapshot snapshot = this.cache.get(key);
                if (snapshot == null) {
                    this.notificationStatus = null;
                } else {
                    ObjectInputStream ois =
                            new ObjectInputStream(snapshot.getInputStream(0));
                    this.notificationStatus =
                            (CrispNotificationClient.PermissionRequestState) ois.readObject();
                }
            } catch (IOException | ClassNotFoundException ignored) {
                this.notificationStatus = null;
                Crisp.log("Crisp", ignored);
            }
        }
        // Null is turned into NONE so callers never receive null.
        return this.notificationStatus == null ?
                CrispNotificationClient.PermissionRequestState.NONE :
                this.notificationStatus;
    }

    /**
     * Never creates the instance. It returns null until getInstance(Context) has run.
     */
    public static DiskStore getExistingInstance() {
        return instance;
    }

    /**
     * The same as getExistingInstance: null until getInstance(Context) has run once.
     */
    public static DiskStore getInstance() {
        return instance;
    }

    /**
     * Another name for getInstance(Context), with the same lazy creation.
     */
    public static DiskStore fromContext(Context context) {
        return getInstance(context);
    }

    /**
     * The id of the stored session, or null without one.
     */
    public synchronized String getSessionId() {
        // getSession can read from disk and log a warning when no session is stored for the
        // website.
        SessionJoinedEvent session = getSession();
        return session != null ? session.getSessionId() : null;
    }

    /**
     * The message under -10002 that asks the user for a contact, or null when none is shown.
     */
    public synchronized ChatMessage getBotMessage() {
        return getCachedMessage(-10002L);
    }

    /**
     * Same result as getSettings: the cached settings, loaded lazily for the current website.
     */
    public synchronized SettingsEvent getSettingsEvent() {
        return getSettings();
    }

    /**
     * Stores the flag per lowercased website. The primitive boolean is autoboxed to Boolean by
     * writeObject, which is what loadNotificationEnabled casts back.
     */
    private boolean saveNotificationEnabled(boolean enabled) {
        boolean enhancedErrorMessages = Crisp.getLogLevel().
                isAtLeast(Logger.Level.DEBUG);
        try {
            String key = KEY_NOTIFICATION_ENABLED + KEY_SEPARATOR +
                    this.lowercaseWebsite;
            DiskLruCache.Editor editor = this.cache.edit(key);
            if (editor == null) {
                Crisp.log(
                        Logger.Level.ERROR,
                        "Crisp",
                        "Unable to " +
                                (enabled ? "enable" : "disable") +
                                " notifications" +
                                " for website" +
                                (enhancedErrorMessages ? " " +
                                        this.lowercaseWebsite :
                                        "") +
                                ", another cache edit is in progress..."
                );
                return false;
            }
            ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
            oos.writeObject(enabled);
            oos.close();
            editor.commit();
            return true;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Returns the cached pending ids and reads them from disk only if they are still null.
     */
    private ArrayList<Long> getPendingMessageIds() {
        return loadPendingMessageIds(false);
    }

    /**
     * Iterates over a copy of messages and returns true at the first message whose isFromUser() is
     * true. An empty list gives false.
     */
    public synchronized boolean hasUnreadMessages() {
        ArrayList<ChatMessage> messages = new ArrayList<>(this.messages);
        for (ChatMessage message : messages) {
            if (message.isFromUser()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disk is written first, and the field changes only after the write succeeds. The token itself
     * is logged only at DEBUG level.
     */
    public synchronized boolean setNotificationToken(String token) {
        if (saveNotificationToken(token)) {
            this.notificationToken = token;
            boolean enhancedLogs = Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
            Crisp.log(
                    Logger.Level.INFO,
                    "Crisp",
                    "Notification token " + (enhancedLogs ? token + " " : "") + "saved"
            );
            return true;

        }
        return false;
    }

    /**
     * The check uses case-sensitive equals, so the website must be non-null. For example, moving
     * from "ABC" to "abc" is not ignored: it is saved again and everything is reloaded, even
     * though both map to the same "abc" keys.
     */
    public synchronized boolean setWebsite(String website) {
        boolean enhancedErrorMessages = Crisp.getLogLevel().
                isAtLeast(Logger.Level.DEBUG);
        if (website.equals(this.website)) {
            Crisp.log(
                    Logger.Level.WARN,
                    "Crisp",
                    "Crisp is already configured " +
                            "with website" +
                            (enhancedErrorMessages ? " " + website : "") +
                            ", ignoring..."
            );
            return false;
        }
        // The new website is persisted before the fields switch. loadAll then reloads every scoped
        // value under the new keys, and its final clearUpload step removes the tracked upload
        // entry if one is set.
        if (saveWebsite(website)) {
            this.website = website;
            this.lowercaseWebsite = website.toLowerCase(Locale.ROOT);
            loadAll();
            // The configuration change is logged at WARN level even on success.
            Crisp.log(
                    Logger.Level.WARN,
                    "Crisp",
                    "Crisp is configured " +
                            "with website" +
                            (enhancedErrorMessages ? " " + website : "")
            );
            return true;
        }
        return false;
    }

    /**
     * Requires pendingMessageIds to be loaded. An id whose message file is missing is dropped from
     * the in-memory id list only; the stored list is left unchanged. For example, ids [5, 7] with
     * no file for 7 give pendingMessages [m5] and pendingMessageIds [5].
     */
    public synchronized ArrayList<ChatMessage> loadPendingMessages(
            boolean forceReload
    ) {
        if (this.pendingMessages == null || forceReload) {
            this.pendingMessages =
                    new ArrayList<>(this.pendingMessageIds.size());
            // A ListIterator is used so ids can be removed while iterating without a
            // ConcurrentModificationException.
            ListIterator<Long> iterator =
                    this.pendingMessageIds.listIterator();
            while (iterator.hasNext()) {
                long messageId = iterator.next();
                ChatMessage message = loadMessage(messageId);
                if (message == null) {
                    iterator.remove();
                } else {
                    this.pendingMessages.add(message);
                }
            }
        }
        return this.pendingMessages;
    }

    /**
     * Reads "session_<lowercased website>". When the entry is missing it logs a warning and caches
     * null. Read failures, including a JsonParseException raised while reading the object, also
     * cache null.
     */
    public synchronized SessionJoinedEvent loadSession(boolean forceReload) {
        if (this.session == null || forceReload) {
            try {
                String key = KEY_SESSION + KEY_SEPARATOR + this.lowercaseWebsite;
                DiskLruCache.Snapshot snapshot = this.cache.get(key);
                if (snapshot == null) {
                    boolean enhancedErrorMessages = Crisp.getLogLevel().
                            isAtLeast(Logger.Level.DEBUG);
                    Crisp.log(
                            Logger.Level.WARN,
                            "Crisp",
                            "Session not found for website" +
                                    (enhancedErrorMessages ? " " + this.lowercaseWebsite : "")
                    );
                    this.session = null;
                } else {
                    // ClassLoaderObjectInputStream is used for the event objects here, while plain
                    // strings and flags in other methods use ObjectInputStream.
                    ClassLoaderObjectInputStream ois =
                            new ClassLoaderObjectInputStream(snapshot.getInputStream(0));
                    this.session = (SessionJoinedEvent) ois.readObject();
                }
            } catch (IOException | ClassNotFoundException | JsonParseException ignored) {
                Crisp.log("Crisp", ignored);
                this.session = null;
            }
        }
        return this.session;
    }

    /**
     * Same lazy pattern, keyed per website. A null token is never cached, so getToken goes back to
     * disk on every call until a token exists.
     */
    public synchronized String loadToken(boolean forceReload) {
        if (this.token == null || forceReload) {
            try {
                String key = KEY_TOKEN + KEY_SEPARATOR + this.lowercaseWebsite;
                DiskLruCache.Snapshot snapshot = this.cache.get(key);
                if (snapshot == null) {
                    this.token = null;
                } else {
                    ObjectInputStream ois =
                            new ObjectInputStream(snapshot.getInputStream(0));
                    this.token = (String) ois.readObject();
                }
            } catch (IOException | ClassNotFoundException ignored) {
                Crisp.log("Crisp", ignored);
                this.token = null;
            }
        }
        return this.token;
    }

    /**
     * Returns the live list, not a copy, so callers share the parallel list that the other methods
     * index into.
     */
    public synchronized ArrayList<ChatMessage> getMessages() {
        return this.loadMessages(false);
    }

    /**
     * Groups runs of same-day messages under the timestamp of each run's first message, with keys
     * sorted ascending by the TreeMap. It relies on messages being in timestamp order. For
     * example, Mon 09:00, Mon 15:00, Tue 08:00 give {Mon 09:00: [a, b], Tue 08:00: [c]}. An empty
     * list gives an empty map.
     */
    public TreeMap<Date, ArrayList<ChatMessage>> groupMessagesByDate() {
        // Not synchronized itself. It copies the list returned by the synchronized getMessages and
        // iterates over the copy.
        ArrayList<ChatMessage> messages = new ArrayList<>(this.getMessages());
        TreeMap<Date, ArrayList<ChatMessage>> groupedMessages = new TreeMap<>();

        Date previousMessageDate = null;
        ArrayList<ChatMessage> dateGroup = null;

        for (ChatMessage message : messages) {
            Date currentMessageDate = message.getTimestamp();
            if (previousMessageDate == null) {
                dateGroup = new ArrayList<>(Collections.singletonList(message));
            } else if (DateUtils.isSameDay(
                    previousMessageDate,
                    currentMessageDate
            )) {
                dateGroup.add(message);
                // continue skips the update below, so previousMessageDate stays on the first
                // message of the day and each later message is compared against that time.
                continue;
            } else {
                // A new day closes the previous group under its first timestamp before a new group
                // starts.
                groupedMessages.put(previousMessageDate, dateGroup);
                dateGroup = new ArrayList<>(Collections.singletonList(message));
            }
            previousMessageDate = currentMessageDate;
        }
        // The loop never puts the last group, so it is added here. previousMessageDate is null
        // only when there were no messages.
        if (previousMessageDate != null &&
                !groupedMessages.containsKey(previousMessageDate)) {
            groupedMessages.put(previousMessageDate, dateGroup);
        }
        return groupedMessages;
    }

    /**
     * Lazy access to the device-wide token, read from disk only while the field is null.
     */
    public synchronized String getNotificationToken() {
        return this.loadNotificationToken(false);
    }

    /**
     * Never null. A missing status comes back as NONE.
     */
    public synchronized CrispNotificationClient.PermissionRequestState getNotificationStatus() {
        return this.loadNotificationStatus(false);
    }

    /**
     * Returns the live pending list shared with the other methods.
     */
    public synchronized ArrayList<ChatMessage> getPendingMessages() {
        return loadPendingMessages(false);
    }

    /**
     * With no tracked upload it returns null without touching disk. A missing or unreadable entry
     * also clears the tracked id, so the next setUpload can succeed.
     */
    public synchronized BucketUrlUploadGenerateEvent getUpload() {
        if (this.upload == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = this.cache.get(UPLOAD_KEY + KEY_SEPARATOR + upload);
            if (snapshot == null) {
                this.upload = null;
                return null;
            }
            ClassLoaderObjectInputStream ois =
                    new ClassLoaderObjectInputStream(snapshot.getInputStream(0));
            return (BucketUrlUploadGenerateEvent) ois.readObject();
        } catch (IOException | ClassNotFoundException | JsonParseException ioException) {
            Crisp.log("Crisp", ioException);
            this.upload = null;
            return null;
        }
    }

    /**
     * May read from disk when no session is cached, and logs a warning each time none is stored.
     */
    public synchronized SessionJoinedEvent getSession() {
        return this.loadSession(false);
    }

    /**
     * Reads the bare "session" key with no website suffix, unlike loadSession. The constructor's
     * restore path uses it.
     */
    public synchronized SessionJoinedEvent getStoredSession() {
        try {
            DiskLruCache.Snapshot snapshot = this.cache.get(KEY_SESSION);
            if (snapshot == null) {
                return null;
            }
            ClassLoaderObjectInputStream ois =
                    new ClassLoaderObjectInputStream(snapshot.getInputStream(0));
            return (SessionJoinedEvent) ois.readObject();
        } catch (IOException | ClassNotFoundException | JsonParseException ioException) {
            Crisp.log("Crisp", ioException);
            return null;
        }
    }

    /**
     * Lazy access to the current website's settings.
     */
    public synchronized SettingsEvent getSettings() {
        return this.loadSettings(false);
    }

    /**
     * Reads the bare "settings" key with no website suffix. The constructor uses the result to
     * recover the website id when none is stored.
     */
    public synchronized SettingsEvent getStoredSettings() {
        try {
            DiskLruCache.Snapshot snapshot = this.cache.get(KEY_SETTINGS);
            if (snapshot == null) {
                return null;
            }
            ClassLoaderObjectInputStream ois =
                    new ClassLoaderObjectInputStream(snapshot.getInputStream(0));
            return (SettingsEvent) ois.readObject();
        } catch (IOException | ClassNotFoundException | JsonParseException ioException) {
            Crisp.log("Crisp", ioException);
            return null;
        }
    }

    /**
     * Lazy access to the current website's token.
     */
    public synchronized String getToken() {
        return this.loadToken(false);
    }

    /**
     * Reads disk only while website is null. Once loaded, only setWebsite changes the field.
     * lowercaseWebsite is always derived together with it.
     */
    public synchronized String loadWebsite() {
        if (this.website == null) {
            try {
                DiskLruCache.Snapshot snapshot = this.cache.get(KEY_WEBSITE);
                if (snapshot == null) {
                    this.website = null;
                    this.lowercaseWebsite = null;
                } else {
                    ObjectInputStream ois =
                            new ObjectInputStream(snapshot.getInputStream(0));
                    this.website = (String) ois.readObject();
                    this.lowercaseWebsite = this.website.toLowerCase(Locale.ROOT);
                }
            } catch (IOException | ClassNotFoundException ignored) {
                Crisp.log("Crisp", ignored);
                this.website = null;
                this.lowercaseWebsite = null;
            }
        }
        return this.website;
    }

    /**
     * Iterates over a copy and returns true at the first message that is sender-visible and not
     * special according to SdkUtils.isSpecialMessage. An empty list gives false.
     */
    public synchronized boolean hasUnsentMessages() {
        ArrayList<ChatMessage> messages =
                new ArrayList<>(this.messages);
        for (ChatMessage message : messages) {
            if (message.isSenderVisible() && !SdkUtils.isSpecialMessage(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disk first, then the field.
     */
    public synchronized boolean setNotificationEnabled(boolean enabled) {
        if (saveNotificationEnabled(enabled)) {
            this.notificationEnabled = enabled;
            return true;
        }
        return false;
    }

    /**
     * Reads "settings_<lowercased website>". Read failures, including a JsonParseException raised
     * while reading the object, leave the cached settings null.
     */
    public synchronized SettingsEvent loadSettings(boolean forceReload) {
        if (this.settings == null || forceReload) {
            try {
                String key = KEY_SETTINGS + KEY_SEPARATOR + this.lowercaseWebsite;
                DiskLruCache.Snapshot snapshot = this.cache.get(key);
                if (snapshot == null) {
                    this.settings = null;
                } else {
                    ClassLoaderObjectInputStream ois =
                            new ClassLoaderObjectInputStream(snapshot.getInputStream(0));
                    this.settings = (SettingsEvent) ois.readObject();
                }
            } catch (IOException | ClassNotFoundException | JsonParseException ignored) {
                Crisp.log("Crisp", ignored);
                this.settings = null;
            }
        }
        return this.settings;
    }

    /**
     * Reloads everything for the current website. The website-scoped values come first. The
     * session must be loaded before the status and message ids because their keys use its id.
     * Without a session, the session-scoped lists are set to empty so later size, contains and
     * indexOf calls don't hit null.
     */
    private void loadAll() {
        this.loadNotificationEnabled(true);
        this.loadNotificationToken(true);
        this.loadSettings(true);
        this.loadToken(true);
        SessionJoinedEvent session = this.loadSession(true);
        if (session != null) {
            this.loadNotificationStatus(true);
            // loadMessageIds also rebuilds messages, pending ids and pending messages with the
            // same force flag.
            this.loadMessageIds(true);
        } else {
            this.notificationStatus = null;
            this.messageIds = new ArrayList<>(0);
            this.messages = new ArrayList<>(0);
            this.pendingMessageIds = new ArrayList<>(0);
            this.pendingMessages = new ArrayList<>(0);
        }
        // Removes the tracked upload entry if an upload id is set. The result is not checked.
        this.clearUpload();
    }

    /**
     * Chains three steps: setWebsite (which also runs loadAll), then saving the settings under the
     * new website key, then copying the bare stored session, if any, under the website-scoped
     * session key. Each step runs only if the one before it succeeded, and setSession's result is
     * ignored.
     */
    private void restoreWebsite(SettingsEvent settings) {
        if (setWebsite(settings.getWebsiteId()) && setSettings(settings)) {
            SessionJoinedEvent session = getStoredSession();
            if (session != null) {
                setSession(session);
            }
        }
    }

    /**
     * Requires a non-null session, because saveNotificationStatus keys the entry by session id.
     */
    public synchronized boolean setNotificationStatus(
            CrispNotificationClient.PermissionRequestState notificationStatus
    ) {
        if (saveNotificationStatus(notificationStatus)) {
            this.notificationStatus = notificationStatus;
            return true;
        }
        return false;
    }

    /**
     * Writes under the current lowercased website. The field is replaced only after commit, so a
     * failed write leaves the previous settings cached.
     */
    public synchronized boolean setSettings(SettingsEvent settings) {
        try {
            String websiteCacheId = KEY_SETTINGS + KEY_SEPARATOR + this.lowercaseWebsite;
            DiskLruCache.Editor editor = this.cache.edit(websiteCacheId);
            if (editor == null) {
                return false;
            }
            ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
            oos.writeObject(settings);
            oos.close();
            editor.commit();
            this.settings = settings;
            return true;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Returns the cached message for the id, or null when messageIds does not contain it.
     */
    public synchronized ChatMessage getMessage(long messageId) {
        return getCachedMessage(messageId);
    }

    /**
     * Reads the unscoped device token only while the field is null or a reload is forced.
     */
    public synchronized String loadNotificationToken(boolean forceReload) {
        if (this.notificationToken == null || forceReload) {
            try {
                DiskLruCache.Snapshot snapshot = this.cache.get(KEY_NOTIFICATION_TOKEN);
                if (snapshot == null) {
                    this.notificationToken = null;
                } else {
                    ObjectInputStream ois =
                            new ObjectInputStream(snapshot.getInputStream(0));
                    this.notificationToken = (String) ois.readObject();
                }
            } catch (IOException | ClassNotFoundException ignored) {
                Crisp.log("Crisp", ignored);
                this.notificationToken = null;
            }
        }
        return this.notificationToken;
    }

    /**
     * Requires a non-null session, since the key uses its id. loadAll calls it only after a
     * session was loaded. The stored list is copied into a new ArrayList so it can be changed in
     * place later.
     */
    private ArrayList<Long> loadMessageIds(boolean forceReload) {
        if (this.messageIds == null || forceReload) {
            try {
                String sessionId = this.session.getSessionId();
                String key = KEY_MESSAGES + KEY_SEPARATOR + sessionId;
                DiskLruCache.Snapshot snapshot = this.cache.get(key);
                if (snapshot == null) {
                    this.messageIds = new ArrayList<>(0);
                } else {
                    try (ObjectInputStream ois =
                            new ObjectInputStream(snapshot.getInputStream(0))) {
                        this.messageIds =
                                new ArrayList<>((List<Long>) ois.readObject());
                    }
                }
            } catch (IOException | ClassNotFoundException ignored) {
                Crisp.log("Crisp", ignored);
                this.messageIds = new ArrayList<>(0);
            }
            // Order matters: loadMessages walks messageIds, so the ids must be assigned first.
            // Pending ids then load their own messages.
            loadMessages(forceReload);
            loadPendingMessageIds(forceReload);
        }
        return this.messageIds;
    }

    /**
     * Returns false both when the flag is stored as false and when nothing is stored.
     */
    public synchronized boolean getNotificationEnabled() {
        return loadNotificationEnabled(false);
    }

    private synchronized boolean loadNotificationEnabled(boolean forceReload) {
        if (this.notificationEnabled == null || forceReload) {
            try {
                String key = KEY_NOTIFICATION_ENABLED + KEY_SEPARATOR +
                        this.lowercaseWebsite;
                DiskLruCache.Snapshot snapshot = this.cache.get(key);
                if (snapshot == null) {
                    this.notificationEnabled = null;
                } else {
                    ObjectInputStream ois =
                            new ObjectInputStream(snapshot.getInputStream(0));
                    // The cast unboxes the stored Boolean. A value of another type throws
                    // ClassCastException, which this catch does not handle.
                    this.notificationEnabled = (boolean) ois.readObject();
                }
            } catch (IOException | ClassNotFoundException ignored) {
                Crisp.log("Crisp", ignored);
                this.notificationEnabled = null;
            }
        }
        // null is reported as false.
        return this.notificationEnabled != null &&
                this.notificationEnabled;
    }

    /**
     * Persists the website under the single unscoped key. setWebsite updates the fields only after
     * this returns true.
     */
    private boolean saveWebsite(String website) {
        try {
            DiskLruCache.Editor editor = this.cache.edit(KEY_WEBSITE);
            if (editor == null) {
                return false;
            }
            ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
            oos.writeObject(website);
            oos.close();
            editor.commit();
            return true;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Walks a copy of messages in timestamp order and returns the first whose fingerprint is not
     * -10002 and whose content reports isMissingValue() as true. Returns null if none matches.
     */
    public synchronized ChatMessage getFirstDisplayableMessage() {
        ArrayList<ChatMessage> messages = new ArrayList<>(this.messages);
        for (ChatMessage message : messages) {
            if (message.getFingerprint() != -10002L && message.getContent().isMissingValue()) {
                return message;
            }
        }
        return null;
    }

    /**
     * Keeps, in timestamp order, the messages whose origin kind is LOCAL and that
     * SdkUtils.isSpecialMessage does not flag. It returns a new list.
     */
    public synchronized List<ChatMessage> getLocalMessages() {
        ArrayList<ChatMessage> messages = new ArrayList<>(this.messages);
        ArrayList<ChatMessage> localMessages =
                new ArrayList<>(messages.size());

        for (ChatMessage message : messages) {
            ChatMessage.Origin origin = message.getOrigin();
            if (origin.getKind() == ChatMessage.Origin.OriginKind.LOCAL &&
                    !SdkUtils.isSpecialMessage(message)) {
                localMessages.add(message);
            }
        }

        return localMessages;
    }

    /**
     * Works on a copy, so the in-memory list is untouched here. It returns false without writing
     * when the id isn't pending. messageId is a primitive long, so remove boxes it and calls
     * remove(Object), not the index-based remove(int).
     */
    private boolean removePendingId(long messageId) {
        ArrayList<Long> ids = new ArrayList<>(this.pendingMessageIds);
        return ids.remove(messageId) && savePendingMessageIds(ids);
    }

    /**
     * Returns the cached message ids and reads them only if the field is still null.
     */
    private ArrayList<Long> getMessageIds() {
        return loadMessageIds(false);
    }

    /**
     * With a null token it removes the stored entry only when a token is cached in memory;
     * otherwise it just clears the field and reports success. A failed removal returns false and
     * keeps the cached token. A non-null token is written, and then the field changes.
     */
    public synchronized boolean setToken(String token) {
        boolean enhancedErrorMessages = Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        try {
            if (token == null) {
                if (this.token != null) {
                    String key = KEY_TOKEN + KEY_SEPARATOR + this.lowercaseWebsite;
                    if (!this.cache.remove(key)) {
                        Crisp.log(
                                Logger.Level.ERROR,
                                "Crisp",
                                "An unknown error has occurred while trying" +
                                        " to reset Crisp token" +
                                        " for website" +

                                        (enhancedErrorMessages ? " " +
                                                this.lowercaseWebsite :
                                                "")
                        );
                        return false;
                    }
                }
                this.token = null;
                Crisp.log(
                        Logger.Level.INFO,
                        "Crisp",
                        "Crisp token has been reset for website" +
                                (enhancedErrorMessages ? " " + this.lowercaseWebsite : "")
                );
                return true;
            }
            String key = KEY_TOKEN + KEY_SEPARATOR + this.lowercaseWebsite;
            // A null editor means this key is already being edited. The stored and cached token
            // stay as they were.
            DiskLruCache.Editor editor = this.cache.edit(key);
            if (editor == null) {
                Crisp.log(
                        Logger.Level.ERROR,
                        "Crisp",
                        "Unable to set Crisp token " +
                                (enhancedErrorMessages ? token + " " : "") +
                                "for website" +
                                (enhancedErrorMessages ? " " + this.lowercaseWebsite : "") +
                                ", another cache edit is in progress..."
                );
                return false;
            }
            ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
            oos.writeObject(token);
            oos.close();
            editor.commit();
            this.token = token;
            Crisp.log(
                    Logger.Level.INFO,
                    "Crisp",
                    "Crisp token " +
                            (enhancedErrorMessages ? token + " " : "") +
                            "has been set for website" +
                            (enhancedErrorMessages ? " " + this.lowercaseWebsite : "")
            );
            return true;

        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Reads settings for any website without changing the current one. It is not synchronized, and
     * a null website builds the key from the string "null".
     */
    public SettingsEvent getSettingsFor(String website) {
        try {
            // The website is lowercased as in setWebsite, so the key matches the one setSettings
            // writes.
            String key = KEY_SETTINGS + KEY_SEPARATOR + (website != null ? website.toLowerCase(Locale.ROOT) : null);
            DiskLruCache.Snapshot snapshot = this.cache.get(key);
            if (snapshot != null) {
                ClassLoaderObjectInputStream ois =
                        new ClassLoaderObjectInputStream(snapshot.getInputStream(0));
                return (SettingsEvent) ois.readObject();
            }
        } catch (IOException | ClassNotFoundException | JsonParseException ioException) {
            Crisp.log("Crisp", ioException);
        }
        return null;
    }

    /**
     * With no session cached it logs a warning and returns true without touching disk. The token,
     * settings and notification flag are website-scoped and survive a reset.
     */
    public synchronized boolean resetSession() {
        boolean enhancedErrorMessages = Crisp.getLogLevel().
                isAtLeast(Logger.Level.DEBUG);
        if (this.session == null) {
            Crisp.log(
                    Logger.Level.WARN,
                    "Crisp",
                    "Session has already been reset for website" +
                            (enhancedErrorMessages ?
                                    " " + this.lowercaseWebsite :
                                    "") +
                            ", ignoring..."
            );
            return true;
        }
        try {
            // Session-scoped keys are built from this.session.getSessionId(). So messages, upload and
            // notification status are cleared before the session key is removed and the field is
            // nulled. The chain stops at the first failure, leaving the later items stored.
            if (clearMessages() &&
                    clearUpload() &&
                    clearNotificationStatus() &&
                    this.cache.remove(KEY_SESSION + KEY_SEPARATOR + this.lowercaseWebsite)) {
                this.session = null;
                Crisp.log(
                        Logger.Level.INFO,
                        "Crisp",
                        "Session reset for website" +
                                (enhancedErrorMessages ? " " + this.lowercaseWebsite : "")
                );
                return true;
            }
            Crisp.log(
                    Logger.Level.ERROR,
                    "Crisp",
                    "An unknown error occurred while trying to reset session" +
                            " for website" +
                            (enhancedErrorMessages ?
                                    " " + this.lowercaseWebsite :
                                    "")
            );
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
        }
        return false;
    }

    /**
     * Removes one message body. Failures are logged and return false, and every caller shown
     * ignores the result.
     */
    private boolean deleteMessageFile(long messageId) {
        try {
            String messageKey = KEY_MESSAGE + KEY_SEPARATOR + messageId;
            return this.cache.remove(messageKey);
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    public ArrayList<FileMessage> getFileMessages() {
        ArrayList<ChatMessage> messages = new ArrayList<>(getMessages());
        ArrayList<FileMessage> fileMessages =
                new ArrayList<>(messages.size());
        for (ChatMessage message : messages) {
            // Relies on isFileAvailable being true only for messages whose content is a FileMessage;
            // otherwise the cast throws ClassCastException.
            if (message.isFileAvailable()) {
                fileMessages.add((FileMessage) message.getContent());
            }
        }
        return fileMessages;
    }

    /**
     * Requires messageIds to be loaded. Ids whose file can't be read are removed from the
     * in-memory id list only, which keeps both lists parallel.
     */
    public synchronized ArrayList<ChatMessage> loadMessages(boolean forceReload) {
        if (this.messages == null || forceReload) {
            this.messages = new ArrayList<>(this.messageIds.size());
            ListIterator<Long> iterator = this.messageIds.listIterator();
            while (iterator.hasNext()) {
                long messageId = iterator.next();
                ChatMessage message = loadMessage(messageId);
                if (message == null) {
                    iterator.remove();
                } else {
                    this.messages.add(message);
                }
            }
        }
        return this.messages;
    }

    /**
     * With no pending ids it returns true without touching disk. Otherwise it removes the stored
     * pending list and empties the in-memory ids. pendingMessages is emptied by clearMessages.
     */
    private boolean clearPendingMessages() {
        if (this.pendingMessageIds.isEmpty()) {
            return true;
        }
        try {
            String sessionId = this.session.getSessionId();
            String key = KEY_MESSAGES_PENDING + KEY_SEPARATOR + sessionId;
            if (this.cache.remove(key)) {
                this.pendingMessageIds = new ArrayList<>(0);
                return true;
            }
            boolean enhancedErrorMessages = Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
            Crisp.log(
                    Logger.Level.ERROR,
                    "Crisp",
                    "An unknown error occurred while trying to clear pending" +
                            " messages of session " +
                            (enhancedErrorMessages ? sessionId + " " : "") +
                            "for website" +
                            (enhancedErrorMessages ? " " + this.lowercaseWebsite : "")
            );
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
        }
        return false;
    }

    /**
     * Requires a non-null session. setNotificationStatus sets the field only after this returns
     * true.
     */
    private boolean saveNotificationStatus(
            CrispNotificationClient.PermissionRequestState notificationStatus
    ) {
        try {
            String sessionId = this.session.getSessionId();
            String key = KEY_NOTIFICATION_STATUS + KEY_SEPARATOR + sessionId;
            DiskLruCache.Editor editor = this.cache.edit(key);
            if (editor == null) {
                return false;
            }
            ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
            oos.writeObject(notificationStatus);
            oos.close();
            editor.commit();
            return true;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Looks up the cached message by fingerprint rather than using the argument, marks it as no
     * longer delivering, and sets deliveryFailed to !read. With read set, the id also leaves the
     * stored and in-memory pending lists. It returns null when the message isn't cached or a write
     * fails. For example, pending [3, 8] acknowledged for 8 with read set becomes [3].
     */
    public synchronized ChatMessage acknowledgeMessage(
            ChatMessage message,
            boolean read
    ) {
        long id = message.getFingerprint();
        ChatMessage cachedMessage = this.getCachedMessage(id);
        if (cachedMessage == null) {
            return null;
        }
        cachedMessage.setDelivering(false);
        cachedMessage.setDeliveryFailed(!read);
        // && binds tighter than ||, so removePendingId runs only when the message update succeeded
        // and read is true. A read acknowledgement for a message that isn't pending returns null
        // after its file was already rewritten.
        if (!updateMessage(cachedMessage, false) ||
                read && !removePendingId(id)) {
            return null;
        }
        if (read) {
            // Pending ids and pending messages share indices, so one position removes the matching
            // entry from both lists.
            int position = this.pendingMessageIds.indexOf(id);
            if (position > -1) {
                this.pendingMessageIds.remove(position);
                this.pendingMessages.remove(position);
            }
        }
        return cachedMessage;
    }

    /**
     * Persists a copy without the id. It returns false without writing when the id is absent. As
     * in removePendingId, the long is boxed, so remove(Object) is called.
     */
    private boolean removeMessageId(long messageId) {
        ArrayList<Long> ids = new ArrayList<>(this.messageIds);
        return ids.remove(messageId) && saveMessageIds(ids);
    }

    /**
     * When both message lists are empty it returns true with no disk work. Otherwise the id lists
     * are copied first, because clearStoredMessages and clearPendingMessages replace the fields.
     * Message files are deleted only once both lists were removed from disk, and delete failures
     * are ignored.
     */
    private boolean clearMessages() {
        boolean cached = this.messages.isEmpty();
        boolean pending = this.pendingMessages.isEmpty();
        boolean cleared = false;
        if (!cached || !pending) {
            ArrayList<Long> messageIds = new ArrayList<>(this.messageIds);
            ArrayList<Long> pendingMessageIds =
                    new ArrayList<>(this.pendingMessageIds);
            // Short-circuit: when the stored id list can't be removed, the pending list is left on
            // disk.
            cleared = clearStoredMessages() && clearPendingMessages();
            if (cleared) {
                this.messages = new ArrayList<>(0);
                for (long id : messageIds) {
                    deleteMessageFile(id);
                }
                this.pendingMessages = new ArrayList<>(0);
                for (long id : pendingMessageIds) {
                    deleteMessageFile(id);
                }
            }
        }
        // Success means either both lists were removed, or there was nothing to remove in the
        // first place.
        return cleared || cached && pending;
    }

    /**
     * Relies on messages and messageIds being parallel: the id's index in messageIds is read
     * straight out of messages.
     */
    private ChatMessage getCachedMessage(long messageId) {
        if (!this.containsMessage(messageId)) {
            return null;
        }
        int messagePosition = this.messageIds.indexOf(messageId);
        return this.messages.get(messagePosition);
    }

    /**
     * Writes the session under the current website key, then replaces the field. Message lists and
     * notification status are not reloaded here, even when the new session has a different id.
     */
    public synchronized boolean setSession(SessionJoinedEvent session) {
        boolean enhancedErrorMessages =
                Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        try {
            String key = KEY_SESSION + KEY_SEPARATOR + this.lowercaseWebsite;
            DiskLruCache.Editor editor = this.cache.edit(key);
            if (editor == null) {
                Crisp.log(
                        Logger.Level.ERROR,
                        "Crisp",
                        "Unable to set Crisp session " +
                                (enhancedErrorMessages ? session.getSessionId() + " " : "") +
                                "for website" +
                                (enhancedErrorMessages ? " " + this.lowercaseWebsite : "") +
                                ", another cache edit is in progress..."
                );
                return false;
            }
            ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
            oos.writeObject(session);
            oos.close();
            editor.commit();
            this.session = session;
            return true;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Returns null for a missing entry or a failed read, and callers treat null as a reason to
     * drop the id. try-with-resources closes the stream even when the cast throws.
     */
    private ChatMessage loadMessage(long messageId) {
        try {
            String key = KEY_MESSAGE + KEY_SEPARATOR + messageId;
            DiskLruCache.Snapshot snapshot = this.cache.get(key);
            if (snapshot == null) {
                return null;
            }
            try (ClassLoaderObjectInputStream ois =
                    new ClassLoaderObjectInputStream(snapshot.getInputStream(0))) {
                return (ChatMessage) ois.readObject();
            }
        } catch (IOException | ClassNotFoundException | JsonParseException ioException) {
            Crisp.log("Crisp", ioException);
            return null;
        }
    }

    /**
     * Marks each cached message read and shows the read mark only on user messages. For a user
     * message, earlier user messages that still show a mark lose it and are followed up. For
     * example, [u1*, o2, u3*, u4] with ids [u4] leaves only u4 marked. Ids not cached are skipped.
     */
    public synchronized boolean markMessagesRead(List<Long> messageIds) {
        boolean acknowledged = true;
        for (long id : messageIds) {
            ChatMessage message = this.getCachedMessage(id);
            if (message == null) {
                continue;
            }
            boolean notify = message.isFromUser();
            message.setRead(true);
            message.setDisplayReadMark(notify);
            // A failed write makes the whole call return false but processing continues with the
            // next id. The in-memory object has already been changed.
            if (!updateMessage(message, false)) {
                acknowledged = false;
                continue;
            }
            if (!notify) {
                continue;
            }
            // The id was found in the cache above, so indexOf is not -1. subList(0, chunkEnd)
            // takes only the messages that come before this one.
            int chunkEnd = this.messageIds.indexOf(id);
            ArrayList<ChatMessage> chunk =
                    new ArrayList<>(this.messages.subList(0, chunkEnd));
            // Reversed so the cleared messages are handled newest first.
            Collections.reverse(chunk);
            ArrayList<ChatMessage> latestSentMessages = new ArrayList<>(0);
            for (ChatMessage chunkedMessage : chunk) {
                if (!chunkedMessage.isFromUser() || !chunkedMessage.isDisplayReadMark()) {
                    continue;
                }
                chunkedMessage.setDisplayReadMark(false);
                latestSentMessages.add(chunkedMessage);
            }
            for (ChatMessage unnotifiedMessage : latestSentMessages) {
                // A follow-up goes to ChatController only when the cleared mark was saved. These
                // failures do not change the return value.
                if (updateMessage(unnotifiedMessage, false)) {
                    ChatController.getInstance().
                            sendMessageFollowUp(unnotifiedMessage);
                }
            }
        }
        return acknowledged;
    }

    public synchronized boolean isPendingMessage(long messageId) {
        return this.pendingMessageIds.contains(messageId);
    }

    /**
     * Requires a non-null session. After the ids are loaded it rebuilds pendingMessages with the
     * same force flag, which also drops ids whose message file is missing.
     */
    private ArrayList<Long> loadPendingMessageIds(boolean forceReload) {
        if (this.pendingMessageIds == null || forceReload) {
            try {
                String sessionId = this.session.getSessionId();
                String key = KEY_MESSAGES_PENDING + KEY_SEPARATOR + sessionId;
                DiskLruCache.Snapshot snapshot = this.cache.get(key);
                if (snapshot == null) {
                    this.pendingMessageIds = new ArrayList<>(0);
                } else {
                    try (ObjectInputStream ois =
                            new ObjectInputStream(snapshot.getInputStream(0))) {
                        this.pendingMessageIds =
                                new ArrayList<>((List<Long>) ois.readObject());
                    }
                }
            } catch (IOException | ClassNotFoundException ignored) {
                Crisp.log("Crisp", ignored);
                this.pendingMessageIds = new ArrayList<>(0);
            }
            loadPendingMessages(forceReload);
        }
        return this.pendingMessageIds;
    }

    /**
     * Linear scan of the loaded ids. It requires messageIds to be non-null, which loadAll
     * guarantees.
     */
    public synchronized boolean containsMessage(long messageId) {
        return this.messageIds.contains(messageId);
    }

    /**
     * Reads another website's session without switching to it. Unlike getSettingsFor, a null
     * website throws NullPointerException at toLowerCase.
     */
    public synchronized SessionJoinedEvent getSessionFor(String website) {
        try {
            String key = KEY_SESSION + KEY_SEPARATOR + website.toLowerCase(Locale.ROOT);
            DiskLruCache.Snapshot snapshot = this.cache.get(key);
            if (snapshot != null) {
                ClassLoaderObjectInputStream ois =
                        new ClassLoaderObjectInputStream(snapshot.getInputStream(0));
                return (SessionJoinedEvent) ois.readObject();
            }
        } catch (IOException | ClassNotFoundException | JsonParseException ioException) {
            Crisp.log("Crisp", ioException);
        }
        return null;
    }

    /**
     * With no tracked upload it returns true without touching disk. The tracked id is forgotten
     * only once removal succeeds.
     */
    public synchronized boolean clearUpload() {
        if (this.upload == null) {
            return true;
        }
        try {
            if (this.cache.remove(UPLOAD_KEY + KEY_SEPARATOR + this.upload)) {
                this.upload = null;
                return true;
            }
            Crisp.log(
                    Logger.Level.ERROR,
                    "Crisp",
                    "An unknown error occurred while trying to clear pending upload"
            );
            return false;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Refuses duplicate fingerprints. It finds the sorted position of the new message in a copy of
     * messages and updates streak flags against the previous message. Then it writes to disk and,
     * only after every write succeeds, updates the in-memory lists.
     */
    public synchronized boolean addMessage(ChatMessage message) {
        boolean enhancedErrorMessages =
                Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        long id = message.getFingerprint();
        if (containsMessage(id)) {
            Crisp.log(
                    Logger.Level.ERROR,
                    "Crisp",
                    "Message " + (enhancedErrorMessages ? id + " " : "") + "already exits" +
                            ", abort adding..."
            );
            return false;
        }
        ArrayList<ChatMessage> computedMessages =
                new ArrayList<>(this.messages);
        computedMessages.add(message);
        // Collections.sort is stable, so a new message with the same timestamp as existing ones
        // lands after them. The message is appended before sorting.
        Collections.sort(
                computedMessages,
                DiskStore::compareByDate
        );
        int position = computedMessages.indexOf(message);
        MessageAuthor operator = message.getUser();
        boolean isFromUser = message.isSenderVisible();
        boolean updated = false;
        ChatMessage previousMessage = null;
        // Messages with fingerprint -10003 skip streak handling entirely. For every other message,
        // getUser() must be non-null.
        if (id != -10003) {
            String operatorId = operator.getUserId();
            previousMessage = position > 0 ?
                    computedMessages.get(position - 1) :
                    null;
            MessageAuthor previousOperator = previousMessage != null ?
                    previousMessage.getUser() :
                    null;
            String previousOperatorId = previousOperator != null ?
                    previousOperator.getUserId() :
                    null;
            // Same author as the previous message: the previous one is no longer last in its
            // streak and is rewritten. Otherwise, including when the message is first overall, the
            // new message opens a streak.
            if (previousMessage != null &&
                    Objects.equals(operatorId, previousOperatorId)) {
                previousMessage.setLastInStreak(false);
                updated = updateMessage(previousMessage, false);
            } else {
                message.setFirstInStreak(true);
            }
        }
        // Writes go in this order: the message file, then the id list with the new id at its
        // sorted position, then the pending list when isSenderVisible() is false. The first failure stops the
        // chain.
        if (!saveMessageFile(message) ||
                !insertMessageId(id, position) ||
                !isFromUser && !addPendingMessageId(id)) {
            return false;
        }
        // In-memory changes mirror the disk writes: the id and message go in at the same sorted
        // position, and a pending id is appended at the end.
        this.messageIds.add(position, id);
        if (!isFromUser) {
            this.pendingMessageIds.add(id);
            this.pendingMessages.add(message);
        }
        this.messages.add(position, message);
        if (updated) {
            // The follow-up for the rewritten previous message is sent only after the new message
            // is fully stored.
            ChatController.getInstance().sendMessageFollowUp(previousMessage);
        }
        return true;
    }

    /**
     * Removes the id from the stored list first, then the message file (result ignored), then the
     * entry at the same index in both in-memory lists. The pending list is not changed; an id left
     * there is dropped on the next pending reload because its file is gone.
     */
    public synchronized boolean deleteMessage(long id) {
        boolean enhancedErrorMessages =
                Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        if (!containsMessage(id)) {
            Crisp.log(
                    Logger.Level.WARN,
                    "Crisp",
                    "Message" +
                            (enhancedErrorMessages ? " " + id : "") +
                            " not found, aborting deletion..."
            );
            return false;
        }
        if (!removeMessageId(id)) {
            Crisp.log(
                    Logger.Level.WARN,
                    "Crisp",
                    "Failed to remove message" +
                            (enhancedErrorMessages ? " " + id : "")
            );
            return false;
        }
        deleteMessageFile(id);
        int position = this.messageIds.indexOf(id);
        if (position > -1) {
            this.messageIds.remove(position);
            this.messages.remove(position);
        }
        return true;
    }

    /**
     * With no ids it returns true without touching disk. Otherwise it removes
     * "messages_<sessionId>" and then empties the in-memory ids.
     */
    private boolean clearStoredMessages() {
        if (this.messageIds.isEmpty()) {
            return true;
        }
        try {
            String id = this.session.getSessionId();
            if (this.cache.remove(KEY_MESSAGES + KEY_SEPARATOR + id)) {
                this.messageIds = new ArrayList<>(0);
                return true;
            }
            boolean enhancedErrorMessages =
                    Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
            Crisp.log(
                    Logger.Level.ERROR,
                    "Crisp",
                    "An unknown error occurred while trying to clear messages " +
                            "of session " +
                            (enhancedErrorMessages ? id + " " : "") +
                            "for website" +
                            (enhancedErrorMessages ? " " + this.lowercaseWebsite : "")
            );
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
        }
        return false;
    }

    /**
     * Requires a non-null session, since the key is built from its id. The in-memory list is left
     * for the caller to change.
     */
    private boolean savePendingMessageIds(ArrayList<Long> ids) {
        boolean enhancedErrorMessages =
                Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        String sessionId = this.session.getSessionId();
        try {
            String key =
                    KEY_MESSAGES_PENDING + KEY_SEPARATOR + sessionId;
            DiskLruCache.Editor editor = this.cache.edit(key);
            if (editor == null) {
                Crisp.log(
                        Logger.Level.ERROR,
                        "Crisp",
                        "Unable to set pending messages" +
                                " for session " +
                                (enhancedErrorMessages ? sessionId + " " : "") +
                                "for website" +
                                (enhancedErrorMessages ? " " + this.lowercaseWebsite : "") +
                                ", another cache edit is in progress..."
                );
                return false;
            }
            ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
            oos.writeObject(ids);
            oos.close();
            editor.commit();
            return true;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Compares by sign instead of returning the difference cast to int: a gap above 2^31 ms, about
     * 24.9 days, would overflow an int. For example, 1000 and 4000 give -3000, so the result is
     * -1.
     */
    private static int compareDates(ChatMessage message1, ChatMessage message2) {
        long timeDifference = message1.getTimestamp().getTime() -
                message2.getTimestamp().getTime();
        return timeDifference > 0 ? 1 : timeDifference < 0 ? -1 : 0;
    }

    /**
     * When insert is false it only rewrites an already cached message. When insert is true it
     * writes the file and appends the id to the pending list, but never adds it to messageIds or
     * messages. If deliveryFailed is set, the id must already be cached.
     */
    public synchronized boolean storeMessage(
            ChatMessage message,
            boolean deliveryFailed,
            boolean insert
    ) {
        if (!insert) {
            return updateMessage(message, deliveryFailed);
        }
        long id = message.getFingerprint();
        if (deliveryFailed && !containsMessage(id)) {
            return false;
        }
        if (saveMessageFile(message)) {
            // A failed pending add, such as an id that is already pending, still returns true once
            // the file has been written.
            if (addPendingMessageId(id)) {
                this.pendingMessageIds.add(id);
                this.pendingMessages.add(message);
            }
            return true;
        }
        return false;
    }

    /**
     * Serializes one message under "message_<fingerprint>" and overwrites any earlier body. A null
     * editor is reported as false.
     */
    private boolean saveMessageFile(ChatMessage message) {
        boolean enhancedErrorMessages =
                Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        long id = message.getFingerprint();
        try {
            String key =
                    KEY_MESSAGE + KEY_SEPARATOR + id;
            DiskLruCache.Editor editor = this.cache.edit(key);
            if (editor == null) {
                Crisp.log(
                        Logger.Level.ERROR,
                        "Crisp",
                        "Unable to set Crisp message" +
                                (enhancedErrorMessages ? " " + id : "") +
                                ", another cache edit is in progress..."
                );
                return false;
            }
            ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
            oos.writeObject(message);
            oos.close();
            editor.commit();
            return true;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Rewrites the file and replaces the cached object at the id's index. When checkMessageExists
     * is false, the caller must make sure the id is cached; otherwise indexOf returns -1 and set
     * throws after the file was already written.
     */
    public synchronized boolean updateMessage(
            ChatMessage message,
            boolean checkMessageExists
    ) {
        long id = message.getFingerprint();
        if (checkMessageExists && !containsMessage(id)) {
            return false;
        }
        if (!saveMessageFile(message)) {
            return false;
        }
        int position = this.messageIds.indexOf(id);
        this.messages.set(position, message);
        return true;
    }

    /**
     * Returns messages in the order of the given ids, skipping unknown ids and repeating
     * duplicates.
     */
    public synchronized List<ChatMessage> getMessagesByIds(List<Long> ids) {
        ArrayList<ChatMessage> messages = new ArrayList<>(ids.size());

        for (long id : ids) {
            ChatMessage message = this.getCachedMessage(id);
            if (message != null) {
                messages.add(message);
            }
        }

        return messages;
    }

    /**
     * Persists a copy with the id at the given position. addMessage inserts into the in-memory
     * list only after every write succeeded.
     */
    private boolean insertMessageId(long messageId, int position) {
        ArrayList<Long> ids = new ArrayList<>(this.messageIds);
        ids.add(position, messageId);
        return saveMessageIds(ids);
    }

    /**
     * Only one upload is tracked at a time, so this returns false while an id is set. upload must
     * be non-null, because saveUpload reads its event id.
     */
    public synchronized boolean setUpload(BucketUrlUploadGenerateEvent upload) {
        if (this.upload != null) {
            return false;
        }
        if (saveUpload(upload)) {
            this.upload = upload.getEventId();
            return true;
        }
        return false;
    }

    /**
     * Overwrites the whole ordered id list of the current session. A null editor or an IOException
     * leaves the stored list unchanged.
     */
    private boolean saveMessageIds(ArrayList<Long> ids) {
        boolean enhancedErrorMessages = Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        try {
            DiskLruCache.Editor editor = this.cache.edit(KEY_MESSAGES + KEY_SEPARATOR + this.session.getSessionId());
            if (editor == null) {
                Crisp.log(
                        Logger.Level.ERROR,
                        "Crisp",
                        "Unable to set Crisp messages for session " +
                                (enhancedErrorMessages ? this.session.getSessionId() + " " : "") +
                                "for website" +
                                (enhancedErrorMessages ? " " + this.lowercaseWebsite : "") +
                                ", another cache edit is in progress..."
                );
                return false;
            }
            ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
            oos.writeObject(ids);
            oos.close();
            editor.commit();
            return true;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }

    /**
     * Refuses an id that is already pending and logs it. Otherwise it appends the id to a copy and
     * persists it. The in-memory lists are updated by the caller.
     */
    private boolean addPendingMessageId(long messageId) {
        boolean enhancedErrorMessages =
                Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        ArrayList<Long> ids = new ArrayList<>(this.pendingMessageIds);
        if (ids.contains(messageId)) {
            Crisp.log(
                    Logger.Level.ERROR,
                    "Crisp",
                    "Pending message " +
                            (enhancedErrorMessages ? messageId + " " : "") +
                            "already exits, abort adding..."
            );
            return false;
        }
        ids.add(messageId);
        return savePendingMessageIds(ids);
    }

    public synchronized boolean setUploadUrl(BucketUrlUploadGenerateEvent event, URL url) {
        // getUpload can also forget the tracked id when its entry is gone or unreadable, and then
        // this returns false.
        BucketUrlUploadGenerateEvent upload = this.getUpload();
        // Applies only when event.getEventId() matches the tracked upload. The URL is written back under
        // the same key.
        if (upload != null && event.getEventId().equals(upload.getEventId())) {
            upload.setUrl(url);
            return saveUpload(upload);
        }
        return false;
    }

    /**
     * Writes under "upload_<eventId>". A later save with the same event id, as from setUploadUrl,
     * replaces the earlier value.
     */
    private boolean saveUpload(BucketUrlUploadGenerateEvent upload) {
        try {
            DiskLruCache.Editor editor = this.cache.edit(UPLOAD_KEY + KEY_SEPARATOR + upload.getEventId());
            if (editor == null) {
                return false;
            }
            ObjectOutputStream oos = new ObjectOutputStream(editor.newOutputStream(0));
            oos.writeObject(upload);
            oos.close();
            editor.commit();
            return true;
        } catch (IOException ioException) {
            Crisp.log("Crisp", ioException);
            return false;
        }
    }
}
