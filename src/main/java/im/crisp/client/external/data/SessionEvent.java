/*
 * Carries a text label, an optional color and a JSON data map; callers create it, add typed values
 * with the setters, and Gson serializes all three fields under data, text and color.
 */
package im.crisp.client.external.data;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.google.gson.annotations.SerializedName;

public final class SessionEvent {

  /**
   * Starts empty in the constructor and is the only state the setters change, so text and color
   * stay fixed after creation.
   */
  @SerializedName("data")
  private final JsonObject data;

  @SerializedName("text")
  private final String text;

  @SerializedName("color")
  private final Color color;

  public SessionEvent(@Nullable String text, @Nullable Color color) {
    data = new JsonObject();
    this.text = text;
    this.color = color;
  }

  public void setBool(String key, boolean value) {
    JsonPrimitive primitive = new JsonPrimitive(value);
    // Adding to an existing key replaces the earlier value, so the last setter call for a key
    // wins.
    data.add(key, primitive);
  }

  public void setInt(String key, int value) {
    JsonPrimitive primitive = new JsonPrimitive(value);
    data.add(key, primitive);
  }

  public void setString(String key, @Nullable String value) {
    JsonElement element;
    // A null value is stored as JSON null, so the key still appears in data rather than being
    // dropped.
    if (value == null) {
      element = JsonNull.INSTANCE;
    } else {
      JsonPrimitive primitive = new JsonPrimitive(value);
      element = primitive;
    }
    data.add(key, element);
  }

  @Override
  public String toString() {
    return "{" +
            "color: " + color +
            ", text: " + text +
            ", data: " + data +
            '}';
  }

  public enum Color {
    @SerializedName("black") BLACK,
    @SerializedName("blue") BLUE,
    @SerializedName("brown") BROWN,
    @SerializedName("green") GREEN,
    @SerializedName("grey") GREY,
    @SerializedName("orange") ORANGE,
    @SerializedName("pink") PINK,
    @SerializedName("purple") PURPLE,
    @SerializedName("red") RED,
    @SerializedName("yellow") YELLOW
  }
}
