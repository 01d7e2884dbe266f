package im.crisp.client.internal.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.error.CrispException;
import im.crisp.client.internal.cache.DiskStore;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Static holder for connectivity checks, network-change listeners, the HTTP client and website id
 * parsing.
 */
public final class ConnectivityMonitor {

    public interface ConnectivityListener {

        /**
         * Called when network connectivity is available.
         */
        void onNetworkAvailable();

        /**
         * Called when network connectivity is lost.
         */
        void onNetworkLost();
    }

    /**
     * Only read or changed inside methods synchronized on this class.
     */
    private static final ArrayList<ConnectivityListener> listeners = new ArrayList<>();

    @Nullable
    private static ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Used only as a prefix so that the raw website id can be parsed as a URL path.
     */
    private static final String BASE_URL = "https://crisp.chat/";

    /**
     * Stays valid while the raw id equals lastRawWebsiteId. Both values are updated together.
     */
    @Nullable
    private static String cachedWebsiteId;

    @Nullable
    private static String lastRawWebsiteId;

    /**
     * Logs a message with INFO level.
     *
     * @param message The message to be logged.
     */
    public static void logMessage(final String message) {
        logInfo(message);
    }

    /**
     * Logs a message with INFO level.
     *
     * @param message The message to be logged.
     */
    private static void logInfo(final String message) {
        Crisp.log(Logger.Level.INFO, "Crisp", message);
    }

    /**
     * Creates an HTTP client for network connections using Crisp.
     *
     * @return A client that checks network connectivity before each request, with HTTP logging when enabled.
     */
    @NonNull
    public static OkHttpClient createHttpClient() {
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Every request made through this client passes NetworkInterceptor, which fails the
        // request while the device reports no connectivity.
        clientBuilder.addNetworkInterceptor(new NetworkInterceptor());
        final HttpLoggingInterceptor.Level logLevel = Crisp.getLogLevel().toHttpLevel();
        // The logging interceptor is added only when the log level maps to something other than
        // NONE.
        if (logLevel != HttpLoggingInterceptor.Level.NONE) {
            final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(ConnectivityMonitor::logMessage);
            loggingInterceptor.setLevel(logLevel);
            clientBuilder.addInterceptor(loggingInterceptor);
        }
        return clientBuilder.build();
    }

    /**
     * Executes the chain if there is active network connectivity.
     *
     * @param chain The current OkHttp Chain.
     * @return The response returned by invoking proceed on the Chain.
     */
    @NonNull
    public static Response execute(@NonNull final Interceptor.Chain chain) throws IOException {
        return executeChecked(chain);
    }

    /**
     * Executes the chain if there is active network connectivity.
     *
     * @param chain The current OkHttp Chain.
     * @return The response returned by invoking proceed on the Chain.
     * @throws IOException If there is no network connectivity.
     */
    @NonNull
    private static Response executeChecked(@NonNull final Interceptor.Chain chain) throws IOException {
        // Fails before the request proceeds, so callers get an IOException and no connection is
        // attempted.
        if (!hasNetworkConnectivity()) {
            throw new IOException("No network connectivity");
        }
        final Request request = chain.request();
        return chain.proceed(request);
    }

