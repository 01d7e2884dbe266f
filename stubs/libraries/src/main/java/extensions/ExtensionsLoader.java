// Stands in for androidx.window's safe window layout component provider (an internal of
// window 1.0.0) under the name the merged classes use.
package extensions;

/**
 * Where the device's window extensions are looked up.
 */
public final class ExtensionsLoader {

    /**
     * The class loader that holds the window extensions, when the device has them.
     */
    public final ClassLoader classLoader;

    public ExtensionsLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
