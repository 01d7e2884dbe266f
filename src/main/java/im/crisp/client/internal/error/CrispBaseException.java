/*
 * Root of the SDK's error types. It extends Throwable directly, not Exception, so a plain catch of
 * Exception won't catch it. getLocalizedMessage adds a category tag in front of the message, and
 * each subclass overrides only that tag.
 */
package im.crisp.client.internal.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CrispBaseException extends Throwable {

    public static final String SOCKET_DISABLED_MESSAGE = "Socket disabled";

    public static final String NO_SESSION_MESSAGE = "no_session";

    public static final String SETTINGS_NOT_SAVED_MESSAGE = "Settings not saved";

    public CrispBaseException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public CrispBaseException(@Nullable String message) {
        super(message);
    }

    public CrispBaseException(@Nullable Throwable cause) {
        super(cause);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String getLocalizedMessage() {
        // With no message, getMessage is null, so the result reads "(Generic Error) null".
        return "(Generic Error) " + getMessage();
    }

}
