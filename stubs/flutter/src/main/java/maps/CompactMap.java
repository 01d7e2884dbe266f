// Stands in for a small map of the Flutter engine (not served here).
package maps;

import java.util.HashMap;

/**
 * A hash map.
 */
public final class CompactMap extends HashMap<Object, Object> {

    public CompactMap(int capacity) {
        super(capacity);
    }
}
