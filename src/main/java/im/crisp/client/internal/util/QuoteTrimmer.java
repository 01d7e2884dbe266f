/*
 * Strips one pair of enclosing quotes from a session segment and rejects segments that are empty
 * or would become empty.
 */
package im.crisp.client.internal.util;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

public final class QuoteTrimmer {
    private static final @NonNull List<Character> quoteChars = Arrays.asList('\'', '\"');

    public static @NonNull String trimQuotes(@NonNull String session) {
        char first;
        char last;
        int segmentLength = session.length();
        if (segmentLength == 0) {
            throw new IllegalArgumentException("Trying to set empty session segment, ignoring...");
        }
        first = session.charAt(0);
        last = session.charAt(segmentLength - 1);
        // Either quote character is accepted at each end, so mismatched quotes such as 'abc" are
        // stripped as well.
        if (quoteChars.contains(first) && quoteChars.contains(last)) {
            // A lone quote (length 1) or '' (length 2) would leave nothing, so both throw; 'a'
            // becomes a.
            if (segmentLength < 3) {
                throw new IllegalArgumentException("Session segment \"".concat(session).concat("\" is empty after trimming quotes (' or \"), ignoring..."));
            }
            return session.substring(1, segmentLength - 1);
        }
        return session;
    }
}
