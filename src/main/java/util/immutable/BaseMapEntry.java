/*
 * Base for read-only map entries whose subclasses supply only getKey and getValue. equals and
 * hashCode follow the Map.Entry contract, so an entry equals any other Map.Entry with equal key
 * and value.
 */
package util.immutable;

import java.util.Map;
import java.util.Objects;

/**
 * Map.Entry with equals, hashCode and toString from key and value; setValue throws.
 */
public abstract class BaseMapEntry implements Map.Entry {

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) other;
        return Objects.equals(getKey(), entry.getKey()) && Objects.equals(getValue(), entry.getValue());
    }

    @Override
    public int hashCode() {
        // A null key or null value hashes as 0.
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
