// Stands in for the Flutter spell check plugin (the engine is not rebuilt here), one class in the
// bundling app.
package io.flutter.plugin.editing;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platformchannel.MethodResult;

/**
 * Checks text against a set of known words: each other word is answered as "start.end".
 */
public final class SpellCheckPlugin {

    private final Set<String> words;

    public SpellCheckPlugin(Set<String> words) {
        this.words = words;
    }

    /**
     * Answers result with the spans of the words of text that are not known.
     */
    public void initiateSpellCheck(String locale, String text, MethodResult result) {
        List<String> spans = new ArrayList<>();
        // Checks against the given set; Flutter asks Android's spell checker.
        Matcher word = Pattern.compile("\\p{L}+").matcher(text);
        while (word.find()) {
            if (!words.contains(word.group().toLowerCase(java.util.Locale.forLanguageTag(locale)))) {
                spans.add(word.start() + "." + (word.end() - 1));
            }
        }
        result.success(spans);
    }
}
