// Stands in for an R8-merged pigeon reply lambda of webview_flutter_android (the Flutter plugin is
// not served), picked by index: 11 turns the Dart side's reply to postMessage into a result.
package webview;

import com.google.firebase.messaging.t_2;

import java.util.List;

import callbacks.ResultHandler;

/**
 * Reads a pigeon reply: an empty list is success, [code, message, details] an error, anything
 * else a lost connection.
 */
public final class ReplyHandler implements t_2.Reply {
    private final int index;
    private final ResultHandler callback;

    public ReplyHandler(int index, ResultHandler callback) {
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
        if (index != 11) {
            return;
        }
        if (!(reply instanceof List)) {
            callback.accept(new IllegalStateException("channel-error: Unable to establish connection on channel."));
        } else if (((List<?>) reply).size() > 1) {
            List<?> error = (List<?>) reply;
            callback.accept(new IllegalStateException(error.get(0) + ": " + error.get(1)));
        } else {
            callback.accept(null);
        }
    }
}
