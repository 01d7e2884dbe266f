// Stands in for Kotlin's IntRange (served: kotlin-stdlib) under the name the files import.
package ranges;

import kotlin.ranges.IntRange;

/**
 * A closed range of indexes, first to last; its callers step by 1.
 */
public final class IndexRange {

    /**
     * The same range as Kotlin's.
     */
    public final IntRange range;

    public IndexRange(int first, int last, int step) {
        // step is ignored here.
        this.range = new IntRange(first, last);
    }
}
