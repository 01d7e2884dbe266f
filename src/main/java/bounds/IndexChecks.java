package bounds;

/**
 * Index checks for lists: each throws IndexOutOfBoundsException with the offending values in the
 * message.
 */
public final class IndexChecks {

    private IndexChecks() {
    }

    /**
     * Checks that index names an element of a list of the given size: 0 <= index < size.
     */
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index < 0 ? "index (" + index + ") must not be negative"
                    : "index (" + index + ") must be less than size (" + size + ")");
        }
        return index;
    }

    /**
     * Checks that index is a position in a list of the given size: 0 <= index <= size.
     */
    public static int checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPosition(index, size, "index"));
        }
        return index;
    }

    /**
     * Checks that start and end are positions with start <= end, as for subList(start, end).
     */
    public static void checkPositionRange(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            // The start index is blamed first, then the end index, and the order message comes
            // only when both are in range. For example, start 5, end 3 and size 10 give the order
            // message.
            throw new IndexOutOfBoundsException(start < 0 || start > size ? badPosition(start, size, "start index")
                    : end < 0 || end > size ? badPosition(end, size, "end index")
                    : "end index (" + end + ") must not be less than start index (" + start + ")");
        }
    }

    /**
     * Called only after the value failed its range check, so an index that is not negative here is
     * greater than size.
     */
    private static String badPosition(int index, int size, String name) {
        return index < 0 ? name + " (" + index + ") must not be negative"
                : name + " (" + index + ") must not be greater than size (" + size + ")";
    }
}
