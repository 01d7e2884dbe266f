package common;

import java.util.Objects;
import java.util.regex.Matcher;

import text.RegexMatch;

/**
 * Small object helpers.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * The next match of matcher in input from index from, or null when there is none.
     */
    public static RegexMatch findMatch(Matcher matcher, int from, String input) {
        // toMatchResult takes a snapshot, so the returned match does not change when the same
        // matcher finds again.
        return matcher.find(from) ? new RegexMatch(matcher.toMatchResult()) : null;
    }
}
