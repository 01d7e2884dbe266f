// Stands in for Gson (served: gson) under the name the merged classes use.
package json;

import com.google.gson.Gson;

/**
 * A JSON mapper.
 */
public final class JsonMapper {

    public final Gson gson;

    public JsonMapper(Gson gson) {
        this.gson = gson;
    }
}
