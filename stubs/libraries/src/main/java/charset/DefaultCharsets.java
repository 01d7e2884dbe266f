// Stands in for Kotlin's Charsets (served: kotlin-stdlib) under the name the merged classes use.
package charset;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

/**
 * The default charset, UTF-8.
 */
public final class DefaultCharsets {

    public static final Charset DEFAULT = Charsets.UTF_8;

    private DefaultCharsets() {
    }
}
