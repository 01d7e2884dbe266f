/*
 * Read-only cursor over an ImmutableSequence. index sits between elements: next reads at index and
 * then advances, while previous steps back and then reads. So at index 2, previous returns element
 * 1, and a following next returns element 1 again. Size is captured once at construction, and add
 * and set always throw.
 */
package util.immutable;

import bounds.IndexChecks;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ImmutableListIterator extends ReadOnlyListIterator implements ListIterator {

    public final ImmutableSequence list;

    public int index;

    public final int size;

    public ImmutableListIterator(ImmutableSequence list, int index) {
        super();
        int listSize = list.size();
        IndexChecks.checkPositionIndex(index, listSize);
        this.size = listSize;
        this.index = index;
        this.list = list;
    }

    public final Object getElement(int index) {
        return list.get(index);
    }

    @Override
    public final void add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public final boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return getElement(index++);
    }

    @Override
    public final int nextIndex() {
        return index;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return getElement(--index);
    }

    @Override
    public final int previousIndex() {
        // Returns -1 at the start position, as the ListIterator contract requires.
        return index - 1;
    }

    @Override
    public final void set(Object e) {
        throw new UnsupportedOperationException();
    }
}
