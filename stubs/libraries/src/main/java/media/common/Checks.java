// Stands in for media3's Assertions (served: media3-common) under the name the merged classes use.
package media.common;

import androidx.media3.common.util.Assertions;

/**
 * Argument checks, handed on to Assertions.
 */
public final class Checks {

    private Checks() {
    }

    /**
     * Throws IllegalArgumentException unless expression holds.
     */
    public static void checkArgument(boolean expression) {
        Assertions.checkArgument(expression);
    }
}
