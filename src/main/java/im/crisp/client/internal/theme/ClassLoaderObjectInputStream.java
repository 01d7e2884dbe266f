package im.crisp.client.internal.theme;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads serialized objects with the SDK's own class loader, which Android's default lookup may not
 * reach.
 */
public final class ClassLoaderObjectInputStream extends ObjectInputStream {

    public ClassLoaderObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        try {
            // With false, the class is loaded without running its static initializers. A class
            // this loader cannot find falls back to the default lookup.
            return Class.forName(desc.getName(), false, ClassLoaderObjectInputStream.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return super.resolveClass(desc);
        }
    }
}
