// Stands in for the preferences DataStore's update step (internal to androidx.datastore's
// preferences-core).
package app.channel;

import androidx.datastore.preferences.core.MutablePreferences;

import functions.Transform;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Runs a transform of preferences and freezes the preferences it gives, so that they can't be
 * changed once they are handed to the store.
 */
public final class WrappedTransform implements Transform {

    private final Transform transform;

    public WrappedTransform(Transform transform, Object unused) {
        this.transform = transform;
    }

    @Override
    public Object invoke(Object preferences, Object continuation) {
        Continuation<Object> caller = (Continuation<Object>) continuation;
        Object result = transform.invoke(preferences, new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return caller.getContext();
            }

            @Override
            public void resumeWith(Object value) {
                caller.resumeWith(value instanceof MutablePreferences ? frozen(value) : value);
            }
        });
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : frozen(result);
    }

    private static Object frozen(Object preferences) {
        ((MutablePreferences) preferences).freeze$datastore_preferences_core();
        return preferences;
    }
}
