// Stands in for the fingerprint SDK's triple of strings (not served here).
package app.device;

/**
 * Three strings read together.
 */
public final class StringTriple {

    public final String first;

    public final String second;

    public final String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
