// Stands in for a hidden string of the fingerprint SDK (not served here); see HiddenKey.
package app.device;

/**
 * A hidden string's holder.
 */
public final class OtherTripleThirdKey extends HiddenKey {

    public static final OtherTripleThirdKey INSTANCE = new OtherTripleThirdKey();
}
