// Stands in for Firebase's LazySet (package-private in com.google.firebase:firebase-components,
// served with firebase-common 21.0.0): a set of component values, resolved on first use
// (dispatch/TaskRunner case 3 adds to it).
package components;

import java.util.HashSet;
import java.util.Set;

import com.google.firebase.inject.Provider;

/**
 * The providers of a set's values, until the set is built from them.
 */
public final class LazyCollection {
    /** The values, or null until built. */
    public volatile Set<Object> values;
    /** The providers not yet resolved. */
    public final Set<Provider<Object>> providers = new HashSet<>();

    /**
     * @return the values, resolving the waiting providers on the first call
     */
    public synchronized Set<Object> get() {
        if (values == null) {
            values = new HashSet<>();
            for (Provider<Object> provider : providers) {
                values.add(provider.get());
            }
            providers.clear();
        }
        // Callers get the mutable set; LazySet returns an unmodifiable view.
        return values;
    }
}
