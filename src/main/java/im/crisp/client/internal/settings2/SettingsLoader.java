package im.crisp.client.internal.settings2;

import G5.M_2;

import J6.q_2;
import J6.r_2;
import J6.y_2;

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

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import o7.H_2;
import o7.K_2;
import o7.L_2;
import o7.c_2;
import o7.d_2;
import o7.f_2;
import o7.u;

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
        getApi().getSettings(websiteId, buster).f(new f_2<SettingsEvent>() {

            @Override
            public void onFailure(final c_2<SettingsEvent> settingsEventCall, final Throwable throwable) {
                callback.onError(new ServerException(throwable));
            }

            @Override
            public void onResponse(final c_2<SettingsEvent> settingsEventCall, final K_2<SettingsEvent> response) {
                // A non-success status and an empty body are both reported as
                // ParserException("Empty response").
                if (response.a.d()) {
                    final SettingsEvent settings = response.b;
                    if (settings != null) {
                        // The website id and socket URL come from the prelude, not from the
                        // settings body, so they are set before the callback sees the settings.
                        settings.setWebsiteId(websiteId);
                        settings.setSocketUrl(socketUrl);
                        settings.disableFeatures();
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
            final H_2 defaults = H_2.c;
            final ArrayList converterFactories = new ArrayList<>();
            final ArrayList callAdapterFactories = new ArrayList<>();
            final q_2 urlBuilder = new q_2();
            urlBuilder.c(null, SETTINGS_BASE_URL);
            final r_2 baseUrl = urlBuilder.a();
            final List pathSegments = baseUrl.f;
            // The base must end with "/". Otherwise relative paths such as "{WEBSITE_ID}/" would
            // replace "website" instead of resolving under it.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }
            final y_2 client = ConnectivityMonitor.createHttpClient();
            Objects.requireNonNull(client, "client == null");
            final Gson gson = GsonProvider.getGson();
            if (gson == null) {
                throw new NullPointerException("gson == null");
            }
            converterFactories.add(new p7.a_2(gson));
            final Executor executor = defaults.a();
            final ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
            final o7.l executorFactory = new o7.l(executor);
            // When set, this flag adds one more adapter factory and one more converter.
            final int hasExtraFactories = defaults.a ? 1 : 0;
            adapterFactories.addAll(hasExtraFactories != 0 ? Arrays.asList(new d_2[]{o7.h_2.a, executorFactory}) : Collections.singletonList(executorFactory));
            // Capacity example: the Gson factory plus the built-in converters plus the extra one
            // gives 1 + 1 + 1 = 3.
            final int converterCount = converterFactories.size() + 1 + hasExtraFactories;
            final ArrayList converters = new ArrayList<>(converterCount);
            final o7.b_2 builtInConverters = new o7.b_2();
            builtInConverters.a = true;
            // Order is built-in converters first, then Gson, then the optional extra.
            converters.add(builtInConverters);
            converters.addAll(converterFactories);
            converters.addAll(hasExtraFactories != 0 ? Collections.singletonList(u.a) : Collections.emptyList());
            final List unmodifiableConverters = Collections.unmodifiableList(converters);
            final List unmodifiableAdapterFactories = Collections.unmodifiableList(adapterFactories);
            final M_2 serviceFactory = new M_2(0);
            serviceFactory.a = new ConcurrentHashMap<>();
            serviceFactory.b = client;
            serviceFactory.c = baseUrl;
            serviceFactory.d = unmodifiableConverters;
            serviceFactory.e = unmodifiableAdapterFactories;
            if (!SettingsApi.class.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");
            }
            final ArrayDeque<Class<?>> deque = new ArrayDeque<>(1);
            deque.add(SettingsApi.class);
            // Walks SettingsApi and all its superinterfaces breadth-first. A generic interface
            // anywhere fails here instead of on first use.
            while (!deque.isEmpty()) {
                final Class<?> type = deque.removeFirst();
                if (type.getTypeParameters().length != 0) {
                    final StringBuilder builder = new StringBuilder("Type parameters are unsupported on ");
                    builder.append(type.getName());
                    if (type != SettingsApi.class) {
                        builder.append(" which is an interface of ");
                        builder.append(SettingsApi.class.getName());
                    }
                    throw new IllegalArgumentException(builder.toString());
                }
                Collections.addAll(deque, type.getInterfaces());
            }
            api = (SettingsApi) Proxy.newProxyInstance(SettingsApi.class.getClassLoader(), new Class[]{SettingsApi.class}, new L_2(serviceFactory));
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
        getApi().getPrelude(websiteId, SdkUtils.nowTimestamp()).f(new f_2<SocketConfig>() {

            @Override
            public void onFailure(final c_2<SocketConfig> socketConfigCall, final Throwable throwable) {
                callback.onError(new ServerException(throwable));
            }

            @Override
            public void onResponse(final c_2<SocketConfig> socketConfigCall, final K_2<SocketConfig> response) {
                if (response.a.d()) {
                    final SocketConfig socketConfig = response.b;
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
