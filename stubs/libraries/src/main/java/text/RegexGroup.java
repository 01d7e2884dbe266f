// Stands in for Kotlin's MatchGroup (kotlin-stdlib) under the name the files import.
package text;

/**
 * The text that one group of a regex match matched.
 */
public final class RegexGroup {

    public final String text;

    public RegexGroup(String text) {
        this.text = text;
    }
}
