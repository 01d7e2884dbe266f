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
 * A class that handles JSON serialization/deserialization for {@link SessionIntent.GameState} objects
 */
public final class GameAdapter implements x_2, p_2 {

    private static final String DEFAULT_VALUE = "default";

    public q_2 serializeGame(
            final SessionIntent.GameState value,
            final Type type,
            final w_2 context) {
        switch (value) {
            case POSSIBLE:
                return new v_2(DEFAULT_VALUE);
            case ALREADY_PLAYED_OR_DECLINED:
                // Written as boolean false, matching what deserialize accepts.
                return new v_2(false);
            default:
                // Any other state is written as s_2.a.
                return s_2.a;
        }
    }

    @Override
    public q_2 serialize(
            Object src,
            Type typeOfSrc,
            final w_2 context) {
        return serializeGame((SessionIntent.GameState) src, typeOfSrc, context);
    }

    @Override
    public SessionIntent.GameState deserialize(
            final q_2 json,
            final Type typeOfT,
            final o_2 context) {
        // An s_2 element gives null instead of an error, unlike the feedback and identity
        // adapters.
        if (json instanceof s_2) {
            return null;
        }
        try {
            Serializable prim = json.h().a;

            if (prim instanceof Boolean) {
                // Only false is accepted. True falls through to the error below.
                if (!json.f()) {
                    return SessionIntent.GameState.ALREADY_PLAYED_OR_DECLINED;
                }
            }
            else if (prim instanceof String && DEFAULT_VALUE
                    .equals(json.j())) {
                return SessionIntent.GameState.POSSIBLE;
            }
        }
        catch (IllegalStateException e) {
            throw new u(e);
        }
        throw new u(
                "game field: expected false boolean, default String "
                        + "or null, found "
                        + json.getClass());
    }
}
