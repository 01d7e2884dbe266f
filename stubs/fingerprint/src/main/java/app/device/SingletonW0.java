// Stands in for a hidden string of the fingerprint SDK (not served here); see HiddenKey.
package app.device;

/**
 * A hidden string's holder.
 */
public final class SingletonW0 extends HiddenKey {

    public static final SingletonW0 INSTANCE = new SingletonW0();
}
