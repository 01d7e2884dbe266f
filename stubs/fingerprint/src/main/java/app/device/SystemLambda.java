// Stands in for the fingerprint SDK's system readings (not served here), one class in the bundling
// app: the mode picks the reading.
package app.device;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Reads one of the device's system values.
 */
public final class SystemLambda implements Function0<Object> {

    /** The device's model. */
    public static final SystemLambda NAME_SOURCE = new SystemLambda(0, 1);
    /** The device's maker. */
    public static final SystemLambda LABEL_SOURCE = new SystemLambda(0, 2);
    /** The instruction sets the device runs. */
    public static final SystemLambda NAMES_SOURCE = new SystemLambda(0, 3);
    /** The device's code name. */
    public static final SystemLambda TITLE_SOURCE = new SystemLambda(0, 4);
    /** The number of processors. */
    public static final SystemLambda COUNT_SOURCE = new SystemLambda(0, 5);
    /** The build's fingerprint. */
    public static final SystemLambda TOKEN_SOURCE = new SystemLambda(0, 6);

    private final int mode;

    /**
     * Mode 21 reads the UI mode, 23 the media codecs; the static sources read the others.
     */
    public SystemLambda(int unused, int mode) {
        this.mode = mode;
    }

    /**
     * Reads the security providers, each a flag that is on when it offers a service.
     */
    public SystemLambda() {
        this(0, 0);
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0: {
                List<FlagEntry> flags = new ArrayList<>();
                for (Provider provider : Security.getProviders()) {
                    flags.add(new FlagEntry(provider.getName(), !provider.getServices().isEmpty()));
                }
                return flags;
            }
            case 1:
                return Build.MODEL;
            case 2:
                return Build.MANUFACTURER;
            case 3:
                return Arrays.asList(Build.SUPPORTED_ABIS);
            case 4:
                return Build.DEVICE;
            case 5:
                return Runtime.getRuntime().availableProcessors();
            case 6:
                return Build.FINGERPRINT;
            case 21:
                return UiMode.values()[Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK];
            default: {
                List<TextTriple> codecs = new ArrayList<>();
                for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                    codecs.add(new TextTriple(codec.getName(), String.join(",", codec.getSupportedTypes()),
                            codec.isEncoder() ? "encoder" : "decoder"));
                }
                return codecs;
            }
        }
    }
}
