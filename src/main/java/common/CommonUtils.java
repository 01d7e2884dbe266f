package common;

import java.util.Objects;

/**
 * Small object helpers.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
