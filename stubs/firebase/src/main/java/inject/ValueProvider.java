// Stands in for Firebase's inject.Provider under the name R8 gave it
// (com.google.firebase:firebase-components, served with firebase-common 21.0.0).
package inject;

import com.google.firebase.inject.Provider;

/**
 * A provider of a component's value.
 */
public interface ValueProvider extends Provider<Object> {
}
