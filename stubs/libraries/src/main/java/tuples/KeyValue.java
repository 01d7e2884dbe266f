// Stands in for a Kotlin key and value pair (kotlin-stdlib) under the name the files import.
package tuples;

/**
 * A key and its value.
 */
public final class KeyValue {

    public final Object key;

    public final Object value;

    public KeyValue(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
