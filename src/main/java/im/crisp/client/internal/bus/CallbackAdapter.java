/*
 * Links NetworkChecks results to a ChatController. On success the checks are attached to the
 * controller. On failure the controller receives an InitializationException whose retry action is
 * a TaskRunnable with code 2, which runs start here and sends the session data again.
 */
package im.crisp.client.internal.bus;

import androidx.annotation.NonNull;

import im.crisp.client.internal.error.InitializationException;

class CallbackAdapter implements NetworkChecks.Listener {
	
    final ChatController chatController;
	
    public CallbackAdapter(ChatController chatController) {
        this.chatController = chatController;
    }
	
	/**
	 * Reached from TaskRunnable's default branch; start and refresh both only call
	 * ChatController.runSessionDataSend.
	 */
	public static void start(ChatController chatController) {
		refresh(chatController);
	}
	
	private static void refresh(final ChatController chatController) {
		ChatController.runSessionDataSend(chatController);
	}
	
    @Override
    public void onSuccess(@NonNull NetworkChecks networkChecks) {
        networkChecks.attach(this.chatController);
    }
	
    @Override
    public void onError(@NonNull Throwable cause) {
        // Report the failure together with an action that retries
        this.chatController.handleError(
			new InitializationException(
                new TaskRunnable(
					TaskRunnable.INITIALIZE_CHAT_CONTROLLER_IN_BACKGROUND, this.chatController
				)
			)
		);
    }
	
}
