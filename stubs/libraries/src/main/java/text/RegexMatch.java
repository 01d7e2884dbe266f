// Stands in for Kotlin's MatchResult (kotlin-stdlib) under the name the files import.
package text;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;

/**
 * One match of a regex: its groups, group 0 being the whole match.
 */
public final class RegexMatch {

    /**
     * Each group, or null where a group matched nothing.
     */
    public final List<RegexGroup> groups = new ArrayList<>();

    public RegexMatch(MatchResult match) {
        for (int i = 0; i <= match.groupCount(); i++) {
            groups.add(match.group(i) == null ? null : new RegexGroup(match.group(i)));
        }
    }

    /**
     * The texts of the groups, "" for a group that matched nothing.
     */
    public GroupValues groupValues() {
        List<String> values = new ArrayList<>();
        for (RegexGroup group : groups) {
            values.add(group == null ? "" : group.text);
        }
        return new GroupValues(values);
    }
}
