// Stands in for the Flutter method call handler, in the form app/profile implements (not served here).
package channel;

import app.device.Holder;

import reply.Reply;

/**
 * Handles the method calls that arrive on a method channel.
 */
public interface CallHandler {

    /**
     * Handles one call and answers it through reply.
     */
    void onCall(Holder call, Reply reply);
}
