// Stands in for media3's flag set builder (internal shape in the merged classes).
package collection;

import java.util.BitSet;

/**
 * A set of int flags.
 */
public final class IntCollection {

    public final BitSet flags;

    public IntCollection(int capacity) {
        this.flags = new BitSet(capacity);
    }

    /**
     * Adds value.
     */
    public void record(int value) {
        flags.set(value);
    }
}
