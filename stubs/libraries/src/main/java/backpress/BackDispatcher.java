// Stands in for the synthetic accessor of ComponentActivity.addObserverForBackInvoker in
// androidx.activity 1.9 (the served 1.8.0 does this inside its constructor): once the activity is
// created, its back dispatcher takes the window's OnBackInvokedDispatcher.
package backpress;

import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * Joins an activity's back dispatcher to the platform's back invoker.
 */
public final class BackDispatcher {
    private BackDispatcher() {
    }

    /**
     * On the activity's ON_CREATE (API 33 and up), hands the activity's OnBackInvokedDispatcher to
     * the back dispatcher.
     */
    public static void _access$addObserverForBackInvoker(ComponentActivity activity, OnBackPressedDispatcher dispatcher) {
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
                dispatcher.setOnBackInvokedDispatcher(activity.getOnBackInvokedDispatcher());
            }
        });
    }
}
