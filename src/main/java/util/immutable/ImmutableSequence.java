/*
 * Base for immutable random-access lists. add, addAll, remove and set at an index all throw
 * UnsupportedOperationException. Search, equality, hashing, copying and iteration are built only
 * on the size() and get(i) that subclasses supply. Static factories run ElementChecks.checkNoNulls
 * on their arrays and go through create, which turns size 0 into the shared EMPTY instance.
 * subList returns an ImmutableSubList view, and copyOf copies such partial views into their own
 * array.
 */
package util.immutable;

import bounds.IndexChecks;

import common.CommonUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableSequence extends BaseImmutableCollection implements List, RandomAccess {

    /**
     * One iterator serves every empty list; at index 0 of size 0, hasNext and hasPrevious are both
     * false, so its position can never move.
     */
    public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(new ArrayImmutableSequence(0, EMPTY_ARRAY), 0);

    public static ArrayImmutableSequence create(int size, Object[] contents) {
        // Size 0 always yields the shared EMPTY instance, so an empty list is never a fresh
        // object; otherwise the given array is handed to the new sequence.
        return size == 0 ? ArrayImmutableSequence.EMPTY
                : new ArrayImmutableSequence(size, contents);
    }

    public static ImmutableListBuilder builder() {
        // Starts with capacity 4; adding more elements grows it through newCapacity.
        return new ImmutableListBuilder(4);
    }

    public static ImmutableListBuilder builderWithExpectedSize(int expectedSize) {
        ElementChecks.checkNonNegative(expectedSize, "expectedSize");
        return new ImmutableListBuilder(expectedSize);
    }

    public static ImmutableSequence copyOf(Collection elements) {
        if (elements instanceof BaseImmutableCollection) {
            ImmutableSequence list = ((BaseImmutableCollection) elements).asList();
            // A partial view such as a sublist is copied into an array holding just its elements;
            // full immutable lists are returned as they are.
            if (list.isPartial()) {
                Object[] contents = list.toArray(EMPTY_ARRAY);
                list = create(contents.length, contents);
            }
            return list;
        }
        Object[] contents = elements.toArray();
        ElementChecks.checkNoNulls(contents.length, contents);
        return create(contents.length, contents);
    }

    public static ArrayImmutableSequence copyOfArray(Object[] contents) {
        ArrayImmutableSequence result;
        if (contents.length == 0) {
            result = ArrayImmutableSequence.EMPTY;
        } else {
            // The array is cloned first, so later writes to the caller's array don't reach the
            // list.
            Object[] copy = contents.clone();
            ElementChecks.checkNoNulls(copy.length, copy);
            result = create(copy.length, copy);
        }
        return result;
    }

    public static ArrayImmutableSequence empty() {
        return ArrayImmutableSequence.EMPTY;
    }

    public static ArrayImmutableSequence ofFive(Long e1, Long e2, Long e3, Long e4, Long e5) {
        Object[] contents = {e1, e2, e3, e4, e5};
        ElementChecks.checkNoNulls(5, contents);
        return create(5, contents);
    }

    public static ArrayImmutableSequence ofOne(Object element) {
        Object[] contents = {element};
        ElementChecks.checkNoNulls(1, contents);
        return create(1, contents);
    }

    public static ArrayImmutableSequence ofTwo(Object e1, Object e2) {
        Object[] contents = {e1, e2};
        ElementChecks.checkNoNulls(2, contents);
        return create(2, contents);
    }

    public static ArrayImmutableSequence sortedCopyOf(SortOrder comparator, List elements) {
        comparator.getClass();
        Collection collection = elements instanceof Collection ? (Collection) elements :
                ElementChecks.toArrayList(elements.iterator());
        Object[] contents = collection.toArray();
        ElementChecks.checkNoNulls(contents.length, contents);
        // Arrays.sort on objects is stable, so elements the comparator treats as equal keep their
        // input order.
        Arrays.sort(contents, comparator);
        return create(contents.length, contents);
    }

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection newElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object target) {
        // A null target is never found, because indexOf returns -1 for it.
        return indexOf(target) >= 0;
    }

    @Override
    public final ImmutableSequence asList() {
        return this;
    }

    @Override
    public final boolean equals(Object otherObj) {
        boolean result;
        if (otherObj == this) {
            result = true;
        } else {
            if (otherObj instanceof List) {
                List otherList = (List) otherObj;
                int size = size();
                if (size == otherList.size()) {
                    // Once the sizes match, a RandomAccess list is compared by index and any other
                    // list is walked with two iterators; equal means the same length with pairwise
                    // CommonUtils.equal elements.
                    if (otherList instanceof RandomAccess) {
                        for (int i = 0; i < size; i++) {
                            if (!CommonUtils.equal(get(i), otherList.get(i))) {
                                return false;
                            }
                        }
                        return true;
                    }
                    Iterator itt = iterator();
                    Iterator itr = otherList.iterator();
                    while (itt.hasNext()) {
                        if (!itr.hasNext() || !CommonUtils.equal(itt.next(), itr.next())) {
                            return false;
                        }
                    }
                    return !itr.hasNext();
                }
            }
            result = false;
        }
        return result;
    }

    @Override
    public int copyInto(int dest, Object[] contents) {
        int size = size();
        for (int i = 0; i < size; i++) {
            // Writes from dest onward and returns the next free slot: 3 elements copied at dest 2
            // fill slots 2..4 and return 5. The caller must have made room first, as
            // ImmutableBuilder.addAll does with ensureCapacity.
            contents[dest + i] = get(i);
        }
        return dest + size;
    }

    @Override
    public final int hashCode() {
        int size = size();
        int hashCode = 1;
        for (int i = 0; i < size; i++) {
            // Uses the same formula as List.hashCode, so equal lists of other classes hash alike:
            // [1, 2] gives 1*31+1 = 32, then 32*31+2 = 994. The double ~ leaves the value
            // unchanged, and every element must be non-null.
            hashCode = ~~(hashCode * 31 + get(i).hashCode());
        }
        return hashCode;
    }

    @Override
    public final int indexOf(Object target) {
        if (target == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (target.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object target) {
        if (target == null) {
            return -1;
        }
        for (int i = size() - 1; i >= 0; i--) {
            if (target.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final ImmutableListIterator listIterator(int index) {
        // The index check runs before the empty test, so a bad index fails even on an empty list.
        IndexChecks.checkPositionIndex(index, size());
        if (!isEmpty()) {
            return new ImmutableListIterator(this, index);
        } else {
            return EMPTY_ITERATOR;
        }
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ImmutableSequence subList(int start, int limit) {
        IndexChecks.checkPositionRange(start, limit, size());
        int length = limit - start;
        // With size 5, subList(0, 5) returns this, subList(2, 2) returns EMPTY, and subList(1, 3)
        // returns a view with offset 1 and length 2.
        if (length == size()) {
            return this;
        } else if (length == 0) {
            return ArrayImmutableSequence.EMPTY;
        } else {
            return new ImmutableSubList(this, start, length);
        }
    }

    @Override
    public ListIterator listIterator() {
        return listIterator(0);
    }
}
