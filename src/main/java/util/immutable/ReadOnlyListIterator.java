package util.immutable;

import java.util.Iterator;

/**
 * Base of the read-only iterators: remove always throws.
 */
public abstract class ReadOnlyListIterator implements Iterator {

    @Override
    public final void remove() {
        // Final, so no iterator can remove from an immutable collection.
        throw new UnsupportedOperationException();
    }
}
