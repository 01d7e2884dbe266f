package im.crisp.client.internal.serialization;

import W4.o_2;
import W4.p_2;
import W4.q_2;
import W4.s_2;
import W4.u;
import W4.v_2;
import W4.w_2;
import W4.x_2;

import im.crisp.client.internal.data.SessionData.SessionIntent;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * A class that handles JSON serialization/deserialization for {@link
 * im.crisp.client.internal.data.SessionData.SessionIntent.FeedbackState} objects
 */
public final class FeedbackAdapter implements x_2, p_2 {

    private static final String DEFAULT_VALUE = "default";

    private static final String RATE_VALUE = "rate";

    /**
     * IGNORE is written as boolean false, not as a string.
     */
    private static final boolean IGNORE_VALUE = false;

    private static final String SUBMITTED_VALUE = "submitted";

    public q_2 serializeFeedback(
            final SessionIntent.FeedbackState value,
            final Type type,
            final w_2 context) {
        switch (value) {
            case DEFAULT:
                return new v_2(DEFAULT_VALUE);
            case RATE:
                return new v_2(RATE_VALUE);
            case IGNORE:
                return new v_2(IGNORE_VALUE);
            case SUBMITTED:
                return new v_2(SUBMITTED_VALUE);
            default:
                // Any state not listed is written as s_2.a.
                return s_2.a;
        }
    }

    @Override
    public q_2 serialize(
            Object src,
            Type typeOfSrc,
            final w_2 context) {
        return serializeFeedback((SessionIntent.FeedbackState) src, typeOfSrc, context);
    }

    @Override
    public SessionIntent.FeedbackState deserialize(
            final q_2 json,
            final Type typeOfT,
            final o_2 context) {
        // An IllegalStateException from reading the element is rethrown as u.
        try {
            Serializable prim = json.h().a;

            if (prim instanceof Boolean) {
                // Only false is accepted. A true value falls through to the error below.
                if (!json.f()) {
                    return SessionIntent.FeedbackState.IGNORE;
                }
            }
            else if (prim instanceof String) {
                // Strings other than these three also fall through to the error.
                switch (json.j()) {
                    case DEFAULT_VALUE:
                        return SessionIntent.FeedbackState.DEFAULT;
                    case RATE_VALUE:
                        return SessionIntent.FeedbackState.RATE;
                    case SUBMITTED_VALUE:
                        return SessionIntent.FeedbackState.SUBMITTED;
                }
            }
        }
        catch (IllegalStateException e) {
            throw new u(e);
        }
        // The message gives the element's class, not its value.
        throw new u(
                "feedback field: expected false boolean or String, found " + json
                        .getClass());
    }
}
