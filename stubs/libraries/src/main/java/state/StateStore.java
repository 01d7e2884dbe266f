// Stands in for a DataStore (androidx.datastore) in the form the merged classes use.
package state;

import coroutines.Continuation;

import flow.DataFlow;

import functions.Transform;

/**
 * A store of one value that is changed by transforms.
 */
public interface StateStore {

    /**
     * The store's value as it changes.
     */
    DataFlow getData();

    /**
     * Changes the value with transform; gives the new value.
     */
    Object wrapCall(Transform transform, Continuation continuation);
}
