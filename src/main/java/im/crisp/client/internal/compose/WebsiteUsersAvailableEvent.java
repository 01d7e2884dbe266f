/*
 * Payload holding one availability flag, serialized under the available key; the constructor takes
 * the flag and sets the event name, and isAvailable returns it.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.ErrorEvent;

public final class WebsiteUsersAvailableEvent extends ErrorEvent {

    public final static String NAME = "website:users:available";

    @SerializedName("available")
    private final boolean available;

    public WebsiteUsersAvailableEvent(boolean isAvailable) {
        super();

        eventName = NAME;
        this.available = isAvailable;
    }

    public boolean isAvailable() {
        return available;
    }
}
