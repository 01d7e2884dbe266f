// Stands in for the fingerprint SDK's cache job (not served here).
package jobs;

import android.util.Log;

import app.device.FileCache;

import java.io.IOException;

/**
 * A cache job; mode 3 writes bytes to the cache under key.
 */
public final class CacheTask implements Runnable {

    private final FileCache cache;

    private final String key;

    private final byte[] bytes;

    /**
     * A job of the given mode; 3, the write, is the one made here.
     */
    public CacheTask(FileCache cache, String key, byte[] bytes, int mode) {
        this.cache = cache;
        this.key = key;
        this.bytes = bytes;
    }

    /**
     * Writes the bytes; a failed write is logged and the cache keeps what it had.
     */
    @Override
    public void run() {
        try {
            cache.write(key, bytes);
        } catch (IOException e) {
            Log.w("CacheTask", "cache write failed: " + key, e);
        }
    }
}
