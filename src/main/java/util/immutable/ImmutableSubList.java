/*
 * Window of length elements starting at offset in a parent sequence. get checks the index against
 * length and then reads the parent at index + offset, and backingStart and backingEnd shift the
 * parent's bounds the same way. isPartial returns true, so ImmutableSequence.copyOf copies the
 * window instead of keeping the parent.
 */
package util.immutable;

import bounds.IndexChecks;

import java.util.Iterator;
import java.util.ListIterator;

public final class ImmutableSubList extends ImmutableSequence {

    public final transient int length;

    public final transient int offset;

    public final ImmutableSequence parent;

    public ImmutableSubList(ImmutableSequence parent, int offset, int length) {
        super();
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object[] backingArray() {
        return parent.backingArray();
    }

    @Override
    public final Object get(int index) {
        IndexChecks.checkElementIndex(index, length);
        int offsetIndex = index + offset;
        return parent.get(offsetIndex);
    }

    @Override
    public final int backingEnd() {
        return parent.backingStart() + offset + length;
    }

    @Override
    public final int backingStart() {
        return parent.backingStart() + offset;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final boolean isPartial() {
        return true;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final int size() {
        return length;
    }

    @Override
    public final ImmutableSequence subList(int start, int limit) {
        IndexChecks.checkPositionRange(start, limit, this.length);
        // Nested sublists map back onto the parent, so views don't chain: with offset 2,
        // subList(1, 3) becomes parent.subList(3, 5).
        int parentStart = offset;
        return parent.subList(start + parentStart, limit + parentStart);
    }
}
