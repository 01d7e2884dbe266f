/*
 * Inbound storage sync payload whose ray key Gson reads into rayId; the constructor is private, so
 * instances come only from within the class or reflection.
 */
package im.crisp.client.internal.compose;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.internal.payload.ErrorEvent;

public final class StorageSyncUpdatedEvent extends ErrorEvent {

    public final static String NAME = "storage:sync:updated";

    @SerializedName("ray")
    private String rayId;

    private StorageSyncUpdatedEvent() {
        super();

        eventName = NAME;
    }
}
