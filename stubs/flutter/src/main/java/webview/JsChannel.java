// Stands in for webview_flutter_android's JavaScriptChannel (the Flutter plugin is not served): a
// channel that a web page's script posts messages to, with the pigeon API that sends them on to
// the Dart side (dispatch/TaskRunner case 8).
package webview;

import binary.ByteMessenger;

/**
 * A JavaScript channel of a web view, known to the Dart side by its identifier.
 */
public final class JsChannel {
    /** The pigeon API of the channel. */
    public final Api api;
    /** The channel's identifier, shared with the Dart side. */
    public final long identifier;

    public JsChannel(Api api, long identifier) {
        this.api = api;
        this.identifier = identifier;
    }

    /** The pigeon API: the plugin's registrar. */
    public static final class Api {
        /** The registrar of the plugin's instances. */
        public final Registrar registrar;

        public Api(Registrar registrar) {
            this.registrar = registrar;
        }
    }

    /** The plugin's registrar: its messenger and codec. */
    public static final class Registrar {
        /** The messenger to the Dart side. */
        public final ByteMessenger messenger;
        private final PigeonCodec codec = new PigeonCodec();

        public Registrar(ByteMessenger messenger) {
            this.messenger = messenger;
        }

        /** @return the codec of the plugin's messages */
        public ByteMessenger.Codec codec() {
            return codec;
        }
    }
}
