/*
 * Hands out a ReleaseGuard whose checkNotReleased call fails once released is set.
 */
package app.profile;

public interface ReleasableSource {

    ReleaseGuard acquire();
}
