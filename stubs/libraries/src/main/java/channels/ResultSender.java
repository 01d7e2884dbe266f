// Stands in for a result sender of an R8-merged plugin that this tree doesn't name: sends a value
// back to whoever waits for it, through a platform ResultReceiver.
package channels;

import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.Serializable;

/**
 * Sends a result to a ResultReceiver, under the key {@link #RESULT}.
 */
public final class ResultSender {
    /** The key of the value in the bundle sent. */
    public static final String RESULT = "result";

    private final ResultReceiver receiver;

    public ResultSender(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    /** Sends the value (null sends an empty bundle). */
    public void send(Serializable value) {
        Bundle bundle = new Bundle();
        if (value != null) {
            bundle.putSerializable(RESULT, value);
        }
        receiver.send(0, bundle);
    }
}
