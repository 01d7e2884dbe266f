package im.crisp.client.internal.serialization;

import W4.o_2;
import W4.p_2;
import W4.q_2;
import W4.u;
import W4.v_2;
import W4.w_2;
import W4.x_2;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * A class that handles JSON serialization/deserialization for {@link Date} objects
 */
public final class DateAdapter implements x_2, p_2 {

    /**
     * Serializes a {@link Date} object into a JSON primitive
     *
     * @param src       The date object
     * @param typeOfSrc The actual type of the source object
     * @param context   The Gson's serialization context
     * @return The JSON representation of the date
     */
    public q_2 serializeDate(Date src, Type typeOfSrc, w_2 context) {
        // Written as milliseconds since the epoch. For example, a Date 1.5 s after the epoch
        // becomes 1500.
        return new v_2(src.getTime());
    }

    @Override
    public q_2 serialize(Object src, Type typeOfSrc, w_2 context) {
        return serializeDate((Date) src, typeOfSrc, context);
    }

    /**
     * Deserializes a JSON primitive into a {@link Date} object
     *
     * @param json    The JSON data being deserialized
     * @param typeOfT The type of the Object to deserialize to
     * @param context Deserialization context
     * @return The deserialized date object
     * @throws u If reading the element as a long fails with a ClassCastException
     */
    @Override
    public Date deserialize(q_2 json, Type typeOfT, o_2 context) {
        try {
            // Reads back the same millisecond count that serializeDate writes.
            return new Date(json.i());
        }
        catch (ClassCastException e) {
            // Rethrown as u so the message adapters, which catch u, log it and drop the message.
            throw new u(e);
        }
    }
}
