// Stands in for the preferences DataStore's update step (internal to androidx.datastore).
package app.channel;

import functions.Transform;

import java.util.HashMap;
import java.util.Map;

/**
 * A transform of preferences that works on a copy, so the store's own map is never changed.
 */
public final class WrappedTransform implements Transform {

    private final Transform transform;

    public WrappedTransform(Transform transform, Object unused) {
        this.transform = transform;
    }

    @Override
    public Object invoke(Object preferences, Object continuation) {
        return transform.invoke(new HashMap<>((Map<?, ?>) preferences), continuation);
    }
}
