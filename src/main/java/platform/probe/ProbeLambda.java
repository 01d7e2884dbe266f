/*
 * A zero-argument function whose behavior is picked by taskId at construction; each branch casts
 * payload to the type it expects. Branches check a window extensions provider method through
 * reflection, pack a version into one number, list class-path roots (opening each jar's ZIP
 * central directory), and read device values such as settings identifiers, the GL ES version,
 * input devices and sensors. The default branch fetches remote settings, validates them and caches
 * the raw body. Any throwable leaving a branch, including a cast failure, is rethrown unchecked.
 */
package platform.probe;

import extensions.ExtensionsLoader;

import sync.SettingsFetchTask;

import versioning.Version;

import zip.CentralDirectoryRecord;

import support.FileSupport;
import support.PathFilter;

import vfs.ByteReader;
import vfs.FileStore;
import vfs.RandomAccessHandle;
import vfs.Streams;
import vfs.VfsPath;
import vfs.ZipFileTree;

import archive.ClassLoaderFileTree;
import archive.ZipEntryRecord;
import archive.ZipReading;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.InputDevice;

import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.firebase.messaging.t_2;

import core.ValuePair;

import collections.Iterables;
import collections.Lists;

import remote.RemoteClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import runtime.NullChecks;

import app.device.CacheKeyProvider;
import app.device.DeviceProbe;
import app.device.SessionConfig;
import app.device.ErrorResult;
import app.device.SettingsReader;
import app.device.SettingsPayload;
import app.device.ClosedState;
import app.device.ChannelHandler;
import app.device.ScanContext;
import app.device.Result;
import app.device.ResolverHolder;
import app.device.FileCache;
import app.device.InputDeviceInfo;
import app.device.SensorInfo;
import app.device.Success;
import app.device.NoneOption;

import app.channel.ChannelDispatcher;

import input.InputService;

import jobs.CacheTask;

import lazy.LazyValue;

import outcome.Outcomes;

import tasks.TaskRunner;

public final class ProbeLambda extends Lambda<Object> implements Function0<Object> {
    /**
     * Picks the branch in invoke: values 0 to 13 have their own cases, and any other value runs
     * the settings fetch.
     */
    public final int taskId;
    /**
     * Its expected type depends on taskId; a mismatch throws ClassCastException when invoke runs.
     */
    public final Object payload;

