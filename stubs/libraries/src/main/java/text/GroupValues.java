// Stands in for the list of Kotlin's MatchResult.groupValues (kotlin-stdlib) under the name the
// files import.
package text;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts of a match's groups, group 0 first, "" for a group that matched nothing.
 */
public final class GroupValues extends ArrayList<String> {

    public GroupValues(List<String> values) {
        super(values);
    }
}
