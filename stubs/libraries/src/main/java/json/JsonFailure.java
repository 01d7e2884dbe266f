// Stands in for Gson's JsonIOException (served: gson; final) under the name the merged classes use.
package json;

import com.google.gson.JsonParseException;

/**
 * JSON that could not be read.
 */
public final class JsonFailure extends JsonParseException {

    public JsonFailure(String message) {
        super(message);
    }
}
