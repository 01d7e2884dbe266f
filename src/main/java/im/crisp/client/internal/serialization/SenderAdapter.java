package im.crisp.client.internal.serialization;

import W4.o_2;
import W4.p_2;
import W4.q_2;
import W4.v_2;
import W4.w_2;
import W4.x_2;

import im.crisp.client.internal.data.ChatMessage;

import java.lang.reflect.Type;

/**
 * A class that handles JSON serialization/deserialization for {@link ChatMessage.Origin} objects
 */
public class SenderAdapter implements x_2, p_2 {

    public q_2 serializeSender(final ChatMessage.Origin origin, final Type type, final w_2 context) {
        // Written as the getValue2 string.
        return new v_2(origin.getValue2());
    }

    @Override
    public q_2 serialize(Object src, Type typeOfSrc, w_2 context) {
        return serializeSender((ChatMessage.Origin) src, typeOfSrc, context);

    }

    @Override
    public ChatMessage.Origin deserialize(q_2 json, Type typeOfT, o_2 context) {
        // Every read builds a new Origin from the string.
        return new ChatMessage.Origin(json.j());
    }
}
