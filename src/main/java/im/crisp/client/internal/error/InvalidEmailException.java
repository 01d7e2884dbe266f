/*
 * Error for a rejected email. Its localized text uses the same "(Server Error)" tag as
 * ServerException.
 */
package im.crisp.client.internal.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class InvalidEmailException extends CrispBaseException {
	
    public static final String INVALID_EMAIL_FORMAT = "email:invalid_format";

    public InvalidEmailException(@NonNull String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public InvalidEmailException(@NonNull String message) {
        super(message);
    }

    /**
     * The numeric code becomes the message, so 400 gives "400" and a localized text of "(Server
     * Error) 400".
     */
    public InvalidEmailException(int code) {
        super(String.valueOf(code));
    }

    public InvalidEmailException(@Nullable Throwable cause) {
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
