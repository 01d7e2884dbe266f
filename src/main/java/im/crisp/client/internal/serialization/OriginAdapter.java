package im.crisp.client.internal.serialization;

import W4.o_2;
import W4.p_2;
import W4.q_2;
import W4.v_2;
import W4.w_2;
import W4.x_2;

import im.crisp.client.external.data.message.Message;

import java.lang.reflect.Type;

/**
 * A class that handles JSON serialization/deserialization for {@link im.crisp.client.external.data.message.Message.Origin} objects
 */
public final class OriginAdapter implements x_2, p_2 {

    public q_2 serializeOrigin(final Message.Origin origin, final Type type, final w_2 context) {
        // Written as the origin's value string.
        return new v_2(origin.getValue());
    }

    @Override
    public q_2 serialize(Object src, Type typeOfSrc, w_2 context) {
        return serializeOrigin((Message.Origin) src, typeOfSrc, context);
    }

    @Override
    public Message.Origin deserialize(q_2 json, Type typeOfT, o_2 context) {
        // Round trips only if fromString accepts what getValue returns.
        return Message.Origin.fromString(json.j());
    }
}
