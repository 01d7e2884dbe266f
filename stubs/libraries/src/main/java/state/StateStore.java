// Stands in for DataStore (served: androidx.datastore) under the name the merged classes use; its
// updates are handed on under that name.
package state;

import androidx.datastore.core.DataStore;

import functions.Transform;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * A DataStore whose update is wrapCall.
 */
public interface StateStore extends DataStore {

    /**
     * Changes the value with transform; gives the new value.
     */
    Object wrapCall(Transform transform, Continuation continuation);

    @Override
    default Object updateData(Function2 transform, Continuation continuation) {
        return wrapCall(transform::invoke, continuation);
    }
}
