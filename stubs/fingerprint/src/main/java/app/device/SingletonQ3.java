// Stands in for a hidden string of the fingerprint SDK (not served here); see HiddenKey.
package app.device;

/**
 * A hidden string's holder.
 */
public final class SingletonQ3 extends HiddenKey {

    public static final SingletonQ3 INSTANCE = new SingletonQ3();
}
