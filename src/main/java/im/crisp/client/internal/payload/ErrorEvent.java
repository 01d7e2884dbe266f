package im.crisp.client.internal.payload;

/**
 * Adds the optional error string that every event below can carry.
 */
public abstract class ErrorEvent extends SocketEvent {

	@X4.b_2("error")
	protected String error;
	
	public String getError() {
		return error;
	}
	
}
