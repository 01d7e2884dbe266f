/*
 * Root of every socket event: it holds the event name and converts between the model and org.json
 * objects through the shared Gson instances.
 */
package im.crisp.client.internal.payload;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

import im.crisp.client.external.Crisp;
import im.crisp.client.internal.serialization.GsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SocketEvent {
	
	/**
	 * transient, so Gson's default settings leave it out of the JSON even though a serialized name
	 * is given.
	 */
	@SerializedName("eventName")
	protected transient String eventName;
	
	public final String getEventName() {
		return eventName;
	}
	
    /**
     * Serializes with the main Gson instance and re-parses the text into a JSONObject. It returns
     * null, after logging, if that text is not valid JSON.
     */
    public JSONObject toJson() {
        try {
			return new JSONObject(GsonProvider.getGson().toJson(this));
        } catch (JSONException cause) {
            Crisp.logError("Crisp", cause);
        }
        return null;
    }
	
    /**
     * Same path as toJson but with the lenient Gson instance; it also returns null on failure.
     */
    public JSONObject toJsonRaw() {
        try {
			return new JSONObject(GsonProvider.getLenientGson().toJson(this));
        } catch (JSONException cause) {
            Crisp.logError("Crisp", cause);
        }
        return null;
    }
	
    /**
     * Goes through the JSON text, read back with the main instance as modelClass.
     */
    public static <T> T fromJson(@NonNull JSONObject json, @NonNull Class<T> modelClass) {
        String input = json.toString();
        return GsonProvider.getGson().fromJson(input, modelClass);
    }
	
}
