package util.immutable;

import java.util.AbstractCollection;
import java.util.Collection;

/**
 * Base of the immutable lists and sets: every mutator throws UnsupportedOperationException.
 */
public abstract class BaseImmutableCollection extends AbstractCollection {

    /**
     * Shared zero-length array, for toArray(EMPTY_ARRAY).
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * The elements as an immutable list, in iteration order.
     */
    public ImmutableSequence asList() {
        // toArray fixes the order and count once, and the list is built from that snapshot.
        Object[] contents = toArray();
        return ImmutableSequence.create(contents.length, contents);
    }

    /**
     * Writes the elements into contents from index dest on; returns the index after the last one.
     * The caller makes sure there is room.
     */
    public int copyInto(int dest, Object[] contents) {
        for (Object element : this) {
            // No bounds check: an array that is too small throws ArrayIndexOutOfBoundsException
            // after earlier elements are already written.
            contents[dest++] = element;
        }
        return dest;
    }

    /**
     * True for a view over part of another collection's array.
     */
    public boolean isPartial() {
        // Default false. Only views over part of another array answer true.
        return false;
    }

    /**
     * The array the elements are read from, or null when there is none.
     */
    public Object[] backingArray() {
        // Default: no array. backingStart and backingEnd then throw, so callers check for null
        // first.
        return null;
    }

    /**
     * Index of the first element in backingArray().
     */
    public int backingStart() {
        // Valid only when backingArray() is non-null. Subclasses with an array override it.
        throw new UnsupportedOperationException();
    }

    /**
     * Index after the last element in backingArray().
     */
    public int backingEnd() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean add(Object e) {
        // These mutators are final, so no subclass can make the collection mutable through them.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}
