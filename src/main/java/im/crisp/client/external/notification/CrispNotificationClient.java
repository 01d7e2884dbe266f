package im.crisp.client.external.notification;

import im.crisp.client.internal.cache.PreferenceStore;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.theme.SdkUtils;
import im.crisp.client.internal.util.DensityUtils;
import im.crisp.client.internal.util.PermissionManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import im.crisp.client.R;
import im.crisp.client.external.ChatActivity;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Helper class to handle notifications
 */
@SuppressWarnings({"WeakerAccess", "JavaDoc", "CommentedOutCode"})
public final class CrispNotificationClient {
    // Stored per website after its channel is created; raising this recreates the channel for
    // every website on the next initialize.
    private static final int CHANNEL_VERSION = 1;

    // Keys read from the FCM data payload and also written as intent extras, so both sides must
    // use the same names.
    private static final String TITLE_KEY = "title";
    private static final String BODY_KEY = "body";
    private static final String WEBSITE_ID_KEY = "website_id";
    private static final String SESSION_ID_KEY = "session_id";
    private static final String SENDER_KEY = "sender";
    // Only messages and intents whose sender value equals this are treated as Crisp ones.
    private static final String CRISP_SENDER_VALUE = "crisp";

    // These are the same manifest meta-data keys Firebase reads, so one icon and color setting
    // serves both.
    private static final String DEFAULT_ICON_META_KEY = "com.google.firebase.messaging.default_notification_icon";
    private static final String DEFAULT_COLOR_META_KEY = "com.google.firebase.messaging.default_notification_color";

    /**
     * Enables Firebase Cloud Messaging auto-init and creates the notification channel of the website.
     */
    @SuppressWarnings("all")
    public static void initialize(@NonNull final Context context, String websiteId, String applicationName) {
        Crisp.log(Logger.Level.INFO, "Crisp", "FCM init");

        // Enable FCM auto-init
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // Runs on every initialize, but only creates a channel when this website's stored version
        // is out of date.
        createNotificationChannel(context, websiteId, applicationName);
    }

    /**
     * Sets up notifications for the website and, when a token is known, registers it with the chat.
     *
     * @param context   the context
     * @param websiteId the website ID
     * @param token     the notification token, or null when none is known yet
     */
    public static void register(@NonNull final Context context, String websiteId, @Nullable String token) {
        initialize(context, websiteId, SdkUtils.getAppName(context));
        // The website's notifications are on from here, so its token may be registered.
        DiskStore.getInstance(context).setNotificationEnabled(true);

        if (token != null)
            Crisp.setNotificationToken(context, token);
    }