    public ProbeLambda(int taskId, Object payload) {
        super(0);
        this.taskId = taskId;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        try {
            switch (taskId) {
                case 0: {
                    ExtensionsLoader loader = (ExtensionsLoader) payload;
                    // Both classes load through the payload's class loader, and a missing class or
                    // method throws out of invoke instead of yielding false.
                    Class providerClass = loader.classLoader.loadClass("androidx.window.extensions.WindowExtensionsProvider");
                    Method declaredMethod = providerClass.getDeclaredMethod("getWindowExtensions", new Class[0]);
                    Class extensionsClass = loader.classLoader.loadClass("androidx.window.extensions.WindowExtensions");
                    // The result is true only when the method returns exactly the extensions class
                    // and is also public.
                    if (!declaredMethod.getReturnType().equals(extensionsClass)) {
                        return Boolean.FALSE;
                    }
                    return Boolean.valueOf(Modifier.isPublic(declaredMethod.getModifiers()));
                }
                case 1: {
                    Version version = (Version) payload;
                    // Packs the three numbers into 32-bit slots. Example: major 1, minor 2, patch
                    // 3 gives (1 << 64) + (2 << 32) + 3. A minor or patch wider than 32 bits
                    // overlaps the slot above it.
                    return BigInteger.valueOf(version.major).shiftLeft(32).or(BigInteger.valueOf(version.minor)).shiftLeft(32).or(BigInteger.valueOf(version.patch));
                }
                case 2: {
                    // Returns the payload unchanged.
                    return (List) payload;
                }
                case 3: {
                    ClassLoaderFileTree tree = (ClassLoaderFileTree) payload;
                    ClassLoader classLoader = tree.classLoader;
                    // Resources named by the empty string give the class-path directories; only
                    // file: URLs become roots, paired with the system store.
                    ArrayList<URL> directoryUrls = Collections.list(classLoader.getResources(""));
                    ArrayList roots = new ArrayList();
                    for (URL url : directoryUrls) {
                        NullChecks.requireNotNull(url);
                        FileStore store = tree.systemStore;
                        ValuePair root = null;
                        if ("file".equals(url.getProtocol())) {
                            VfsPath path = FileSupport.toPath(new File(url.toURI()));
                            root = new ValuePair(store, path);
                        }
                        if (root != null) {
                            roots.add(root);
                        }
                    }
                    // Each manifest resource points into a jar; only jar:file: URLs that contain a
                    // "!" separator are opened.
                    ArrayList<URL> manifestUrls = Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"));
                    ArrayList jarRoots = new ArrayList();
                    for (URL url : manifestUrls) {
                        NullChecks.requireNotNull(url);
                        String urlText = url.toString();
                        ValuePair root = null;
                        if (StringsKt.startsWith(urlText, "jar:file:", false)) {
                            int lastIndex = StringsKt.getLastIndex(urlText);
                            int lastIndexOf = urlText.lastIndexOf("!", lastIndex);
                            if (lastIndexOf != -1) {
                                // substring(4, lastIndexOf) drops the "jar:" prefix and everything
                                // from "!" on, leaving the file URI of the archive.
                                VfsPath zipPath = FileSupport.toPath(new File(URI.create(urlText.substring(4, lastIndexOf))));
                                FileStore store = tree.systemStore;
                                RandomAccessHandle handle = store.openReadOnly(zipPath);
                                ZipFileTree zipTree;
                                Throwable handleFailure = null;
                                try {
                                    // The end-of-central-directory record has a 22-byte fixed
                                    // part, so a shorter file is rejected. The backward scan
                                    // starts where a record with an empty comment would begin and
                                    // goes back at most 65536 bytes further to allow for a
                                    // comment.
                                    long scan = handle.size() - 22;
                                    if (scan < 0L) {
                                        throw new IOException("not a zip: size=" + handle.size());
                                    }
                                    long stop = Math.max(scan - 65536L, 0L);
                                    int commentLength;
                                    CentralDirectoryRecord record;
                                    // Scan backwards for the end of central directory record.
                                    while (true) {
                                        // Every step opens a new buffered source at scan and
                                        // closes it in finally, whether or not the signature
                                        // matched.
                                        ByteReader source = Streams.buffer(handle.source(scan));
                                        try {
                                            if (source.readIntLe() == 101010256) {
                                                // Counts and offsets are read little-endian and
                                                // masked to unsigned values.
                                                int diskNumber = source.readShortLe() & 0xffff;
                                                int centralDirectoryDisk = source.readShortLe() & 0xffff;
                                                long entriesOnDisk = source.readShortLe() & 0xffff;
                                                long totalEntries = source.readShortLe() & 0xffff;
                                                // Multi-disk archives are rejected: both disk
                                                // numbers must be 0 and the entry counts must agree.
                                                if (entriesOnDisk != totalEntries || diskNumber != 0 || centralDirectoryDisk != 0) {
                                                    throw new IOException("unsupported zip: spanned");
                                                }
                                                // The central directory size is skipped; only its
                                                // offset is used.
                                                source.skip(4L);
                                                long directoryOffset = source.readIntLe() & 0xffffffffL;
                                                commentLength = source.readShortLe() & 0xffff;
                                                record = new CentralDirectoryRecord(commentLength, entriesOnDisk, directoryOffset);
                                                // The archive comment is read and discarded.
                                                source.readUtf8(commentLength);
                                                break;
                                            }
                                        } finally {
                                            source.close();
                                        }
                                        // Example: for a 100-byte file the scan starts at 78, stop
                                        // is 0, and offsets 78 down to 0 are tried before the
                                        // not-a-zip error.
                                        scan -= 1L;
                                        if (scan < stop) {
                                            throw new IOException("not a zip: end of central directory signature not found");
                                        }
                                    }
                                    // A ZIP64 locator right before the record replaces its counts and offset.
                                    long locatorOffset = scan - 20;
                                    if (locatorOffset > 0L) {
                                        ByteReader locator = Streams.buffer(handle.source(locatorOffset));
                                        Throwable locatorFailure = null;
                                        try {
                                            if (locator.readIntLe() == 117853008) {
                                                int zip64Disk = locator.readIntLe();
                                                long zip64RecordOffset = locator.readLongLe();
                                                // The locator must report exactly one disk, with the
                                                // ZIP64 record on disk 0.
                                                if (locator.readIntLe() != 1 || zip64Disk != 0) {
                                                    throw new IOException("unsupported zip: spanned");
                                                }
                                                ByteReader zip64 = Streams.buffer(handle.source(zip64RecordOffset));
                                                Throwable zip64Failure = null;
                                                try {
                                                    int signature = zip64.readIntLe();
                                                    if (signature != 101075792) {
                                                        throw new IOException("bad zip: expected "
                                                                + ZipReading.hex(101075792) + " but was "
                                                                + ZipReading.hex(signature));
                                                    }
                                                    // Skips the record size and the two version fields
                                                    // before the disk numbers.
                                                    zip64.skip(12L);
                                                    int diskNumber = zip64.readIntLe();
                                                    int centralDirectoryDisk = zip64.readIntLe();
                                                    long zip64EntryCount = zip64.readLongLe();
                                                    if (zip64EntryCount != zip64.readLongLe() || diskNumber != 0 || centralDirectoryDisk != 0) {
                                                        throw new IOException("unsupported zip: spanned");
                                                    }
                                                    // Skips the central directory size; only its 64-bit
                                                    // offset is kept.
                                                    zip64.skip(8L);
                                                    long zip64DirectoryOffset = zip64.readLongLe();
                                                    // Replaces the 16-bit count and 32-bit offset from
                                                    // the plain record with 64-bit values and keeps the
                                                    // comment length.
                                                    record = new CentralDirectoryRecord(commentLength, zip64EntryCount, zip64DirectoryOffset);
                                                } catch (Throwable e) {
                                                    zip64Failure = e;
                                                    throw e;
                                                } finally {
                                                    // closeFinally closes the reader; if a failure is
                                                    // already in flight, a close failure is attached to
                                                    // it instead of replacing it.
                                                    CloseableKt.closeFinally(zip64, zip64Failure);
                                                }
                                            }
                                        } catch (Throwable e) {
                                            locatorFailure = e;
                                            throw e;
                                        } finally {
                                            CloseableKt.closeFinally(locator, locatorFailure);
                                        }
                                    }
                                    long centralDirectoryOffset = record.centralDirectoryOffset;
                                    ArrayList entries = new ArrayList();
                                    ByteReader directory = Streams.buffer(handle.source(centralDirectoryOffset));
                                    Throwable directoryFailure = null;
                                    try {
                                        long entryCount = record.entryCount;
                                        // Entries are read one after another from the directory
                                        // start. Each local header must lie before the directory,
                                        // and entries that PathFilter rejects are still read but
                                        // not kept.
                                        for (long index = 0L; index < entryCount; index += 1L) {
                                            ZipEntryRecord entry = ZipReading.readEntry(directory);
                                            if (entry.offset >= centralDirectoryOffset) {
                                                throw new IOException("bad zip: local file header offset >= central directory offset");
                                            }
                                            if (PathFilter.accepts(entry.path)) {
                                                entries.add(entry);
                                            }
                                        }
                                    } catch (Throwable e) {
                                        directoryFailure = e;
                                        throw e;
                                    } finally {
                                        CloseableKt.closeFinally(directory, directoryFailure);
                                    }
                                    // The kept entries are indexed by path for the jar's file
                                    // tree.
                                    LinkedHashMap entriesByPath = ZipReading.buildIndex(entries);
                                    zipTree = new ZipFileTree(zipPath, store, entriesByPath);
                                } catch (Throwable e) {
                                    handleFailure = e;
                                    throw e;
                                } finally {
                                    // The file handle stays open until the whole directory has
                                    // been read and is then closed even on failure.
                                    CloseableKt.closeFinally(handle, handleFailure);
                                }
                                // The jar's tree is exposed from ClassLoaderFileTree.ROOT.
                                root = new ValuePair(zipTree, ClassLoaderFileTree.ROOT);
                            }
                        }
                        if (root != null) {
                            jarRoots.add(root);
                        }
                    }
                    // Directory roots come first, then jar roots, each in class-loader resource
                    // order.
                    return Lists.plus(roots, jarRoots);
                }
                case 4: {
                    return SavedStateHandleSupport.getSavedStateHandlesVM((ViewModelStoreOwner) payload);
                }
                case 5: {
                    File file = (File) ((LazyValue) payload).get();
                    String name = file.getName();
                    // Only the text after the last dot counts: "a.preferences_pb" passes, while a
                    // name with no dot gives "" and fails.
                    if (StringsKt.substringAfterLast(name, '.', "").equals("preferences_pb")) {
                        File absoluteFile = file.getAbsoluteFile();
                        return FileSupport.toPath(absoluteFile);
                    }
                    throw new IllegalStateException("File extension for file: " + file + " does not match required extension for Preferences file: preferences_pb");
                }
                case 6: {
                    ContentResolver contentResolver = ((SettingsReader) payload).contentResolver;
                    NullChecks.requireNotNull(contentResolver);
                    // Reads the android_id secure setting; an absent value fails requireNotNull.
                    String string = Settings.Secure.getString(contentResolver, "android_id");
                    NullChecks.requireNotNull(string);
                    return string;
                }
                case 7: {
                    ContentResolver contentResolver = ((ResolverHolder) payload).contentResolver;
                    NullChecks.requireNotNull(contentResolver);
                    // getInt throws when the setting is missing, and that exception leaves invoke
                    // unchecked.
                    return Integer.valueOf(Settings.Global.getInt(contentResolver, "auto_time_zone"));
                }
                case 8: {
                    Object systemService = ((io.flutter.plugin.editing.j_2) payload).b;
                    NullChecks.requireNotNull((ActivityManager) systemService);
                    // Returns the GL ES version string from the device configuration; each lookup
                    // fails on null.
                    ConfigurationInfo deviceConfigurationInfo = ((ActivityManager) systemService).getDeviceConfigurationInfo();
                    NullChecks.requireNotNull(deviceConfigurationInfo);
                    String glEsVersion = deviceConfigurationInfo.getGlEsVersion();
                    NullChecks.requireNotNull(glEsVersion);
                    return glEsVersion;
                }
                case 9: {
                    ResolverHolder holder = (ResolverHolder) payload;
                    // getClass() throws on a null payload before the query starts.
                    holder.getClass();
                    Uri uri = Uri.parse("content://com.google.android.gsf.gservices");
                    String[] selectionArgs = {"android_id"};
                    try {
                        ContentResolver contentResolver = holder.contentResolver;
                        NullChecks.requireNotNull(contentResolver);
                        // Queries the provider with android_id as the selection argument; any
                        // exception is swallowed and the branch returns null.
                        Cursor cursor = contentResolver.query(uri, null, null, selectionArgs, null);
                        if (cursor != null) {
                            // A first row with at least two columns is needed; column 1 must hold
                            // a decimal long, which is returned in hex. Example: "255" gives "ff",
                            // and "-1" gives "ffffffffffffffff".
                            if (!cursor.moveToFirst() || cursor.getColumnCount() < 2) {
                                cursor.close();
                            } else {
                                try {
                                    String hexString = Long.toHexString(Long.parseLong(cursor.getString(1)));
                                    cursor.close();
                                    return hexString;
                                } catch (NumberFormatException ignored) {
                                    cursor.close();
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    return null;
                }
                case 10: {
                    Object inputService = ((InputService) payload).manager;
                    NullChecks.requireNotNull((InputManager) inputService);
                    // One InputDeviceInfo per device id holds its name and its vendor id as a
                    // decimal string; a device that getInputDevice no longer finds returns null
                    // and fails requireNotNull.
                    int[] inputDeviceIds = ((InputManager) inputService).getInputDeviceIds();
                    NullChecks.requireNotNull(inputDeviceIds);
                    ArrayList devices = new ArrayList(inputDeviceIds.length);
                    for (int deviceId : inputDeviceIds) {
                        InputManager inputManager = (InputManager) inputService;
                        InputDevice inputDevice = inputManager.getInputDevice(deviceId);
                        NullChecks.requireNotNull(inputDevice);
                        String vendorId = String.valueOf(inputDevice.getVendorId());
                        String deviceName = inputDevice.getName();
                        NullChecks.requireNotNull(deviceName);
                        devices.add(new InputDeviceInfo(deviceName, vendorId));
                    }
                    return devices;
                }
                case 11: {
                    Object sensorService = ((ChannelDispatcher) payload).target;
                    NullChecks.requireNotNull((SensorManager) sensorService);
                    // -1 is Sensor.TYPE_ALL, so every sensor is listed; the list is presized from
                    // the iterable's size when it can be known.
                    Iterable sensorList = ((SensorManager) sensorService).getSensorList(-1);
                    NullChecks.requireNotNull(sensorList);
                    ArrayList sensors = new ArrayList(Iterables.sizeOrDefault(sensorList));
                    for (Object sensor : sensorList) {
                        NullChecks.requireNotNull((Sensor) sensor);
                        String sensorName = ((Sensor) sensor).getName();
                        NullChecks.requireNotNull(sensorName);
                        String vendor = ((Sensor) sensor).getVendor();
                        NullChecks.requireNotNull(vendor);
                        sensors.add(new SensorInfo(sensorName, vendor));
                    }
                    return sensors;
                }
                case 12: {
                    Object lazyContext = ((ChannelHandler) payload).lazyContext;
                    Object context;
                    try {
                        // A failure in the lazy value is captured as a Kotlin failure result
                        // instead of thrown, and Outcomes.from turns either form into its result.
                        context = (ScanContext) ((LazyValue) lazyContext).get();
                    } catch (Throwable th) {
                        context = kotlin.ResultKt.createFailure(th);
                    }
                    return Outcomes.from(context);
                }
                case 13: {
                    ContentResolver contentResolver = ((SettingsReader) payload).contentResolver;
                    NullChecks.requireNotNull(contentResolver);
                    // Reads the global setting named by ClosedState's key; a missing value fails
                    // requireNotNull.
                    String value = Settings.Global.getString(contentResolver, ClosedState.INSTANCE.settingKey());
                    NullChecks.requireNotNull(value);
                    return value;
                }
                default: {
                    SettingsFetchTask task = (SettingsFetchTask) payload;
                    RemoteClient client = (RemoteClient) task.client;
                    Result result;
                    try {
                        // A response with a null body is treated as a failure, so the fetch result
                        // is either Success holding the body or ErrorResult.
                        byte[] body = ((RemoteClient) client.delegate).execute(new com.google.firebase.messaging.g_2((t_2) client.options), null, null, DeviceProbe.EMPTY_A, DeviceProbe.EMPTY_B).body;
                        if (body == null) {
                            throw new Exception();
                        }
                        result = new Success(body);
                    } catch (Throwable th) {
                        result = new ErrorResult(th);
                    }
                    if (result instanceof Success) {
                        byte[] body = (byte[]) ((Success) result).value;
                        // The body is parsed with the task's config; a success is paired with the
                        // raw body so it can be cached later. A result that is neither Success nor
                        // ErrorResult throws NoWhenBranchMatchedException.
                        result = ((ChannelDispatcher) task.parser).parseSettings(body, (SessionConfig) task.config);
                        if (result instanceof Success) {
                            SettingsPayload settings = (SettingsPayload) ((Success) result).value;
                            ValuePair settingsWithBody = new ValuePair(settings, body);
                            result = new Success(settingsWithBody);
                        } else if (!(result instanceof ErrorResult)) {
                            throw new NoWhenBranchMatchedException();
                        }
                    } else if (!(result instanceof ErrorResult)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    if (result instanceof Success) {
                        // Parsed settings whose state is not NoneOption are turned into an error
                        // and are not cached.
                        if (!(((SettingsPayload) ((ValuePair) ((Success) result).value).first).state instanceof NoneOption)) {
                            Exception exc = new Exception("");
                            result = new ErrorResult(exc);
                        }
                    } else if (!(result instanceof ErrorResult)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    if (result instanceof Success) {
                        ValuePair pair = (ValuePair) ((Success) result).value;
                        FileCache cache = (FileCache) task.cache;
                        byte[] bytes = (byte[]) pair.second;
                        String key = ((CacheKeyProvider) task.keySource).key();
                        // Only a validated result is cached: the raw body goes under the key
                        // source's key, and the task is run while holding the cache's lock.
                        synchronized (cache) {
                            TaskRunner.run(new CacheTask(cache, key, bytes, 3));
                        }
                    }
                    // Failures are not thrown; the fetch always completes with Unit.
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from any branch leave through sneakyThrow without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged, and
        // the return type lets callers write throw.
        throw (T) thrown;
    }
}
