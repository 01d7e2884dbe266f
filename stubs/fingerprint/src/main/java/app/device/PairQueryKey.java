// Stands in for a hidden string of the fingerprint SDK (not served here); see HiddenKey.
package app.device;

/**
 * A hidden string's holder.
 */
public final class PairQueryKey extends HiddenKey {

    public static final PairQueryKey INSTANCE = new PairQueryKey();
}