    private static void createNotificationChannel(@NonNull final Context context, @NonNull final String websiteId,
                                                  @NonNull final String applicationName) {
        // Channels exist only from API 26; below that nothing is created or stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(context);

            int channelVersion = preferenceStore.getChannelVersion(websiteId);

            // A missing stored version must read as lower than CHANNEL_VERSION for the first
            // creation to happen.
            if (channelVersion < CHANNEL_VERSION) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

                // handleNotification builds the channel ID from the payload website with this same
                // format string; the two must stay in sync.
                String channelID = context.getString(R.string.crisp_sdk_notification_channel_id, websiteId);
                String channelName = context.getString(R.string.crisp_sdk_notification_channel_name, applicationName);

                final NotificationChannel channel = new NotificationChannel(channelID, channelName,
                        NotificationManager.IMPORTANCE_HIGH);

                channel.enableLights(true);
                channel.enableVibration(true);

                Uri defaultUri = getSoundUri(context);

                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                channel.setSound(defaultUri, attributes);

                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setLightColor(getAccentColor(context, websiteId));

                notificationManager.createNotificationChannel(channel);

                final boolean isDebug = Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
                // The website ID appears in logs only at DEBUG level or finer.
                Crisp.log(Logger.Level.INFO, "Crisp", "Notification channel created for website" + (isDebug ? " " + websiteId : ""));

                // Saved only after the channel is registered, so an exception above leaves the
                // version unchanged and the next initialize retries.
                preferenceStore.setChannelVersion(websiteId, CHANNEL_VERSION);
            }
        }
    }

    /**
     * Check if Firebase is configured in the application
     *
     * @return true when Firebase is configured
     */
    public static boolean isFirebaseConfigured() {
        // Only IllegalStateException counts as "not configured"; any other exception propagates to
        // the caller.
        try {
            FirebaseApp.getInstance();

            return true;
        } catch (IllegalStateException exception) {
            Crisp.log(Logger.Level.WARN, "Crisp", "Firebase is not configured, notifications are disabled.");

            return false;
        }
    }

    /**
     * Check if notifications can work, which needs Firebase to be configured
     *
     * @return true when notifications are enabled
     */
    public static boolean isEnabled() {
        return isFirebaseConfigured();
    }

    //<editor-fold desc="Firebase Cloud Messaging Callbacks">

    /**
     * Callback interface to deliver the FCM registration token
     */
    public interface TokenListener {
        /**
         * Receives null when the fetch fails or yields no token.
         */
        void onToken(String token);
    }

    //</editor-fold>

    public static void deliverToken(@NonNull final TokenListener listener,
                                    @NonNull final Task<String> task) {
        handleTokenResult(listener, task);
    }

    private static void handleTokenResult(@NonNull final TokenListener listener,
                                          @NonNull final Task<String> task) {
        // Stays null on every failure path, which is what the listener then receives.
        String token = null;

        // A successful task with a null result falls through to the failure branch, so the
        // listener is called exactly once in every case.
        if (task.isSuccessful()) {
            token = task.getResult();

            if (token != null) {
                final boolean isDebug = Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
                // The token itself is logged only at DEBUG level or finer.
                Crisp.log(Logger.Level.INFO, "Crisp", "FCM registration token fetched" + (isDebug ? " " + token : ""));

                listener.onToken(token);
                return;
            }
        }

        String cause = null;
        Throwable exception = task.getException();

        if (exception != null)
            cause = exception.getLocalizedMessage();

        Crisp.log(Logger.Level.WARN, "Crisp", "FCM registration token fetch failed" + (cause != null ? " (cause: " + cause + ")" : ""));

        listener.onToken(token);
    }

    //<editor-fold desc="Firebase Cloud Messaging">

    /**
     * Requests the FCM registration token
     *
     * @param listener the callback called when token is succeeded or failed to be defined
     */
    public static void requestToken(@NonNull final TokenListener listener) {
        // The listener below fires once the token task finishes, whether it succeeded or failed.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> deliverToken(listener, task));
    }

    /**
     * Fetches the FCM registration token; same as {@link #requestToken(TokenListener)}
     *
     * @param listener the callback called when token is succeeded or failed to be defined
     */
    public static void fetchToken(@NonNull final TokenListener listener) {
        requestToken(listener);
    }

    /**
     * Store the notification token in the SDK to allow Crisp to send notifications
     *
     * @param context the context
     * @param token   the notification token
     */
    public static void sendTokenToCrisp(@NonNull Context context, @NonNull String token) {
        // Crisp is told only when setNotificationToken returns true, so repeated deliveries of the
        // same token are not sent again.
        boolean isTokenNew = DiskStore.getInstance(context).setNotificationToken(token);

        if (isTokenNew)
            Crisp.setNotificationToken(context, token);
    }

    //</editor-fold>

    //<editor-fold desc="Handle incoming notification">

    /**
     * Check if the notification is a Crisp notification based on some keys
     *
     * @param notification the notification
     * @return true if the notification is sent by Crisp
     */
    public static boolean isCrispNotification(@NonNull RemoteMessage notification) {
        // A missing sender key yields null, and calling equals on the constant turns that into
        // false instead of a NullPointerException.
        return CRISP_SENDER_VALUE.equals(notification.getData().get(SENDER_KEY));
    }

    /**
     * Handles a message received from Firebase Cloud Messaging and display it to the user
     * in regards of a Crisp notification payload.
     * This is a shortcut of calling {@link #handleNotification(Context, RemoteMessage, boolean)},
     * forcing {@code newIntent} to {@code true}.
     *
     * @param context      the context
     * @param notification the FCM message
     * @see FirebaseMessagingService#onMessageReceived(RemoteMessage)
     */
    @SuppressWarnings({"unused"})
    public static void handleNotification(@NonNull Context context, @NonNull RemoteMessage notification) {
        // A null builder means the app's launch intent is used as the back stack.
        handleNotification(context, notification, null, true);
    }

    /**
     * Handles a message received from Firebase Cloud Messaging and display it to the user
     * in regards of a Crisp notification payload.
     *
     * @param context       the context
     * @param notification  the FCM message
     * @param addNewSession should we add or not a new session in the back stack builder intent message
     * @see FirebaseMessagingService#onMessageReceived(RemoteMessage)
     */
    public static void handleNotification(@NonNull Context context, @NonNull RemoteMessage notification,
                                          boolean addNewSession) {
        handleNotification(context, notification, null, addNewSession);
    }

    /**
     * Handles a message received from Firebase Cloud Messaging and display it to the user
     * in regards of a Crisp notification payload. This variant of {@link #handleNotification} also adds
     * the chat in the back stack intent to support for pressing the BACK button.
     * This is possible when creating a {@code TaskStackBuilder} with a parent stack.
     * <p>
     * This method is used to override the default intent related to the opening of the
     * {@link im.crisp.client.external.ChatActivity}
     *
     * @param context      the context
     * @param notification the FCM message
     * @param taskBuilder  custom intent for notification
     * @see FirebaseMessagingService#onMessageReceived(RemoteMessage)
     */
    public static void handleNotification(@NonNull Context context, @NonNull RemoteMessage notification,
                                          @Nullable TaskStackBuilder taskBuilder) {
        handleNotification(context, notification, taskBuilder, true);
    }

    /**
     * Handles a message received from Firebase Cloud Messaging and display it to the user
     * in regards of a Crisp notification payload. This variant of {@link #handleNotification} also adds
     * the chat in the back stack intent to support for pressing the BACK button.
     * This is possible when creating a {@code TaskStackBuilder} with a parent stack.
     * <p>
     * This method is used to override the default intent related to the opening of the
     * {@link im.crisp.client.external.ChatActivity}
     *
     * @param context       the context
     * @param notification  the FCM message
     * @param taskBuilder   custom intent for notification
     * @param addNewSession should we add or not a new session in the back stack builder intent message
     * @see FirebaseMessagingService#onMessageReceived(RemoteMessage)
     */
    @SuppressLint("MissingPermission")
    public static void handleNotification(@NonNull Context context, @NonNull RemoteMessage notification,
                                          @Nullable TaskStackBuilder taskBuilder, boolean addNewSession) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Nothing is parsed or posted unless both checks pass; otherwise only a warning is logged.
        if (notificationManager.areNotificationsEnabled() && canPostNotifications(context)) {
            Map<String, String> data = notification.getData();

            String title = data.get(TITLE_KEY);
            String body = data.get(BODY_KEY);

            final String website = data.get(WEBSITE_ID_KEY);
            final String session = data.get(SESSION_ID_KEY);

            // Defaults to 0 when the sent time is missing, of another type, or not a parsable
            // number; it becomes the notification's time.
            long sentTime = 0;
            final Object raw = notification.getSentTime();
            if (raw instanceof Long) {
                sentTime = (Long) raw;
            } else if (raw instanceof String) {
                try {
                    sentTime = Long.parseLong((String) raw);
                } catch (NumberFormatException e) {
                    Log.w("FirebaseMessaging", "Invalid sent time: " + raw);
                }
            }

            // Messages for a session not stored for that website are dropped. A null website is
            // always dropped.
            boolean isSessionExist = hasSession(context, website, session);

            if (!isSessionExist) {
                final boolean isDebug = Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
                final String optionalSessionInfo = isDebug ? session + " (website: " + website + ") " : "";

                Crisp.log(Logger.Level.WARN, "Crisp", "Notification session " + optionalSessionInfo + "not found, ignoring...");
                return;
            }

            String channelID = context.getString(R.string.crisp_sdk_notification_channel_id, website);

            int smallIcon = getDefaultIcon(context);
            int color = getAccentColor(context, website);

            // Checked before posting, so this detects a notification left by an earlier message
            // for the same website (the tag is the website ID).
            final boolean wasActive = isNotificationActive(context, website);

            // The new notification replaces the earlier one under the same tag and ID, so the
            // prefix marks that previous messages were folded into it.
            body = (wasActive ? "[…]\n" : "") + body;

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID);
            // small icon, title, content and time
            builder.setSmallIcon(smallIcon);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setWhen(sentTime);
            // show time, auto cancel, message category and content intent
            builder.setShowWhen(true);
            builder.setAutoCancel(true);
            builder.setCategory("msg");
            builder.setContentIntent(createPendingIntent(context, taskBuilder, addNewSession, website, session));
            builder.setColor(color);
            // lights
            // LED on for 500 ms and off for 2000 ms, a 2.5 s blink cycle; this also turns on
            // Notification.FLAG_SHOW_LIGHTS.
            builder.setLights(color, 500, 2000);
            // high priority, private visibility
            builder.setPriority(1);
            builder.setVisibility(0);
            // sound
            Uri defaultUri = getSoundUri(context);
            // From API 26 the channel's sound, lights and vibration apply; these fields matter on
            // older versions.
            builder.setSound(defaultUri);
            // all defaults
            builder.setDefaults(-1);

            Notification builtNotification = builder.build();

            // Tag = website ID and ID = 0 means at most one notification per website, and each
            // new one replaces the last.
            notificationManager.notify(website, 0, builtNotification);
        } else {
            Crisp.log(Logger.Level.WARN, "Crisp", "Notifications are disabled or permission is denied");
        }
    }

    /**
     * Check if the notification match with current session
     *
     * @param context the context
     * @param intent  a user tapped intent (notification)
     * @return true if it matches
     */
    public static boolean isCurrentSession(@NonNull Context context, @NonNull Intent intent) {
        final String website = intent.getStringExtra(WEBSITE_ID_KEY);
        final String session = intent.getStringExtra(SESSION_ID_KEY);

        // Objects.equals treats two nulls as equal, so an intent without extras matches when no
        // website and no session are stored.
        return matchesSession(context, website, session);
    }

    /**
     * Check if the notification session exists
     *
     * @param context the context
     * @param intent  a user tapped intent (notification)
     * @return true if corresponding to saved session
     */
    public static boolean isSessionExist(@NonNull Context context, @NonNull Intent intent) {
        final String website = intent.getStringExtra(WEBSITE_ID_KEY);
        final String session = intent.getStringExtra(SESSION_ID_KEY);

        // A null website always gives false. A null session matches when no session is stored for
        // that website.
        return hasSession(context, website, session);
    }

    /**
     * Open chatbox from a provided session, only with saved session
     *
     * @param context the context
     * @param intent  a user tapped intent
     * @return true if Crisp chatbox can be opened with current website (with a matching session)
     */
    public static boolean openChatbox(@NonNull Context context, @NonNull Intent intent) {
        // Non-Crisp intents are rejected before any session lookup or website switch.
        boolean isCrispIntent = isCrispIntent(intent);

        if (!isCrispIntent) {
            Crisp.log(Logger.Level.WARN, "Crisp", "Intent is not a Crisp one, abort chatbox opening...");
            return false;
        }

        final String website = intent.getStringExtra(WEBSITE_ID_KEY);
        final String session = intent.getStringExtra(SESSION_ID_KEY);

        final boolean isDebug = Crisp.getLogLevel().isAtLeast(Logger.Level.DEBUG);
        final String optionalSessionInfo = website != null && session != null ? session + " (website: " + website + ") " : null;

        final boolean isCurrentSession = matchesSession(context, website, session);

        if (isCurrentSession) {
            Crisp.log(Logger.Level.INFO, "Crisp", "Session " + (isDebug ? optionalSessionInfo : "") + "is current, opening chatbox...");
        } else {
            boolean isSessionExist = hasSession(context, website, session);

            if (isSessionExist) {
                Crisp.log(Logger.Level.INFO, "Crisp", "Session " + (isDebug ? optionalSessionInfo : "") + "exists, switching website and opening chatbox...");

                // The website is switched before ChatActivity starts, so the chat opens on the
                // session the notification belongs to.
                Crisp.configure(context, website);

                Intent chatIntent = new Intent(context, ChatActivity.class);
                context.startActivity(chatIntent);
                return true;
            } else {
                Crisp.log(Logger.Level.WARN, "Crisp", "Session " + (isDebug ? optionalSessionInfo : "") + "not found, abort chatbox opening...");
                return false;
            }
        }

        Intent chatIntent = new Intent(context, ChatActivity.class);
        context.startActivity(chatIntent);
        return true;
    }

    private static PendingIntent createPendingIntent(@NonNull final Context context, @Nullable TaskStackBuilder taskStackBuilder,
                                                     boolean isNewSession, final String website, final String session) {
        // If the app has no launch intent, this stays null and the notification gets no content
        // intent.
        if (taskStackBuilder == null)
            taskStackBuilder = createBackStackBuilder(context);

        if (taskStackBuilder != null) {
            // Add chat in the back stack
            // A new session appends a chat intent carrying the extras. Otherwise the extras go
            // onto the last intent already in the stack.
            if (isNewSession) {
                Intent chatIntent = createChatIntent(context, website, session);
                taskStackBuilder.addNextIntent(chatIntent);
            } else {
                int count = taskStackBuilder.getIntentCount();
                if (count > 0) {
                    Intent lastIntent = taskStackBuilder.editIntentAt(count - 1);
                    if (lastIntent != null) {
                        putSessionExtras(lastIntent, website, session);
                    }
                }
            }

            // This is reachable only with a caller-supplied builder that has no intents while
            // isNewSession is false.
            if (taskStackBuilder.getIntentCount() == 0) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
            }

            Intent[] intentArray = taskStackBuilder.getIntents();
            // Copies the root intent before adding flags, so the builder's own intent is left
            // unchanged. The root starts a fresh task above home.
            intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

            // FLAG_IMMUTABLE is needed because API 31+ requires an explicit mutability flag.
            // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any earlier
            // PendingIntent whose intents match apart from extras.
            return PendingIntent.getActivities(context, 0, intentArray,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);
        } else {
            return null;
        }
    }

    private static TaskStackBuilder createBackStackBuilder(@NonNull final Context context) {
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        if (intent != null) {
            stackBuilder.addNextIntent(intent);
            return stackBuilder;
        }

        return null;
    }

    private static Intent createChatIntent(@NonNull final Context context, @NonNull final String website,
                                           @NonNull final String session) {
        Intent intent = new Intent(context, ChatActivity.class);

        // Reuses an existing ChatActivity at the top of the stack instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        putSessionExtras(intent, website, session);

        return intent;
    }

    private static void putSessionExtras(Intent intent, final String website, final String session) {
        // The sender extra is what lets isCrispIntent and openChatbox accept this intent later.
        intent.putExtra(SENDER_KEY, CRISP_SENDER_VALUE);
        intent.putExtra(WEBSITE_ID_KEY, website);
        intent.putExtra(SESSION_ID_KEY, session);
    }

    private static int getAccentColor(@NonNull final Context context, @NonNull final String website) {
        Bundle bundle = getAppMetaData(context);

        // The meta-data holds a color resource ID; 0 means unset and falls back to the website's
        // theme color.
        int color = 0;

        if (bundle != null)
            color = bundle.getInt(DEFAULT_COLOR_META_KEY, 0);

        if (color != 0) {
            return context.getResources().getColor(color);
        } else {
            return ChatText.ThemeColor.getThemeColor(context, website).getRegular(context, website);
        }
    }

    private static Bundle getAppMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException exception) {
            return null;
        }
    }

    private static int getDefaultIcon(@NonNull final Context context) {
        Bundle bundle = getAppMetaData(context);

        // Falls back to the SDK icon when meta-data is unavailable or the key is absent.
        int result = bundle != null ? bundle.getInt(DEFAULT_ICON_META_KEY, R.drawable.crisp_sdk_notification_icon) : R.drawable.crisp_sdk_notification_icon;

        return result;
    }

    private static Uri getSoundUri(@NonNull final Context context) {
        String packageName = context.getApplicationContext().getPackageName();

        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/"
                + DensityUtils.getRawResourceId(context, "crisp_chat_message_receive"));
    }

    //</editor-fold>

    //<editor-fold desc="Permission management">

    public enum PermissionRequestState {
        NONE, ASKED, REPLIED
    }

    /**
     * Check if the current app can send notification without customising settings. This doesnt check Crisp settings.
     *
     * @param context the context
     * @return {@code true} if app can post notifications
     */
    @SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted"})
    public static boolean canPostNotifications(@NonNull final Context context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionManager.getInstance().hasPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        } else {
            // For versions lower than 13, we consider user has given permission
            return true;
        }
    }

    /**
     * Check if the device is subscribed, i.e. the app can post notifications
     *
     * @param context the context
     * @return {@code true} if app can post notifications
     */
    public static boolean isSubscribed(@NonNull final Context context) {
        return canPostNotifications(context);
    }

    //</editor-fold>

    //<editor-fold desc="Notification Status">

    public static String getSessionId(@NonNull Intent intent) {
        return intent.getStringExtra(SESSION_ID_KEY);
    }

    public static String getWebsite(@NonNull Intent intent) {
        return intent.getStringExtra(WEBSITE_ID_KEY);
    }

    public static boolean isCrispIntent(@NonNull Intent intent) {
        return CRISP_SENDER_VALUE.equals(intent.getStringExtra(SENDER_KEY));
    }

    /**
     * check if notification is already active
     *
     * @param context the app context
     * @return a boolean to define true on active state or not
     */
    private static boolean isNotificationActive(
            @NonNull final Context context,
            @NonNull final String websiteId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Active notifications can only be queried from API 23; below that the list is empty, so
        // this always returns false.
        final List<StatusBarNotification> activeNotifications = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? Arrays.asList(notificationManager.getActiveNotifications()) : new ArrayList<>();

        for (StatusBarNotification notification : activeNotifications) {
            String tag = notification.getTag();
            if (websiteId.equals(tag)) {
                return true;
            }
        }

        return false;
    }

    private static boolean matchesSession(
            @NonNull final Context context,
            final String website,
            final String session) {
        DiskStore store = DiskStore.getInstance(context);

        String savedWebsite = store.loadWebsite();
        String savedSession = null;

        @Nullable SessionJoinedEvent sessionEvent = store.getSession();

        if (sessionEvent != null)
            savedSession = sessionEvent.getSessionId();

        // Both the website and the session must match, with null equal to null.
        return Objects.equals(website, savedWebsite) && Objects.equals(session, savedSession);
    }

    private static boolean hasSession(
            @NonNull final Context context,
            final String website,
            final String session) {
        if (website == null) {
            return false;
        }
        String savedSession = null;
        DiskStore store = DiskStore.getInstance(context);

        SessionJoinedEvent sessionEvent = store.getSessionFor(website);

        if (sessionEvent != null)
            savedSession = sessionEvent.getSessionId();

        return Objects.equals(session, savedSession);
    }

    //</editor-fold>
}
