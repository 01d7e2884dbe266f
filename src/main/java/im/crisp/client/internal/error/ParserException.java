/*
 * Error raised when a response cannot be parsed; EMPTY_RESPONSE_MESSAGE is the ready-made text for
 * a body with nothing in it.
 */
package im.crisp.client.internal.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ParserException extends CrispBaseException {

    public static final String EMPTY_RESPONSE_MESSAGE = "Empty response";

    public ParserException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public ParserException(@Nullable String message) {
        super(message);
    }

    public ParserException(@Nullable Throwable cause) {
        super(cause);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String getLocalizedMessage() {
        return "(Parser Error) " + getMessage();
    }

}
