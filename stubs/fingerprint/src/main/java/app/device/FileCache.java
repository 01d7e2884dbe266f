// Stands in for the fingerprint SDK's file cache (not served here).
package app.device;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Files kept by name in one directory.
 */
public final class FileCache {

    private final File directory;

    public FileCache(File directory) {
        this.directory = directory;
    }

    /**
     * Writes bytes as the file named key, whole or not at all.
     */
    public synchronized void write(String key, byte[] bytes) throws IOException {
        directory.mkdirs();
        File temporary = new File(directory, key + ".tmp");
        Files.write(temporary.toPath(), bytes);
        Files.move(temporary.toPath(), new File(directory, key).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * The bytes of the file named key, or the error that reading gave.
     */
    public synchronized Result readFile(String key) {
        try {
            return new Success(Files.readAllBytes(new File(directory, key).toPath()));
        } catch (IOException e) {
            return new ErrorResult(e);
        }
    }
}
