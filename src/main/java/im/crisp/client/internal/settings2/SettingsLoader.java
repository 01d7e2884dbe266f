package im.crisp.client.internal.settings2;

import com.google.gson.Gson;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.error.CrispException;
import im.crisp.client.internal.error.ParserException;
import im.crisp.client.internal.error.ServerException;
import im.crisp.client.internal.error.SocketDisabledException;
import im.crisp.client.internal.http.ConnectivityMonitor;
import im.crisp.client.internal.model.SocketConfig;
import im.crisp.client.internal.serialization.GsonProvider;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.theme.SdkUtils;

import java.net.URL;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Loads website settings in two steps: first the prelude, which supplies the socket URL and
 * buster, then the settings themselves.
 */
public final class SettingsLoader {

    /**
     * Interface to handle callback after a settings loading.
     */
    public interface SettingsCallback {

        void onSuccess(final SettingsEvent settings);

        void onError(final Throwable throwable);
    }

    private static final String SETTINGS_BASE_URL = "https://settings.crisp.chat/client/website/";
    private static final String TAG = "CrispSettingsREST";

    /**
     * Built on the first getApi call and reused afterwards.
     */
    private static SettingsApi api;

    /**
     * Loads the Settings with the provided `websiteId`, `buster`, and `socketUrl`.
     *
     * @param websiteId   the identifier of the website which will be loaded
     * @param buster      the buster associated to the website settings that will be loaded.
     * @param socketUrl   URL of the WebSocket.
     * @param callback    callback called when the settings response are notified.
     */
    public static void loadSettings(final String websiteId, final long buster, final URL socketUrl, final SettingsCallback callback) {
        requestSettings(websiteId, buster, socketUrl, callback);
    }

    /**
     * Sends the actual request to get the Settings.
     *
     * @param websiteId   the identifier of the website which will be loaded
     * @param buster      the buster associated to the website settings that will be loaded
     * @param socketUrl   URL of the WebSocket.
     * @param callback    callback called when the settings response are notified.
     */
    private static void requestSettings(final String websiteId, final long buster, final URL socketUrl, final SettingsCallback callback) {
        Crisp.log(Logger.Level.DEBUG, TAG, "Loading settings.");
        getApi().getSettings(websiteId, buster).enqueue(new Callback<SettingsEvent>() {

            @Override
            public void onFailure(final Call<SettingsEvent> settingsEventCall, final Throwable throwable) {
                callback.onError(new ServerException(throwable));
            }

            @Override
            public void onResponse(final Call<SettingsEvent> settingsEventCall, final Response<SettingsEvent> response) {
                // A non-success status and an empty body are both reported as
                // ParserException("Empty response").
                if (response.isSuccessful()) {
                    final SettingsEvent settings = response.body();
                    if (settings != null) {
                        // The website id and socket URL come from the prelude, not from the
                        // settings body, so they are set before the callback sees the settings.
                        settings.setWebsiteId(websiteId);
                        settings.setSocketUrl(socketUrl);
                        settings.truncateBlockedLocales();
                        callback.onSuccess(settings);
                    } else {
                        callback.onError(new ParserException("Empty response"));
                    }
                } else {
                    callback.onError(new ParserException("Empty response"));
                }
            }
        });
    }

    private static SettingsApi getApi() {
        if (api == null) {
            // Builds the REST client and validates the API interface before creating its proxy
            final OkHttpClient client = ConnectivityMonitor.createHttpClient();
            final Gson gson = GsonProvider.getGson();
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty("crisp.settings.url", SETTINGS_BASE_URL))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(SettingsApi.class);
        }

        return api;
    }

    /***
     * Loads the website settings here in the Crisp SDK.
     *
     * <ul>
     *   <li>Starts by loading prelude to have the buster and the socket URL for loading the settings.</li>
     * </ul>
     *
     * @param callback callback called when the settings response are notified.
     */
    public static void loadForCurrentWebsite(final SettingsCallback callback) {
        try {
            // A website id that cannot be parsed reaches the callback and is not thrown to the
            // caller.
            loadPrelude(ConnectivityMonitor.getWebsiteId(), callback);
        } catch (final CrispException exception) {
            callback.onError(exception);
        }
    }

    /***
     * Loads the prelude for the given website ID, obtaining the socket configuration and buster token.
     *
     * @param websiteId The ID of the website to load the prelude for.
     * @param callback  A callback to handle the result of the prelude loading process.
     */
    private static void loadPrelude(final String websiteId, final SettingsCallback callback) {
        Crisp.log(Logger.Level.DEBUG, TAG, "Loading prelude.");
        // The current timestamp makes each prelude request distinct. The buster it returns is then
        // used for the settings request.
        getApi().getPrelude(websiteId, SdkUtils.nowTimestamp()).enqueue(new Callback<SocketConfig>() {

            @Override
            public void onFailure(final Call<SocketConfig> socketConfigCall, final Throwable throwable) {
                callback.onError(new ServerException(throwable));
            }

            @Override
            public void onResponse(final Call<SocketConfig> socketConfigCall, final Response<SocketConfig> response) {
                if (response.isSuccessful()) {
                    final SocketConfig socketConfig = response.body();
                    // Every failure path ends as SocketDisabledException, whether the status is
                    // not a success, the body is empty, the socket is off or the URL is missing.
                    if (socketConfig != null && socketConfig.isSocket()) {
                        final URL socketUrl = socketConfig.getUrl();
                        if (socketUrl != null) {
                            // The settings request starts only after the prelude succeeds. The
                            // callback receives exactly one result, from whichever step ends the
                            // chain.
                            loadSettings(websiteId, socketConfig.getBuster(), socketUrl, callback);
                            return;
                        }
                    }
                }
                callback.onError(new SocketDisabledException("Socket disabled"));
            }
        });
    }
}
