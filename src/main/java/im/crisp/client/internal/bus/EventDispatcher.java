/*
 * Each instance is bound to one NetworkChecks target and one fixed type code, so every socket
 * event that is listened to needs its own dispatcher instance. call switches on the stored code
 * and passes the raw socket arguments, unchanged, to the matching static handler on NetworkChecks.
 * Codes 0 to 19 each map to exactly one handler, and any other value goes to onFallbackEvent.
 */
package im.crisp.client.internal.bus;

import io.socket.emitter.Emitter;

/**
 * Socket listener that forwards each event, depending on its type,
 * to {@link NetworkChecks}
 */
public final class EventDispatcher implements Emitter.Listener {
	
	/**
	 * These codes are private, so code outside this class must pass the matching raw integers to
	 * the constructor. Renumbering a constant here silently changes which handler existing callers
	 * reach.
	 */
	private static final int TYPE_ON_DEFAULT_AUTHENTICATED_EVENT =
		0;
	private static final int TYPE_ON_PAIR_VERIFY_EVENT =
		1;
	private static final int TYPE_ON_ADD_OPERATION_RECEIVED_EVENT =
		2;
	private static final int TYPE_ON_GET_OPERATION_RECEIVED_EVENT =
		3;
	private static final int TYPE_ON_UNBIND_OPERATION_RECEIVED_EVENT =
		4;
	private static final int TYPE_ON_MESSAGE_SUCCESS_RECEIVED_EVENT =
		5;
	private static final int TYPE_ON_ADD_OPERATION_SUCCESS_RECEIVED_EVENT =
        6;
	private static final int TYPE_ON_UNBIND_OPERATION_SUCCESS_RECEIVED_EVENT =
        7;
	private static final int TYPE_ON_ERROR_NO_SESSION =
		8;
	private static final int TYPE_ON_ERROR_INVALID_SESSION =
		9;
	private static final int TYPE_ON_SESSION_CREATED_EVENT =
		10;
	private static final int TYPE_ON_MESSAGE_SENT_EVENT =
		11;
	private static final int TYPE_ON_MESSAGE_UPDATED_EVENT =
		12;
	private static final int TYPE_ON_MESSAGE_REMOVED_EVENT =
		13;
	private static final int TYPE_ON_COMPOSE_RECEIVED_EVENT =
		14;
	private static final int TYPE_ON_COMPOSE_SEND2_EVENT =
		15;
	private static final int TYPE_ON_SET_NICK_OPERATION_RECEIVED_EVENT =
		16;
	private static final int TYPE_ON_SET_NICK_OPERATION_SUCCESS_RECEIVED_EVENT =
		17;
    private static final int TYPE_ON_MESSAGE_ACK_SEND_RECEIVED_EVENT =
        18;
	private static final int TYPE_ON_MESSAGE_ACK_SEND_SUCCESS_RECEIVED_EVENT =
		19;
		
    /**
     * Passed as the first argument to whichever static handler the type selects.
     */
    public final NetworkChecks target;
	
    /**
     * Set once in the constructor, so the same instance always routes to the same handler.
     */
    public final int type;
	
    public EventDispatcher(NetworkChecks target, int type) {
		this.type = type;
		this.target = target;
    }
	
    /**
     * {@inheritDoc}
     */
    public final void call(Object... objects) {
		// Cases are grouped by kind rather than by value. Their order has no effect, because every
		// case ends in break.
		switch (this.type) {
		
			// Operation events received from the socket.
			case TYPE_ON_ADD_OPERATION_RECEIVED_EVENT: {
				NetworkChecks.onAddOperationReceivedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_GET_OPERATION_RECEIVED_EVENT: {
				NetworkChecks.onGetOperationReceivedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_SET_NICK_OPERATION_RECEIVED_EVENT: {
				NetworkChecks.onSetNickOperationReceivedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_UNBIND_OPERATION_RECEIVED_EVENT: {
				NetworkChecks.onUnbindOperationReceivedEvent(this.target, objects);
				break;
			}
			
			
			// Session error events.
			case TYPE_ON_ERROR_INVALID_SESSION: {
				NetworkChecks.onErrorInvalidSession(this.target, objects);
				break;
			}
			case TYPE_ON_ERROR_NO_SESSION: {
				NetworkChecks.onErrorNoSession(this.target, objects);
				break;
			}
			
			
			// Success replies to operations and messages.
			case TYPE_ON_ADD_OPERATION_SUCCESS_RECEIVED_EVENT: {
				NetworkChecks.onAddOperationSuccessReceivedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_SET_NICK_OPERATION_SUCCESS_RECEIVED_EVENT: {
				NetworkChecks.onSetNickOperationSuccessReceivedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_MESSAGE_SUCCESS_RECEIVED_EVENT: {
				NetworkChecks.onMessageSuccessReceivedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_UNBIND_OPERATION_SUCCESS_RECEIVED_EVENT: {
				NetworkChecks.onUnbindOperationSuccessReceivedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_MESSAGE_ACK_SEND_RECEIVED_EVENT: {
				NetworkChecks.onMessageAckSendReceivedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_MESSAGE_ACK_SEND_SUCCESS_RECEIVED_EVENT: {
				NetworkChecks.onMessageAckSendSuccessReceivedEvent(this.target, objects);
				break;
			}
			
			
			// Typing, message and session lifecycle events.
			case TYPE_ON_COMPOSE_RECEIVED_EVENT: {
				NetworkChecks.onComposeReceivedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_COMPOSE_SEND2_EVENT: {
				NetworkChecks.onComposeSend2Event(this.target, objects);
				break;
			}
			case TYPE_ON_MESSAGE_SENT_EVENT: {
				NetworkChecks.onMessageSentEvent(this.target, objects);
				break;
			}
			case TYPE_ON_MESSAGE_REMOVED_EVENT: {
				NetworkChecks.onMessageRemovedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_MESSAGE_UPDATED_EVENT: {
				NetworkChecks.onMessageUpdatedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_SESSION_CREATED_EVENT: {
				NetworkChecks.onSessionCreatedEvent(this.target, objects);
				break;
			}
			case TYPE_ON_PAIR_VERIFY_EVENT: {
				NetworkChecks.onPairVerifyEvent(this.target, objects);
				break;
			}
			case TYPE_ON_DEFAULT_AUTHENTICATED_EVENT: {
				NetworkChecks.onDefaultAuthenticatedEvent(this.target, objects);
				break;
			}
			
			
			// Taken by any code outside 0 to 19, for example a dispatcher built with type 20 or
			// -1.
			default: {
				NetworkChecks.onFallbackEvent(this.target, objects);
				break;
			}
		
		}
    }
	
}
