/*
 * Immutable set of one element: membership, hash and iteration all come from that stored element,
 * and iteration walks the list that asList gives.
 */
package util.immutable;

import java.util.Iterator;

/**
 * Set of exactly one element.
 */
public final class SingletonImmutableSet extends ImmutableSet {

    public final Object element;

    public SingletonImmutableSet(Object element) {
        this.element = element;
    }

    @Override
    public boolean contains(Object target) {
        // equals makes a null target false, and construct never passes a null element.
        return element.equals(target);
    }

    @Override
    public Iterator iterator() {
        return asList().iterator();
    }

    @Override
    public ImmutableSequence asList() {
        return ImmutableSequence.ofOne(element);
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public int hashCode() {
        return element.hashCode();
    }
}
