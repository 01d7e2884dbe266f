// Stands in for Firebase's OptionalProvider (package-private in com.google.firebase:
// firebase-components, served with firebase-common 21.0.0): a provider of an optional dependency,
// whose real provider is set once, later (dispatch/TaskRunner case 2).
package components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * Provides nothing until its delegate is set; a handler waiting for the dependency is then told.
 */
public final class OnceProvider implements Provider<Object>, Deferred<Object> {
    /** The delegate while none is set: provides null. */
    public static final Provider<Object> EMPTY = () -> null;

    /** The provider handed the calls, EMPTY until set. */
    public volatile Provider<Object> delegate = EMPTY;
    /** The handlers waiting for the delegate, chained; one that does nothing until one waits. */
    public Deferred.DeferredHandler<Object> pendingHandler = provider -> { };

    @Override
    public Object get() {
        return delegate.get();
    }

    @Override
    public void whenAvailable(Deferred.DeferredHandler<Object> handler) {
        Provider<Object> provider;
        synchronized (this) {
            provider = delegate;
            if (provider == EMPTY) {
                Deferred.DeferredHandler<Object> earlier = pendingHandler;
                pendingHandler = waiting -> {
                    earlier.handle(waiting);
                    handler.handle(waiting);
                };
                return;
            }
        }
        handler.handle(provider);
    }
}
