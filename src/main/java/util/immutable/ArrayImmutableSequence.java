package util.immutable;

import bounds.IndexChecks;

/**
 * The list over an array: the first size slots of contents, which may be longer (a builder's
 * array).
 */
public final class ArrayImmutableSequence extends ImmutableSequence {

    /**
     * The one empty list.
     */
    public static final ArrayImmutableSequence EMPTY = new ArrayImmutableSequence(0, EMPTY_ARRAY);

    public final transient Object[] contents;

    public final transient int size;

    /**
     * contents is kept as passed, not copied. It needs at least size slots, and the first size
     * must not change afterwards.
     */
    public ArrayImmutableSequence(int size, Object[] contents) {
        this.size = size;
        this.contents = contents;
    }

    @Override
    public Object get(int index) {
        // Checked against size, not the array length, which may hold a builder's later adds.
        IndexChecks.checkElementIndex(index, size);
        // A slot past size throws even when the array is longer.
        return contents[index];
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int copyInto(int dest, Object[] target) {
        // Copies only the first size slots. target needs room up to dest + size.
        System.arraycopy(contents, 0, target, dest, size);
        return dest + size;
    }

    @Override
    public Object[] backingArray() {
        return contents;
    }

    @Override
    public int backingStart() {
        return 0;
    }

    @Override
    public int backingEnd() {
        // size, not contents.length, since later slots may belong to a builder.
        return size;
    }
}
