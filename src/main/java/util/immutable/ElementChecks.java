package util.immutable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Argument checks for the immutable collections and their builders.
 */
public final class ElementChecks {

    /**
     * Only static helpers; never instantiated.
     */
    private ElementChecks() {
    }

    /**
     * Throws IllegalArgumentException when value is negative; name goes in the message.
     */
    public static int checkNonNegative(int value, String name) {
        if (value < 0) {
            // E.g. checkNonNegative(-1, "size") throws "size cannot be negative but was: -1".
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }

    /**
     * Throws NullPointerException naming the first null among the first length elements.
     */
    public static Object[] checkNoNulls(int length, Object[] array) {
        // Only the first length slots are checked. It returns the same array, so it can be used
        // inline.
        for (int i = 0; i < length; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return array;
    }

    /**
     * Collects what the iterator has left into a new ArrayList.
     */
    public static ArrayList toArrayList(Iterator elements) {
        ArrayList list = new ArrayList();
        while (elements.hasNext()) {
            // Consumes the iterator: a second call with it gives an empty list.
            list.add(elements.next());
        }
        return list;
    }
}
