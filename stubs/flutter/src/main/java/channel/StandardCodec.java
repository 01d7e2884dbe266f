// Stands in for the Flutter standard method codec, under the name the profile files import.
package channel;

/**
 * The standard codec: INSTANCE is messaging.StandardCodec's.
 */
public final class StandardCodec extends messaging.StandardCodec {

    private StandardCodec() {
    }
}
