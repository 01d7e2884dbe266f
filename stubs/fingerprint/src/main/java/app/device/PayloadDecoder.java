// Stands in for the fingerprint SDK's payload decoder (not served here). The payload's encoding is
// hidden from the reader and is not decoded: the bytes are handed back as they are.
package app.device;

/**
 * Gives a settings payload's bytes.
 */
public final class PayloadDecoder {

    /**
     * The payload's bytes, as they are.
     */
    public byte[] decode(byte[] payload) {
        return payload;
    }
}
