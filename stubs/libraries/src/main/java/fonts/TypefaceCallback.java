// Stands in for AndroidX core's FontsContractCompat.FontRequestCallback under the name R8 gave
// its call (androidx.core:core 1.9.0): hands the typeface on to the served callback.
package fonts;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

/**
 * A font request's callback.
 */
public final class TypefaceCallback {
    private final FontsContractCompat.FontRequestCallback callback;

    public TypefaceCallback(FontsContractCompat.FontRequestCallback callback) {
        this.callback = callback;
    }

    /** Hands the retrieved typeface to the callback. */
    public void deliver(Typeface typeface) {
        callback.onTypefaceRetrieved(typeface);
    }
}