    /**
     * Checks if the device has an active network connection.
     *
     * @param context The context used to access the connectivity manager.
     * @return true if there is an active network connection, false otherwise.
     */
    public static boolean isNetworkAvailable(final @Nullable Context context) {
        // Falls back to the SDK context. With neither context available, the device is reported
        // offline.
        final Context ctx = context != null ? context : Crisp.getContext();
        if (ctx == null) {
            return false;
        }

        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later, only cellular, Wi-Fi or Ethernet transports count, so a network
                // with only other transports reports false.
                final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                return networkCapabilities != null && (
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
            } else {
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // A network that is still connecting counts as available.
                return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
            }
        } catch (final SecurityException exception) {
            return false;
        }
    }

    /**
     * Checks if the device has an active network connection.
     *
     * @return true if there is an active network connection, false otherwise.
     */
    public static boolean hasNetworkConnectivity() {
        return isNetworkAvailable(null);
    }

    /**
     * The same check as isNetworkAvailable.
     */
    public static boolean isConnected(final @Nullable Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Method implementing the internal logic to handle connectivity available.
     */
    public static void onNetworkAvailable() {
        notifyAvailableListeners();
    }

    /**
     * Method implementing the internal logic to handle connectivity lost.
     */
    public static void onNetworkLost() {
        notifyLostListeners();
    }

    /**
     * Notifies all registered listeners of network availability.
     */
    private static synchronized void notifyAvailableListeners() {
        // Listeners must not add or remove listeners from inside a callback. The list is iterated
        // directly, and changing it would throw ConcurrentModificationException.
        for (final ConnectivityListener listener : listeners) {
            listener.onNetworkAvailable();
        }
    }

    /**
     * Notifies all registered listeners of network lost.
     */
    private static synchronized void notifyLostListeners() {
        for (final ConnectivityListener listener : listeners) {
            listener.onNetworkLost();
        }
    }

    /**
     * Retrieves the Crisp website ID.
     *
     * @return website_id
     * @throws CrispException if the website id cannot be extracted from the raw string.
     */
    public static String getWebsiteId() throws CrispException {
        final String rawWebsiteId = DiskStore.getExistingInstance().loadWebsite();
        // Parses again only when nothing is cached or the stored raw id has changed. loadWebsite()
        // must not return null here, since equals is called on its result.
        if (cachedWebsiteId == null || !rawWebsiteId.equals(lastRawWebsiteId)) {
            try {
                // Parse URL safely
                final URL baseURL = new URL(BASE_URL + rawWebsiteId);

                // Use URI to safely resolve website id path
                final URI uri = new URI(baseURL.getProtocol(), baseURL.getHost(), baseURL.getPath(), null);
                final String[] pathSegments = uri.toURL().getPath().split("/");
                // Keeps the last path segment. "abc" gives "/abc", so "abc". "x/abc/" also gives
                // "abc", because split drops trailing empty strings.
                cachedWebsiteId = pathSegments[pathSegments.length - 1];
                lastRawWebsiteId = rawWebsiteId;
            } catch (final MalformedURLException | URISyntaxException | ArrayIndexOutOfBoundsException exception) {
                // An empty id leaves the path "/" with no segment at all.
                throw new CrispException("Invalid WebsiteID", exception);
            }
        }
        return cachedWebsiteId;
    }

    /**
     * Starts the network monitor to detect network connectivity changes.
     *
     * @param context The context used to access the connectivity manager.
     */
    public static void startNetworkMonitoring(final @NonNull Context context) {
        // At most one callback is registered. Repeated calls do nothing until
        // stopNetworkMonitoring runs.
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(final @NonNull Network network) {
                    ConnectivityMonitor.onNetworkAvailable();
                }

                @Override
                public void onLost(final @NonNull Network network) {
                    ConnectivityMonitor.onNetworkLost();
                }
            };

            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // The default request matches any network. Callbacks fire per network, so listeners
            // can see repeated or interleaved available and lost events.
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        }
    }

    /**
     * Stops the active network monitor.
     * <p>
     * This function unregisters the given network callback from the connectivity manager.
     *
     * @param context The context used to access the connectivity manager.
     */
    public static void stopNetworkMonitoring(final @NonNull Context context) {
        if (networkCallback != null) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(networkCallback);
            // Cleared so that a later start registers a new callback.
            networkCallback = null;
        }
    }

    /**
     * Registers a listener to be notified about connectivity changes.
     *
     * @param listener The listener to be added.
     * @return True if the listener was successfully added, false if it was already registered.
     */
    public static synchronized boolean addListener(@NonNull final ConnectivityListener listener) {
        // Duplicates are rejected, so each listener is notified once per event.
        if (listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    /**
     * Unregisters a listener from receiving connectivity updates.
     *
     * @param listener The listener to be removed.
     * @return True if the listener was successfully removed, false if it wasn't found.
     */
    public static synchronized boolean removeListener(@NonNull final ConnectivityListener listener) {
        if (!listeners.contains(listener)) {
            return false;
        }
        return listeners.remove(listener);
    }
}
