// Stands in for a preference's summary provider (served: androidx.preference) under the name and
// member the files use.
package summary;

import androidx.preference.Preference;

/**
 * Gives a preference's summary; the preference's calls are handed on to summaryFor.
 */
public interface SummarySource extends Preference.SummaryProvider<Preference> {

    /**
     * The summary to show for preference.
     */
    CharSequence summaryFor(Preference preference);

    @Override
    default CharSequence provideSummary(Preference preference) {
        return summaryFor(preference);
    }
}
