/*
 * Models a session health report: Gson maps the health strings healthy and dead onto the enum, and
 * since onto a Date.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class SessionStatus {

    public enum SessionStatusType {

        @SerializedName("healthy")
        HEALTHY,

        @SerializedName("dead")
        DEAD
    }

    @SerializedName("health")
    private SessionStatusType health;

    @SerializedName("since")
    private Date since;

    public SessionStatusType getHealth() {
        return health;
    }

    public Date getSince() {
        return since;
    }
}
