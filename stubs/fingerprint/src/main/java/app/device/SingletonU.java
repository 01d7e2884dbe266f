// Stands in for a hidden string of the fingerprint SDK (not served here); see HiddenKey.
package app.device;

/**
 * A hidden string's holder.
 */
public final class SingletonU extends HiddenKey {

    public static final SingletonU INSTANCE = new SingletonU();
}
