// Stands in for androidx.window's Version (served: window 1.0.0, whose members are getters) under
// the name the merged classes use.
package versioning;

/**
 * A window extensions version.
 */
public final class Version {

    public final int major;

    public final int minor;

    public final int patch;

    /**
     * The numbers of the served version.
     */
    public Version(androidx.window.core.Version version) {
        this.major = version.getMajor();
        this.minor = version.getMinor();
        this.patch = version.getPatch();
    }
}
