/*
 * Keeps a key with two clashing values and builds the error for them without throwing it: key a
 * with 1 and 2 gives "Multiple entries with same key: a=1 and a=2".
 */
package util.immutable;

public final class DuplicateKeyHolder {

    public final Object key;
    public final Object value1;
    public final Object value2;

    public DuplicateKeyHolder(Object key, Object value1, Object value2) {
        this.key = key;
        this.value1 = value1;
        this.value2 = value2;
    }

    public final IllegalArgumentException duplicateKeyError() {
        return new IllegalArgumentException("Multiple entries with same key: " + key + "=" + value1 + " and " + key + "=" + value2);
    }
}
