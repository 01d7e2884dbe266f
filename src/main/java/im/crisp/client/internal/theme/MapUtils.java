/*
 * Small helpers for Gson JsonObject: copying members, testing for emptiness and removing every
 * member in place.
 */
package im.crisp.client.internal.theme;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Set;

public final class MapUtils {
  public static void copyEntries(@NonNull JsonObject from, @NonNull JsonObject to) {
    for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
      // A key already present in the target is replaced by the source's value.
      to.add(entry.getKey(), entry.getValue());
    }
  }

  public static boolean isEmpty(@NonNull JsonObject node) {
    return node.size() == 0;
  }

  public static void clear(@NonNull JsonObject node) {
    // The keys are snapshotted first because keySet is a live view, and removing members while
    // iterating it would fail.
    for (String name : Set.copyOf(node.keySet())) {
      node.remove(name);
    }
  }
}
