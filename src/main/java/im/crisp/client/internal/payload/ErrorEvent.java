/*
 * Base for socket events that may carry an "error" member; it is null unless the payload had one.
 */
package im.crisp.client.internal.payload;

import com.google.gson.annotations.SerializedName;

public abstract class ErrorEvent extends SocketEvent {

	@SerializedName("error")
	protected String error;
	
	public String getError() {
		return error;
	}
	
}
