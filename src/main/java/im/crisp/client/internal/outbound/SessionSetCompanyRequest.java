/*
 * Outbound request attaching company details to the session, serialized under the company key.
 */
package im.crisp.client.internal.outbound;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.Company;
import im.crisp.client.internal.payload.OutboundEvent;

public final class SessionSetCompanyRequest extends OutboundEvent {

    /**
     * The name of the event.
     */
    final public static String NAME = "session:set_company";

    @SerializedName("company")
    private final Company company;

    public SessionSetCompanyRequest(Company company) {
        super();

        eventName = NAME;
        // Stores the caller's Company object as is, not a copy.
        this.company = company;
    }
}
