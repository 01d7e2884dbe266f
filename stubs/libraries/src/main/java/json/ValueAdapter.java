// Stands in for Gson's TypeAdapter (served: gson) under the name the merged classes use.
package json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Reads one JSON value of a type.
 */
public final class ValueAdapter {

    private final TypeAdapter<?> adapter;

    public ValueAdapter(TypeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * The next value of in.
     */
    public Object read(JsonReader in) {
        // IOException comes out as unchecked JsonFailure.
        try {
            return adapter.read(in);
        } catch (IOException e) {
            throw new JsonFailure(e.getMessage());
        }
    }
}
