// Stands in for a map helper of the Flutter mouse cursor plugin, one class in the bundling app.
package com.google.android.material.timepicker;

import java.util.Map;

/**
 * Map look-ups.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * The pointer type for key in map, or 1000, the basic pointer, when there is none.
     */
    public static Object i(Map<Object, Object> map, Object key) {
        return map.getOrDefault(key, 1000);
    }
}
