package im.crisp.client.internal.json;

import com.google.gson.Gson;

import im.crisp.client.internal.serialization.GsonProvider;

/**
 * Reads and writes model objects as JSON text with the SDK's Gson setup.
 */
public final class JsonHelper {

    /**
     * Default Gson setup, shared by every caller.
     */
    private static final JsonHelper instance = new JsonHelper(GsonProvider.getGson());

    /**
     * Messages keep their transient, client-side fields in the JSON they are stored as.
     */
    private static final JsonHelper messageInstance = new JsonHelper(GsonProvider.getGsonWithNulls());

    private final Gson gson;

    private JsonHelper(Gson gson) {
        this.gson = gson;
    }

    public static JsonHelper getInstance() {
        return instance;
    }

    public static JsonHelper getMessageInstance() {
        return messageInstance;
    }

    /**
     * The type comes first and the text second, the reverse of Gson.fromJson.
     */
    public Object fromJson(Class<?> type, String json) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
