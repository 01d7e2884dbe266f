/*
 * General SDK error whose localized text carries the "(SDK Error)" tag; the constants are
 * ready-made messages for configuration problems.
 */
package im.crisp.client.internal.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CrispException extends CrispBaseException {
	
    /**
     * The two literals join into one sentence at compile time.
     */
    public static final String NOT_CONFIGURED_MESSAGE =
		"Crisp ChatBox SDK has not been configured yet. Please make sure to call " +
		"Crisp.configure(Context ctx, String websiteID) first!";

    public static final String INVALID_WEBSITE_ID_MESSAGE = "Invalid WebsiteID";
	
    public CrispException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public CrispException(@Nullable String message) {
        super(message);
    }

    public CrispException(@Nullable Throwable cause) {
        super(cause);
    }
	
    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String getLocalizedMessage() {
        return "(SDK Error) " + getMessage();
    }
	
}
