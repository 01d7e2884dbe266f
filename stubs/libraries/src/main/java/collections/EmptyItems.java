// Stands in for Kotlin's empty list (served: kotlin-stdlib) under the name the files import.
package collections;

import java.util.AbstractList;
import java.util.RandomAccess;

import kotlin.collections.CollectionsKt;

/**
 * The empty list; its reads hand on to Kotlin's.
 */
public final class EmptyItems extends AbstractList<Object> implements RandomAccess {

    public static final EmptyItems INSTANCE = new EmptyItems();

    private EmptyItems() {
    }

    @Override
    public Object get(int index) {
        return CollectionsKt.emptyList().get(index);
    }

    @Override
    public int size() {
        return 0;
    }
}
