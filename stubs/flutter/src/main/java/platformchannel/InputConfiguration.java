// Stands in for the Flutter text input configuration (not served here).
package platformchannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text field's input type and autofill settings.
 */
public final class InputConfiguration {

    /**
     * An input type; 11 is the one that shows no keyboard.
     */
    public static final class InputType {

        public final int type;

        InputType(int type) {
            this.type = type;
        }
    }

    /**
     * Autofill settings.
     */
    public static final class Autofill {

        public final String uniqueIdentifier;

        Autofill(String uniqueIdentifier) {
            this.uniqueIdentifier = uniqueIdentifier;
        }
    }

    public final InputType inputType;

    /**
     * Null when the field takes no autofill.
     */
    public final Autofill autofill;

    private InputConfiguration(InputType inputType, Autofill autofill) {
        this.inputType = inputType;
        this.autofill = autofill;
    }

    /**
     * Reads {"inputType": {"type"}, "autofill": {"uniqueIdentifier"}}; autofill is optional.
     */
    public static InputConfiguration fromJson(JSONObject json) throws JSONException, NoSuchFieldException {
        if (!json.has("inputType")) {
            throw new NoSuchFieldException("inputType");
        }
        JSONObject autofill = json.optJSONObject("autofill");
        // The engine reads the input type from a "name" string; this stub reads an int "type" and
        // no other keys.
        return new InputConfiguration(new InputType(json.getJSONObject("inputType").getInt("type")),
                autofill == null ? null : new Autofill(autofill.getString("uniqueIdentifier")));
    }
}
