/*
 * FetchAction is checked end to end: it reads a scan's sources into a list of keyed parameters,
 * sends them with the caller's key, headers and body to the endpoints in the order given, and
 * hands back the service's JSON answer as a Success. A local service records each request it
 * receives, so the tests can inspect exactly what was sent. Every test goes through fetch, which
 * builds the state, callbacks and scan parameters from Robolectric's system services and then
 * invokes the action. The other tests cover moving on from a refused endpoint and ending with
 * DispatchCancelled once the deadline passes.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.hardware.input.InputManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import app.channel.ChannelDispatcher;

import failures.DispatchCancelled;

import info.ParamSources;

import io.flutter.plugin.editing.j_2;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import location.LocationCollector;
import metrics.ModeCollector;
import net.RequestClient;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import providers.Provider;
import sources.DataSource;
import state.StateHolder;
import system.TextSource;
import transport.Callbacks;

/**
 * A fingerprint request as the SDK makes it: FetchAction collects the scan's parameters and sends
 * them to the endpoints that the caller hands in, the fingerprint service stand-in among them.
 */
@RunWith(RobolectricTestRunner.class)
public final class FetchActionTest {

    /**
     * A new service is made for each test, so its requests list holds only that test's traffic.
     */
    private FingerprintServiceStandIn service;
    /**
     * Handed to FetchAction, which adds to attemptEnds as endpoints are tried; the failover test
     * expects two entries after one refused endpoint and one that answered.
     */
    private SettingsParams timings;

    @Before
    public void startService() throws Exception {
        service = new FingerprintServiceStandIn();
        timings = new SettingsParams();
    }

    @After
    public void stopService() {
        // JUnit runs @After even when a test fails, so the service is stopped after every test.
        service.stop();
    }

