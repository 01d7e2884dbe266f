/*
 * Startup failure that carries the action to run when retrying. Both constructors use the same
 * fixed message, so its text is always "(Initialization Error) Error starting chat".
 */
package im.crisp.client.internal.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class InitializationException extends CrispBaseException {
	
    private final Runnable retryAction;
	
    @NonNull
    private static final String START_ERROR_MESSAGE = "Error starting chat";
	
    public InitializationException(@Nullable Throwable cause, @NonNull Runnable retryAction) {
        super(START_ERROR_MESSAGE, cause);
        this.retryAction = retryAction;
    }
	
    public InitializationException(@NonNull Runnable retryAction) {
        super(START_ERROR_MESSAGE);
        this.retryAction = retryAction;
    }
	
    /**
     * Returns the Runnable supplied at construction, such as the TaskRunnable that CallbackAdapter
     * passes in.
     */
    @NonNull
    public final Runnable getRetryAction() {
        return retryAction;
    }
	
    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String getLocalizedMessage() {
        return "(Initialization Error) " + getMessage();
    }
	
}
