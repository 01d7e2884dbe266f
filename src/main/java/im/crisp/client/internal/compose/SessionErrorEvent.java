/*
 * Inbound session error payload whose type and value fields Gson fills from JSON; getError reports
 * type as the error.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.ErrorEvent;

public final class SessionErrorEvent extends ErrorEvent {

    public final static String NAME = "session:error";

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    public SessionErrorEvent() {
        super();

        eventName = NAME;
    }

    @Override
    public String getError() {
        // Copies type into the inherited error field on every call, so a null type yields a null
        // error.
        error = type;

        return error;
    }
}
