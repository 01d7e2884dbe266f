/*
 * Growable array base for immutable collection builders. Adds go into contents at index size, and
 * the array grows through newCapacity. A built collection may hold on to contents, and copyOnWrite
 * guards it by forcing a copy before the next write.
 */
package util.immutable;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class ImmutableBuilder {

    public Object[] contents;

    /**
     * Set once contents has been handed out; the next ensureCapacity then copies even when no
     * growth is needed.
     */
    public boolean copyOnWrite;

    public int size;

    public ImmutableBuilder(int capacity) {
        ElementChecks.checkNonNegative(capacity, "initialCapacity");
        contents = new Object[capacity];
        size = 0;
    }

    public abstract ImmutableBuilder addReturningThis(Object value);

    public static int newCapacity(int previousCapacity, int requiredCapacity) {
        // A negative requirement means that size plus the added count overflowed int.
        if (requiredCapacity < 0) {
            throw new IllegalArgumentException("cannot store more than MAX_VALUE elements");
        }
        if (requiredCapacity <= previousCapacity) {
            return previousCapacity;
        }
        // Ensure geometric expansion
        int nextCapacity = previousCapacity + (previousCapacity >> 1) + 1;
        // From 4 needing 5, growth gives 4+2+1 = 7. From 4 needing 20, 7 is too small, so twice
        // the highest power of two in 19 is used, which is 32.
        if (nextCapacity < requiredCapacity) {
            nextCapacity = Integer.highestOneBit(requiredCapacity - 1) << 1;
        }
        // Growth that overflows int is clamped to Integer.MAX_VALUE.
        if (nextCapacity < 0) {
            nextCapacity = Integer.MAX_VALUE;
        }
        return nextCapacity;
    }

    public final void addElement(Object elem) {
        // Rejects null elements with NullPointerException before touching capacity.
        elem.getClass();
        ensureCapacity(1);
        contents[size++] = elem;
    }

    public void add(Object elem) {
        addElement(elem);
    }

    public final void addAll(List elements) {
        if (elements instanceof Collection) {
            Collection collection = (Collection) elements;
            ensureCapacity(collection.size());
            // Immutable collections copy straight into contents after one capacity check; others
            // go through addReturningThis one at a time.
            if (collection instanceof BaseImmutableCollection) {
                BaseImmutableCollection immutableCollection = (BaseImmutableCollection) collection;
                size = immutableCollection.copyInto(size, contents);
                return;
            }
        }
        for (Object element : elements) {
            addReturningThis(element);
        }
    }

    public final void ensureCapacity(int minCapacity) {
        Object[] oldContents = this.contents;
        int newCapacity = newCapacity(oldContents.length, size + minCapacity);
        if (newCapacity > oldContents.length || copyOnWrite) {
            this.contents = Arrays.copyOf(this.contents, newCapacity);
            copyOnWrite = false;
        }
    }
}
