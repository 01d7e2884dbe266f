package util.immutable;

import java.util.Iterator;

/**
 * Set over the first size slots of an array, with an open-addressing table for contains.
 */
public final class HashedImmutableSet extends ImmutableSet {

    /**
     * The one empty set.
     */
    public static final HashedImmutableSet EMPTY = new HashedImmutableSet(EMPTY_ARRAY, 0, new Object[1], 0, 0);

    public final transient Object[] elements;

    public final transient int size;

    public final transient Object[] table;

    public final transient int mask;

    public final transient int hashCode;

    public HashedImmutableSet(Object[] elements, int size, Object[] table, int mask, int hashCode) {
        this.elements = elements;
        this.size = size;
        this.table = table;
        this.mask = mask;
        this.hashCode = hashCode;
    }

    /**
     * The slot that holds element, or the empty slot where it would go. The table must have at
     * least one empty slot.
     */
    public static int findSlot(Object[] table, int mask, Object element) {
        // element must be non-null. contains checks this, and construct throws before calling.
        int hash = element.hashCode();
        // Folds the high bits into the low ones so a small mask still sees them, then probes
        // linearly and wraps round. E.g. hash 0x10003, mask 7: 0x10003 ^ 0x1 = 0x10002, & 7 = 2.
        for (int i = (hash ^ (hash >>> 16)) & mask; ; i = (i + 1) & mask) {
            // Loops forever on a full table with no match. construct keeps the table at most half
            // full. EMPTY's one slot is null, so it finds nothing.
            if (table[i] == null || table[i].equals(element)) {
                return i;
            }
        }
    }

    @Override
    public boolean contains(Object target) {
        // Null is never an element, so null answers false without hashing.
        return target != null && table[findSlot(table, mask, target)] != null;
    }

    @Override
    public Iterator iterator() {
        return asList().iterator();
    }

    @Override
    public ImmutableSequence asList() {
        return ImmutableSequence.create(size, elements);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int hashCode() {
        // Summed once in construct, so there is no pass over the elements.
        return hashCode;
    }
}
