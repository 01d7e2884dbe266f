/*
 * Wraps the Bundle getters that changed on API 33, picking the typed call there and the older
 * untyped call below it. It also dumps a bundle's contents to the SDK debug log. A value whose
 * type does not match yields null instead of an exception.
 */
package im.crisp.client.internal.theme;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public final class BundleUtils {
  @Nullable
  public static <T extends Parcelable> T getParcelable(
      @NonNull Bundle bundle, @NonNull String key, @NonNull Class<T> clazz
  ) {
    // Before API 33 the untyped getter is used and the result is cast; a value of another type
    // makes the cast throw and null is returned, and a missing key gives null because casting null
    // is allowed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      try {
        return clazz.cast(bundle.getParcelable(key));
      } catch (ClassCastException cce) {
        return null;
      }
    }
    return bundle.getParcelable(key, clazz);
  }

  @Nullable
  public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(
      @NonNull Bundle bundle, @NonNull String key, @NonNull Class<T> clazz
  ) {
    // Below API 33 the list is returned as stored; clazz is only used by the typed call.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      try {
        return bundle.getParcelableArrayList(key);
      } catch (ClassCastException cce) {
        return null;
      }
    }
    return bundle.getParcelableArrayList(key, clazz);
  }

  @Nullable
  public static <T extends Serializable> T getSerializable(
      @NonNull Bundle bundle, @NonNull String key, @NonNull Class<T> clazz
  ) {
    // Follows the same split as getParcelable, for Serializable values.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      try {
        return clazz.cast(bundle.getSerializable(key));
      } catch (ClassCastException cce) {
        return null;
      }
    }
    return bundle.getSerializable(key, clazz);
  }

  public static void logBundle(@NonNull String tag, @Nullable Bundle bundle) {
    StringBuilder sb = new StringBuilder("{");
    if (bundle != null) {
      // Each entry is written as "key": "value", with a comma after each, so one key a with value
      // 1 gives {"a": "1",}.
      for (String key : bundle.keySet()) {
        Object bundleElement = bundle.get(key);
        sb.append('"').append(key)
            .append("\": \"").append(bundleElement == null ? "null" : bundleElement).append("\",");
      }
    }
    // A null or empty bundle still logs as {}.
    sb.append('}');
    // The entry goes at DEBUG level under the tag BUNDLE, with the caller's tag as a prefix of the
    // message.
    Crisp.log(Logger.Level.DEBUG, "BUNDLE", tag + ": " + sb);
  }
}
