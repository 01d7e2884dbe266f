// Stands in for the fingerprint SDK's text triple (not served here).
package app.device;

/**
 * A name with its detail and an extra text.
 */
public final class TextTriple {

    public final String name;

    public final String detail;

    public final String extra;

    public TextTriple(String name, String detail, String extra) {
        this.name = name;
        this.detail = detail;
        this.extra = extra;
    }
}
