// Stands in for the fingerprint SDK's hidden strings (not served here). Their text is hidden from
// the reader and is not decoded: each holder gives an opaque key of its own instead.
package app.device;

/**
 * A holder of one hidden string; its key is the holder's class name in lower case.
 */
public abstract class HiddenKey {

    /**
     * The holder's opaque key.
     */
    public String get() {
        return getClass().getSimpleName().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * The holder's opaque key.
     */
    public String text() {
        return get();
    }
}
