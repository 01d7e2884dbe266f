// Stands in for the Flutter restoration channel's state (not served here).
package widget;

import java.util.HashMap;
import java.util.Map;

import platformchannel.MethodResult;

/**
 * The restoration data Dart put, and a get that waits for it.
 */
public final class RestorationState {

    public byte[] data;

    /** Dart asked for the data. */
    public boolean requested;

    /** The data is there to hand out. */
    public boolean provided;

    /** A get must wait until the data is provided. */
    public boolean waiting;

    /** The get that waits, or null. */
    public MethodResult pendingResult;

    /**
     * The data as a get answers it: enabled, with the bytes.
     */
    public static Map<String, Object> packData(byte[] data) {
        Map<String, Object> packed = new HashMap<>();
        packed.put("enabled", true);
        packed.put("data", data);
        return packed;
    }
}
