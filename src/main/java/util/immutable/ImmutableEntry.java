/*
 * A key-value pair fixed at construction: the getters return the stored fields, and setValue
 * always throws UnsupportedOperationException.
 */
package util.immutable;

import java.io.Serializable;

public final class ImmutableEntry extends BaseMapEntry implements Serializable {

    public final Object key;
    public final Object value;

    public ImmutableEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final Object setValue(Object sink) {
        throw new UnsupportedOperationException();
    }
}
