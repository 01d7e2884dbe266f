/*
 * checkNotReleased throws IllegalStateException once released is true; volatile makes a release
 * done on one thread visible to the others.
 */
package app.profile;

public final class ReleaseGuard {

    public volatile boolean released;

    public final void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("Already released");
        }
    }
}
