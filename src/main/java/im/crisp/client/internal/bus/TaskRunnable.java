/*
 * Wraps one deferred job as a Runnable; the job is chosen by type, and its target is an untyped
 * object that each branch casts. Codes 1 and 0 expect a NetworkChecks target.
 */
package im.crisp.client.internal.bus;

public final class TaskRunnable implements Runnable {
	
	public static final int INTERNET_CHECK_ERROR =
		0;
	public static final int PREPARE_FOR_INTERNET_CHECK =
		1;
	public static final int INITIALIZE_CHAT_CONTROLLER_IN_BACKGROUND =
		2;
		
	public final int type;
	
	public final Object object;
	
	public TaskRunnable(int type, Object object) {
		this.type = type;
		this.object = object;
	}
	
	/**
     * {@inheritDoc}
     */
    public final void run() {
        
		switch (this.type) {
			
			case PREPARE_FOR_INTERNET_CHECK: {
				NetworkChecks.prepareForInternetCheck(
					(NetworkChecks)this.object
				);
				break;
			}
			case INTERNET_CHECK_ERROR: {
				NetworkChecks.Helper.onInternetCheckError(
					(NetworkChecks) this.object
				);
				break;
			}
			// Any other code, including 2, treats the object as a ChatController, so a mismatched
			// object throws ClassCastException here.
			default: {
				CallbackAdapter.start(
					(ChatController)this.object
				);
				break;
			}
			
		}
    }
}
