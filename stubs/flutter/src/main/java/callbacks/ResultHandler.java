// Stands in for an R8-merged Kotlin lambda of webview_flutter_android (the Flutter plugin is not
// served), picked by index: 2 is postMessage's callback, which logs a failed delivery.
package callbacks;

import android.util.Log;

/**
 * Takes the result of a message to the Dart side: null on success, else the failure.
 */
public final class ResultHandler {
    private final int index;

    public ResultHandler(int index) {
        this.index = index;
    }

    /** Takes the result. */
    public void accept(Throwable failure) {
        if (index == 2 && failure != null) {
            Log.w("JavaScriptChannel", "postMessage failed", failure);
        }
    }
}
