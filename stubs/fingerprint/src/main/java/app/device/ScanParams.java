// Stands in for the fingerprint SDK's scan (not served here): the sources its parameters are read
// from, and the parameters it reads itself.
package app.device;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import app.channel.ChannelDispatcher;
import info.ParamSources;
import location.LocationCollector;
import metrics.ModeCollector;
import providers.ConfigProvider;
import providers.Provider;
import sources.DataSource;

/**
 * The scan's sources and settings; it reads the device's build parameters itself.
 */
public final class ScanParams {

    public final DataSource primarySource;
    public final Object sensorCollector;
    public final DataSource secondarySource;
    public final String identifier;
    public final ParamSources paramSources;
    public final com.google.firebase.messaging.g_2 messaging;
    public final SessionConfig settings;
    public final Object valuesHolder;
    public final IdentifierSource identifierSource;
    public final Object flagsHolder;
    public final AuxSource auxSource;
    public final SystemStats systemStats;
    public final Provider listProvider;
    public final Provider textListProvider;
    public final LocationCollector locationCollector;
    public final ModeCollector modeCollector;
    public final LocationCollector secondLocationCollector;
    public final ChannelDispatcher dispatcher;
    public final io.flutter.plugin.editing.j_2 firstLookup;
    public final io.flutter.plugin.editing.j_2 secondLookup;
    public final Provider thirdProvider;
    public final ConfigProvider configProvider;
    public final LocationCollector thirdLocationCollector;

    public ScanParams(DataSource primarySource, Object sensorCollector, DataSource secondarySource, String identifier,
            ParamSources paramSources, com.google.firebase.messaging.g_2 messaging, SessionConfig settings,
            Object valuesHolder, IdentifierSource identifierSource, Object flagsHolder, AuxSource auxSource,
            SystemStats systemStats, Provider listProvider, Provider textListProvider,
            LocationCollector locationCollector, ModeCollector modeCollector,
            LocationCollector secondLocationCollector, ChannelDispatcher dispatcher,
            io.flutter.plugin.editing.j_2 firstLookup, io.flutter.plugin.editing.j_2 secondLookup,
            Provider thirdProvider, ConfigProvider configProvider, LocationCollector thirdLocationCollector) {
        this.primarySource = primarySource;
        this.sensorCollector = sensorCollector;
        this.secondarySource = secondarySource;
        this.identifier = identifier;
        this.paramSources = paramSources;
        this.messaging = messaging;
        this.settings = settings;
        this.valuesHolder = valuesHolder;
        this.identifierSource = identifierSource;
        this.flagsHolder = flagsHolder;
        this.auxSource = auxSource;
        this.systemStats = systemStats;
        this.listProvider = listProvider;
        this.textListProvider = textListProvider;
        this.locationCollector = locationCollector;
        this.modeCollector = modeCollector;
        this.secondLocationCollector = secondLocationCollector;
        this.dispatcher = dispatcher;
        this.firstLookup = firstLookup;
        this.secondLookup = secondLookup;
        this.thirdProvider = thirdProvider;
        this.configProvider = configProvider;
        this.thirdLocationCollector = thirdLocationCollector;
    }

    private static CodedParam text(String value, int code) {
        return new CodedParam(value, value == null || value.isEmpty() ? ParamType.EMPTY : ParamType.PRESENT, code);
    }

    /** The board's name, parameter 0. */
    public CodedParam extraParam() {
        return text(Build.BOARD, 0);
    }

    /** The Android API level, parameter 1. */
    public CodedParam baseParam() {
        return new CodedParam(Build.VERSION.SDK_INT, ParamType.PRESENT, 1);
    }

    /** The brand, parameter 2. */
    public CodedParam configParam() {
        return text(Build.BRAND, 2);
    }

    /** The build's display id, parameter 3. */
    public CodedParam environmentParam() {
        return text(Build.DISPLAY, 3);
    }

    /** The hardware's name, parameter 4. */
    public CodedParam hardwareParam() {
        return text(Build.HARDWARE, 4);
    }

    /** The kernel's version, parameter 6. */
    public CodedParam kernelParam() {
        return text(System.getProperty("os.version"), 6);
    }

    /** The product's name, parameter 7. */
    public CodedParam graphicsParam() {
        return text(Build.PRODUCT, 7);
    }

    /** The default locale, parameter 8. */
    public CodedParam localeParam() {
        return text(Locale.getDefault().toLanguageTag(), 8);
    }

    /** The build type, parameter 9. */
    public CodedParam journalParam() {
        return text(Build.TYPE, 9);
    }

    /** The primary source's id. */
    public String primaryId() {
        return primarySource.id;
    }

    /** The secondary source's id. */
    public String secondaryId() {
        return secondarySource.id;
    }

    /** The SHA-256 of both ids, in hex. */
    public String signature() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((primaryId() + ":" + secondaryId()).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
