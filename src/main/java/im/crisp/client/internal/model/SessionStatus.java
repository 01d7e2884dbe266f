package im.crisp.client.internal.model;

import java.util.Date;

/**
 * Pairs a health state with the Date from which it has applied.
 */
public final class SessionStatus {

    public enum SessionStatusType {

        @X4.b_2("healthy")
        HEALTHY,

        @X4.b_2("dead")
        DEAD
    }

    @X4.b_2("health")
    private SessionStatusType health;

    @X4.b_2("since")
    private Date since;

    public SessionStatusType getHealth() {
        return health;
    }

    public Date getSince() {
        return since;
    }
}
