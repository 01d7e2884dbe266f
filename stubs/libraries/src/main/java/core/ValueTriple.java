// Stands in for Kotlin's Triple of longs (served: kotlin-stdlib) under the name the files import;
// its parts are read as fields.
package core;

/**
 * Three numbers.
 */
public final class ValueTriple {

    public final Long first;

    public final Long second;

    public final Long third;

    public ValueTriple(Long first, Long second, Long third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
