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
 * A class that handles JSON serialization/deserialization for {@link SessionIntent.IdentityType} objects
 */
public final class IdentityAdapter implements x_2, p_2 {

    private static final String DEFAULT_VALUE = "default";

    private static final String EMAIL_VALUE = "email";

    private static final String PHONE_VALUE = "phone";

    public q_2 serializeIdentity(
            final SessionIntent.IdentityType value,
            final Type type,
            final w_2 context) {
        switch (value) {
            case UNDECIDED:
                return new v_2(DEFAULT_VALUE);
            case PROVIDED_OR_NOT_REQUIRED:
                // Written as boolean false, matching what deserialize accepts.
                return new v_2(false);
            case EMAIL:
                return new v_2(EMAIL_VALUE);
            case PHONE:
                return new v_2(PHONE_VALUE);
            default:
                // Any other value is written as s_2.a.
                return s_2.a;
        }
    }

    @Override
    public q_2 serialize(
            Object src,
            Type typeOfSrc,
            final w_2 context) {
        return serializeIdentity((SessionIntent.IdentityType) src, typeOfSrc, context);
    }

    @Override
    public SessionIntent.IdentityType deserialize(
            final q_2 json,
            final Type typeOfT,
            final o_2 context) {
        // An IllegalStateException from reading the element is rethrown as u.
        try {
            Serializable prim = json.h().a;

            if (prim instanceof Boolean) {
                // Only false is accepted. True falls through to the error below.
                if (!json.f()) {
                    return SessionIntent.IdentityType.PROVIDED_OR_NOT_REQUIRED;
                }
            }
            else if (prim instanceof String) {
                // Strings other than these three fall through to the error.
                switch (json.j()) {
                    case DEFAULT_VALUE:
                        return SessionIntent.IdentityType.UNDECIDED;
                    case EMAIL_VALUE:
                        return SessionIntent.IdentityType.EMAIL;
                    case PHONE_VALUE:
                        return SessionIntent.IdentityType.PHONE;
                }
            }
        }
        catch (IllegalStateException e) {
            throw new u(e);
        }
        throw new u(
                "identity field: expected false boolean or String, found " + json
                        .getClass());
    }
}
