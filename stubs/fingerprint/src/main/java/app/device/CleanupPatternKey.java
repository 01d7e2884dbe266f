// Stands in for a hidden string of the fingerprint SDK (not served here); see HiddenKey.
package app.device;

/**
 * A hidden string's holder.
 */
public final class CleanupPatternKey extends HiddenKey {

    public static final CleanupPatternKey INSTANCE = new CleanupPatternKey();
}