    /** Runs a fetch against the endpoints within timeoutMs, the cached settings allowing location. */
    private Result fetch(long timeoutMs, String... endpoints) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cacheFolder = app.getCacheDir();
        // The settings file is written before StateHolder and ResolverHolder are built, so they
        // see a cache in which location is allowed.
        Files.write(new File(cacheFolder, ResolverHolder.SETTINGS_FILE).toPath(),
                "{\"sectionkey\":{\"singletonw0\":true}}".getBytes(StandardCharsets.UTF_8));
        // One all-zero, all-false config is shared by the state, the sensor collector and the
        // scan.
        SessionConfig defaults = new SessionConfig(false, 0, 0, 0, false, 0, 0, 0, false, false, 0, 0, false, false);
        StateHolder state = new StateHolder(null, new ChannelDispatcher(0, new PayloadDecoder()), defaults,
                new FileCache(cacheFolder), new ResolverHolder(app.getContentResolver()));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        // This fixed time is what the first test expects back as the location's detailfieldkey.
        gps.setTime(1234L);
        // LocationCollector reads this shadowed last-known GPS fix when the scan collects
        // location.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        ChannelDispatcher sensors = new ChannelDispatcher(0, app.getSystemService(Context.SENSOR_SERVICE));
        InputManager input = (InputManager) app.getSystemService(Context.INPUT_SERVICE);
        // The primary source supplies the id "device-1", sent as primaryId, and maps "visitor" to
        // "v-42", sent as p20.
        DataSource primary = new DataSource(input, "device-1", Collections.singletonMap("visitor", "v-42"));
        SystemStats stats = new SystemStats(app);
        ParamSources sources = new ParamSources(null, stats, sensors, primary, new TextSource(app),
                new j_2(0, app.getSystemService(Context.ACTIVITY_SERVICE)));
        // One reading stored under PairQueryKey's text, whose LocationData first value 7 comes
        // back as pairfirstkey "7".
        j_2 readings = new j_2(0, new EntryGroups(
                Collections.singletonMap(PairQueryKey.INSTANCE.text(), new LocationData(7L, 8L, null)),
                Collections.emptyMap()));
        // "visitor" is the key looked up in the primary source; the Provider builds FlagSet(3,
        // ...) only when it is asked for, giving p23 = 3.
        ScanParams scan = new ScanParams(primary,
                new SensorEventCollector((SensorManager) app.getSystemService(Context.SENSOR_SERVICE), defaults),
                new DataSource(input, "device-2", Collections.emptyMap()), "visitor", sources, null, defaults, readings,
                new IdentifierSource(app.getContentResolver()), new Provider(() -> new FlagSet(3, true, null)),
                new AuxSource(), stats, null, null, new LocationCollector(locations),
                new ModeCollector((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)), null, sensors,
                null, null, null, null, null);
        // The endpoints are copied into a list in argument order; "api-key" appears in the request
        // as its "key" field.
        Callbacks callbacks = new Callbacks(new ArrayList<>(Arrays.asList(endpoints)), "tag-1", "label-1", "api-key",
                true, null, new RequestClient(new OkHttpClient()));
        // The X-Caller header comes back lowercased as "x-caller" in the recorded request, and
        // timeoutMs bounds the whole fetch.
        FetchAction action = new FetchAction(new ScanContext(state, callbacks, scan),
                Collections.singletonMap("X-Caller", "test"), "body-1", new j_2(0, timeoutMs), timings);
        return (Result) action.invoke(new StatusResult());
    }

    /**
     * A linear scan of the request's params array that returns the first entry with a matching
     * key; it fails the test with the key's name when there is none.
     */
    private static JSONObject param(JSONObject request, String key) throws Exception {
        JSONArray params = request.getJSONArray("params");
        for (int i = 0; i < params.length(); i++) {
            if (params.getJSONObject(i).getString("key").equals(key)) {
                return params.getJSONObject(i);
            }
        }
        throw new AssertionError("no parameter " + key);
    }

    @Test
    public void fetchSendsTheScanToTheServiceAndHandsBackItsAnswer() throws Exception {
        // A ten-second deadline is far longer than a local round trip needs, so only a failure in
        // the fetch itself can break this test.
        Result result = fetch(10_000, service.url());

        JSONObject answer = (JSONObject) ((Success) result).value;
        assertEquals("r1", answer.getString("requestId"));
        assertEquals(47, answer.getInt("params"));
        // The first request the service recorded, which is the one this fetch sent.
        JSONObject request = service.requests.get(0);
        assertEquals("api-key", request.getString("key"));
        assertEquals("device-1", request.getString("primaryId"));
        assertEquals("body-1", request.getString("body"));
        assertEquals("test", request.getJSONObject("headers").getString("x-caller"));
        assertEquals(Build.MODEL, param(request, "namekey").getString("value"));
        assertEquals("PRESENT", param(request, "namekey").getString("status"));
        // Read by the scan's sources: a looked-up identifier, a reading by key, a lazy flag set.
        assertEquals("v-42", param(request, "p20").getString("value"));
        assertEquals("7", param(request, "pairfirstkey").getString("value"));
        assertEquals(3, param(request, "p23").getInt("value"));
        // A parameter with no value is still listed, marked EMPTY.
        assertEquals("EMPTY", param(request, "p29").getString("status"));
        // The cached settings allow location, so the last GPS location is sent.
        JSONObject location = param(request, "p15").getJSONArray("value").getJSONObject(0);
        assertEquals("gps", location.getString("sourcefieldkey"));
        assertEquals(1234L, location.getLong("detailfieldkey"));
    }

    @Test
    public void anEndpointThatFailsMovesTheFetchToTheNext() throws Exception {
        // Binding to port 0 takes a free port and closing it at once leaves nothing listening, so
        // a connection there is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }

        Result result = fetch(10_000, "http://127.0.0.1:" + closedPort + "/", service.url());

        assertEquals("r1", ((JSONObject) ((Success) result).value).getString("requestId"));
        // The service got exactly one request: the failed first endpoint led to one attempt on the
        // next, not a repeat.
        assertEquals(1, service.requests.size());
        assertEquals(2, timings.attemptEnds.size());
    }

    @Test
    public void aDeadlineThatPassesEndsTheFetchWithAnError() throws Exception {
        // The socket stays open but nothing accepts or answers, so the first endpoint hangs until
        // the 1.5-second deadline passes.
        try (ServerSocket silent = new ServerSocket(0)) {
            Result result = fetch(1_500, "http://127.0.0.1:" + silent.getLocalPort() + "/", service.url());

            assertTrue(((ErrorResult) result).value instanceof DispatchCancelled);
            // The service never saw a request, so the deadline ended the whole fetch rather than
            // only the first attempt.
            assertTrue(service.requests.isEmpty());
        }
    }
}
