// Stands in for a hidden string of the fingerprint SDK (not served here); see HiddenKey.
package app.device;

/**
 * A hidden string's holder.
 */
public final class KeyFieldKey extends HiddenKey {

    public static final KeyFieldKey INSTANCE = new KeyFieldKey();
}
