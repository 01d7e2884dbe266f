package util.immutable;

import java.util.Set;

/**
 * Read-only Set with no null elements, iterated in the order the elements were first added.
 */
public abstract class ImmutableSet extends BaseImmutableCollection implements Set {

    /**
     * Builds a set from the first n elements, in order, without duplicates. The distinct elements
     * are moved to the front of the array, the rest of the first n slots are cleared, and the set
     * keeps the array: the caller must not write to it afterwards.
     */
    public static ImmutableSet construct(int n, Object[] elements) {
        if (n == 0) {
            return HashedImmutableSet.EMPTY;
        }
        // A power of two at least twice n, so the table stays at most half full.
        int mask = Integer.highestOneBit(Math.max(n, 2) - 1) * 4 - 1;
        // E.g. n = 1 gives mask 3 (4 slots), n = 3 gives mask 7 (8 slots), n = 5 gives mask 15 (16
        // slots).
        Object[] table = new Object[mask + 1];
        int hashCode = 0;
        int distinct = 0;
        for (int i = 0; i < n; i++) {
            Object element = elements[i];
            if (element == null) {
                // Throws on the first null. Elements before it may already have moved, so the
                // array is left part-changed.
                throw new NullPointerException("at index " + i);
            }
            int slot = HashedImmutableSet.findSlot(table, mask, element);
            // An empty slot means the element is seen for the first time. A duplicate finds its
            // equal and is skipped, which keeps first-occurrence order.
            if (table[slot] == null) {
                table[slot] = element;
                // distinct is at most i, so this only writes slots already read.
                elements[distinct++] = element;
                hashCode += element.hashCode();
            }
        }
        // Drops the leftover references past the distinct elements.
        for (int i = distinct; i < n; i++) {
            elements[i] = null;
        }
        // One distinct element, even after many duplicates, gives a SingletonImmutableSet, and the
        // table is dropped.
        return distinct == 1 ? new SingletonImmutableSet(elements[0])
                : new HashedImmutableSet(elements, distinct, table, mask, hashCode);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Set)) {
            return false;
        }
        Set set = (Set) other;
        // Equal size plus containsAll is enough for sets. A null in the other set fails contains,
        // so the sets are unequal.
        return set.size() == size() && containsAll(set);
    }

    @Override
    public int hashCode() {
        // Same as Set.hashCode: the sum of the elements' hash codes.
        int hashCode = 0;
        for (Object element : this) {
            // Elements are never null here, so there is no null check.
            hashCode += element.hashCode();
        }
        return hashCode;
    }
}
