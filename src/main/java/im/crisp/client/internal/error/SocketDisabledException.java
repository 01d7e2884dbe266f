package im.crisp.client.internal.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The website's prelude gives no usable socket, so the chat cannot connect.
 */
public final class SocketDisabledException extends CrispBaseException {

    /**
     * Goes through the message-only constructor, so no cause is ever attached.
     */
    public SocketDisabledException(@Nullable String message) {
        super(message);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String getLocalizedMessage() {
        // Replaces the generic prefix. A null message prints as "(Socket Error) null".
        return "(Socket Error) " + getMessage();
    }
}
