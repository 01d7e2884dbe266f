// Stands in for a hidden string of the fingerprint SDK (not served here); see HiddenKey.
package app.device;

/**
 * A hidden string's holder.
 */
public final class SingletonW2 extends HiddenKey {

    public static final SingletonW2 INSTANCE = new SingletonW2();
}
