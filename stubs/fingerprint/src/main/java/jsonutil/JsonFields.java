// Stands in for the fingerprint SDK's JSON helpers (not served here).
package jsonutil;

import org.json.JSONObject;

/**
 * Optional fields of a JSON object: each is null when key is missing or of another type.
 */
public final class JsonFields {

    private JsonFields() {
    }

    public static String optString(String key, JSONObject json) {
        Object value = json.opt(key);
        return value instanceof String ? (String) value : null;
    }

    public static Boolean optBoolean(String key, JSONObject json) {
        Object value = json.opt(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public static Long optLong(String key, JSONObject json) {
        Object value = json.opt(key);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    public static Integer optInt(String key, JSONObject json) {
        Object value = json.opt(key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }
}
