// Stands in for the Flutter text editing state (not served here).
package platformchannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text field's text and selection.
 */
public final class EditingState {

    public final String text;

    public final int selectionBase;

    public final int selectionExtent;

    private EditingState(String text, int selectionBase, int selectionExtent) {
        this.text = text;
        this.selectionBase = selectionBase;
        this.selectionExtent = selectionExtent;
    }

    /**
     * Reads {"text", "selectionBase", "selectionExtent"}.
     */
    public static EditingState fromJson(JSONObject json) throws JSONException {
        // The engine also reads the composing range; this stub ignores those keys.
        return new EditingState(json.getString("text"), json.getInt("selectionBase"), json.getInt("selectionExtent"));
    }
}
