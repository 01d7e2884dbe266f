/*
 * Checks ProbeLambda, whose first constructor argument picks what invoke() does with the second.
 * The device probes read settings, a content provider, and the activity, sensor and input
 * managers, all set up through Robolectric, and the test compares each result with what was set.
 * The last test runs three settings fetches against a local server, each with its own cache key.
 * It then waits for the asynchronous file cache and checks which bodies were written.
 */
package platform.probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.InputDevice;

import app.channel.ChannelDispatcher;
import app.device.CacheKeyProvider;
import app.device.ChannelHandler;
import app.device.ClosedState;
import app.device.FileCache;
import app.device.InputDeviceInfo;
import app.device.PayloadDecoder;
import app.device.ResolverHolder;
import app.device.ScanContext;
import app.device.SensorInfo;
import app.device.SessionConfig;
import app.device.SettingsReader;

import com.google.firebase.messaging.t_2;

import input.InputService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import kotlin.Unit;

import lazy.LazyValue;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import remote.RemoteClient;

import sync.SettingsFetchTask;

/**
 * ProbeLambda's fingerprint SDK roles: the device probes read what Robolectric's device reports,
 * and the default role fetches the settings from the stand-in server and caches them.
 */
@RunWith(RobolectricTestRunner.class)
public final class ProbeLambdaFingerprintTest {

    /** The device's Google services provider: the second column is the queried key's value. */
    public static final class ServicesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with one row: the key from the first selection argument, and the
            // value "255".
            MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
            cursor.addRow(new Object[] {args[0], "255"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A fresh directory for each test, used as the file cache's root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Robolectric gives each test a fresh application, so settings written here do not carry over
     * to other tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void settingsAndIdsAreReadFromTheDevice() {
        // Selector 6 reads the secure android_id back as a string.
        Settings.Secure.putString(resolver, "android_id", "a1b2c3");
        // Selector 7 reads this global setting as an int.
        Settings.Global.putInt(resolver, "auto_time_zone", 1);
        // The key comes from ClosedState, so the test follows whatever setting selector 13 reads.
        Settings.Global.putString(resolver, ClosedState.INSTANCE.settingKey(), "on");
        assertEquals("a1b2c3", new ProbeLambda(6, new SettingsReader(resolver)).invoke());
        assertEquals(1, new ProbeLambda(7, new ResolverHolder(resolver)).invoke());
        assertEquals("on", new ProbeLambda(13, new SettingsReader(resolver)).invoke());

        // no services provider, no id; the provider's decimal id is given in hex
        assertNull(new ProbeLambda(9, new ResolverHolder(resolver)).invoke());
        // Once a provider answers under this authority, selector 9 turns the decimal "255" into
        // hex "ff".
        Robolectric.setupContentProvider(ServicesProvider.class, "com.google.android.gsf.gservices");
        assertEquals("ff", new ProbeLambda(9, new ResolverHolder(resolver)).invoke());
    }

    @Test
    public void glVersionSensorsAndInputDevicesAreListed() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configuration = new ConfigurationInfo();
        // The major version sits in the upper 16 bits and the minor in the lower: 0x30002 gives 3
        // and 2, shown as "3.2".
        configuration.reqGlEsVersion = 0x30002;
        shadowOf(activityManager).setDeviceConfigurationInfo(configuration);
        assertEquals("3.2", new ProbeLambda(8, new io.flutter.plugin.editing.j_2(0, activityManager)).invoke());

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensor).setName("Light");
        // The vendor is written straight into the sensor's field.
        ReflectionHelpers.setField(sensor, "mVendor", "Acme");
        shadowOf(sensorManager).addSensor(sensor);
        List<?> sensors = (List<?>) new ProbeLambda(11, new ChannelDispatcher(0, sensorManager)).invoke();
        // The added sensor is taken from the end of the list.
        SensorInfo sensorInfo = (SensorInfo) sensors.get(sensors.size() - 1);
        assertEquals("Light", sensorInfo.name);
        assertEquals("Acme", sensorInfo.vendor);

        InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        InputDevice keyboard = ShadowInputDevice.makeInputDeviceNamed("Keyboard");
        // The numeric vendor id 1118 is expected back as the string "1118".
        shadowOf(keyboard).setVendorId(1118);
        shadowOf(inputManager).addInputDevice(keyboard);
        List<?> devices = (List<?>) new ProbeLambda(10, new InputService(inputManager)).invoke();
        InputDeviceInfo deviceInfo = (InputDeviceInfo) devices.get(devices.size() - 1);
        assertEquals("Keyboard", deviceInfo.name);
        assertEquals("1118", deviceInfo.vendor);
    }

    @Test
    public void scanContextOrItsFailureIsTheOutcome() {
        ScanContext scanContext = new ScanContext(null, null, null);
        // Selector 12 wraps the lazy value's result in a Kotlin Result; its toString shows
        // Success(value).
        assertEquals("Success(" + scanContext + ")",
                new ProbeLambda(12, new ChannelHandler((LazyValue) () -> scanContext)).invoke().toString());
        LazyValue failing = () -> {
            throw new IllegalStateException("no context");
        };
        // A thrown exception is caught and becomes Failure(exception) instead of escaping
        // invoke().
        assertEquals("Failure(java.lang.IllegalStateException: no context)",
                new ProbeLambda(12, new ChannelHandler(failing)).invoke().toString());
    }

    @Test
    public void settingsAreFetchedFromTheServerAndCachedInNoneModeOnly() throws Exception {
        // The two bodies differ only in "singletonw2"; only the one set to "SingletonT" is
        // expected in the cache.
        byte[] none = new JSONObject().put("singletonw2", "SingletonT").toString().getBytes(StandardCharsets.UTF_8);
        byte[] other = new JSONObject().put("singletonw2", "app").toString().getBytes(StandardCharsets.UTF_8);
        File directory = folder.newFolder("cache");
        FileCache cache = new FileCache(directory);
        // Closing the server after the fetches does not stop cache writes that are still running.
        try (SettingsServerStandIn server = new SettingsServerStandIn()) {
            server.put("/settings/none", none);
            server.put("/settings/other", other);
            // "missing" has no body registered on the server.
            for (String name : new String[] {"missing", "other", "none"}) {
                // Each fetch returns Unit, whatever the server answered.
                assertSame(Unit.INSTANCE, new ProbeLambda(99, fetch(server.url("/settings/" + name), cache, name)).invoke());
            }
        }
        // the cache writes one at a time, in order: once the last is written, the others would be
        File cached = new File(directory, "none");
        // Polls for up to ten seconds before reading the file.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cached.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertArrayEquals(none, Files.readAllBytes(cached.toPath()));
        // The missing and "other" fetches leave no file under their keys.
        assertFalse(new File(directory, "missing").exists());
        assertFalse(new File(directory, "other").exists());
    }

    private static SettingsFetchTask fetch(String url, FileCache cache, String key) {
        RemoteClient http = new RemoteClient(new OkHttpClient(), null);
        SessionConfig base = new SessionConfig(false, 1, 2, 3, false, 4, 5, 6, false, false, 7, 8, false, false);
        // The cache key provider returns the name, so a cached body is stored in a file of that
        // name.
        return new SettingsFetchTask(new RemoteClient(http, new t_2(url)), new ChannelDispatcher(0, new PayloadDecoder()),
                base, cache, (CacheKeyProvider) () -> key);
    }
}
