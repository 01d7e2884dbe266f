package im.crisp.client.internal.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Error reported by the server. The string constants are ready-made messages, and a numeric code
 * is turned into its decimal text.
 */
public final class ServerException extends CrispBaseException {

    public static final String INVALID_SESSION = "invalid_session";

    public static final String DECODING_IMAGE = "decoding_image";

    public ServerException(@NonNull String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public ServerException(@NonNull String message) {
        super(message);
    }

    public ServerException(int code) {
        super(String.valueOf(code));
    }

    public ServerException(@Nullable Throwable cause) {
        super(cause);
    }
	
    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String getLocalizedMessage() {
        return "(Server Error) " + getMessage();
    }
	
}
