/*
 * Tests ProbeLambda selectors 0 to 5, each with an operand built the way its library hands it
 * over. The operands are a class loader for window extensions, a packed version, a class-path file
 * tree, a view model store owner and a lazy preferences file. Each test checks invoke()'s result,
 * or the exception it throws.
 */
package platform.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import archive.ClassLoaderFileTree;

import core.ValuePair;

import extensions.ExtensionsLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import lazy.LazyValue;

import okio.FileSystem;
import okio.Okio;
import okio.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import versioning.Version;

import vfs.FileStore;
import vfs.VfsPath;
import vfs.ZipFileTree;

/**
 * ProbeLambda's roles in androidx.window, Okio, lifecycle and DataStore, operands handed in as
 * each library does.
 */
public final class ProbeLambdaLibrariesTest {

    /** The device's window extensions provider, as its class loader gives it. */
    public static final class Provider {
        /** The device's extensions. */
        public static Extensions getWindowExtensions() {
            // Returns a new instance on each call.
            return new Extensions();
        }
    }

    /** The device's window extensions. */
    public static final class Extensions {
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // androidx.window

    @Test
    public void windowExtensionsAreUsableOnlyWhenTheDeviceHasThem() {
        // With no parent, only the two names below resolve; every other lookup fails.
        ClassLoader device = new ClassLoader(null) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                if (name.equals("androidx.window.extensions.WindowExtensionsProvider")) {
                    return Provider.class;
                }
                if (name.equals("androidx.window.extensions.WindowExtensions")) {
                    return Extensions.class;
                }
                throw new ClassNotFoundException(name);
            }
        };
        // Selector 0 answers true when both classes load; with the test's own loader,
        // ClassNotFoundException escapes instead of an answer of false.
        assertEquals(Boolean.TRUE, new ProbeLambda(0, new ExtensionsLoader(device)).invoke());
        assertThrows(ClassNotFoundException.class,
                () -> new ProbeLambda(0, new ExtensionsLoader(getClass().getClassLoader())).invoke());
    }

    @Test
    public void windowVersionPacksIntoOneNumber() {
        Version version = new Version(androidx.window.core.Version.parse("1.2.3"));
        // 1.2.3 packs as 1 << 64, plus 2 << 32, plus 3, which equals 18446744082299486211.
        assertEquals(BigInteger.ONE.shiftLeft(64).add(BigInteger.valueOf(2L << 32)).add(BigInteger.valueOf(3)),
                new ProbeLambda(1, version).invoke());
    }

    // Okio

    @Test
    public void classPathRootsListDirectoriesThenJarEntries() throws Exception {
        File directory = folder.newFolder("classes");
        File jar = folder.newFile("library.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), new Manifest())) {
            out.putNextEntry(new ZipEntry("assets/greeting.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("lib/Code.class"));
            out.write(new byte[] {1, 2, 3});
            // a comment puts the end record further from the end
            out.setComment("built by the test");
        }
        // With no parent loader, the class path has exactly these two roots, the directory first.
        ClassLoader loader = new URLClassLoader(new URL[] {directory.toURI().toURL(), jar.toURI().toURL()}, null);
        List<?> roots = (List<?>) new ProbeLambda(3, new ClassLoaderFileTree(loader, new FileStore(FileSystem.SYSTEM))).invoke();

        // One root per class-path entry, in the order the URLs were given.
        assertEquals(2, roots.size());
        ValuePair directoryRoot = (ValuePair) roots.get(0);
        assertEquals(Path.get(directory), ((VfsPath) directoryRoot.second).path);
        ValuePair jarRoot = (ValuePair) roots.get(1);
        // The jar's root is served by its own zip file system, not the default one.
        FileSystem zip = ((ZipFileTree) jarRoot.first).fileSystem;
        Path root = ((VfsPath) jarRoot.second).path;
        // classes are left out; resources are listed and read
        assertEquals(Arrays.asList(root.resolve("META-INF"), root.resolve("assets")), zip.list(root));
        Path greeting = root.resolve("assets").resolve("greeting.txt");
        assertEquals(Arrays.asList(greeting), zip.list(root.resolve("assets")));
        assertEquals("hello", Okio.buffer(zip.source(greeting)).readUtf8());
    }

    // lifecycle

    @Test
    public void savedStateHandlesViewModelIsKeptByItsOwner() {
        ViewModelStore store = new ViewModelStore();
        ViewModelStoreOwner owner = () -> store;
        // Selector 4 gets or creates the view model in the owner's store, so a second call returns
        // the same object.
        Object viewModel = new ProbeLambda(4, owner).invoke();
        assertSame(viewModel, new ProbeLambda(4, owner).invoke());
        // Both calls leave a single entry in the store.
        assertEquals(1, store.keys().size());
    }

    // DataStore

    @Test
    public void preferencesFileIsToldApartByItsExtension() {
        // The ".preferences_pb" extension is accepted, and the path comes back absolute.
        File file = new File(folder.getRoot(), "settings.preferences_pb");
        VfsPath path = (VfsPath) new ProbeLambda(5, (LazyValue) () -> file).invoke();
        assertEquals(Path.get(file.getAbsoluteFile()), path.path);
        // A different extension, or the bare name with no dot, raises IllegalStateException.
        for (String name : new String[] {"settings.json", "preferences_pb"}) {
            assertThrows(IllegalStateException.class,
                    () -> new ProbeLambda(5, (LazyValue) () -> new File(folder.getRoot(), name)).invoke());
        }
    }
}
