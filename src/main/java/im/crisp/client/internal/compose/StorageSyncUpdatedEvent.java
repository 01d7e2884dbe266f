package im.crisp.client.internal.compose;

import im.crisp.client.internal.payload.ErrorEvent;

public final class StorageSyncUpdatedEvent extends ErrorEvent {

    public final static String NAME = "storage:sync:updated";

    @X4.b_2("ray")
    private String rayId;

    /**
     * The constructor is private, so no other class can create this event with new.
     */
    private StorageSyncUpdatedEvent() {
        super();

        eventName = NAME;
    }
}
