/*
 * Makes every link in a TextView's text open through ContextHelper.resolve. It copies the text
 * into a SpannableStringBuilder and swaps each URLSpan for a ClickableSpan over the same range and
 * with the same flags, then writes the text back.
 */
package im.crisp.client.internal.util;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ClickableLinks {
    public static void makeLinksClickable(@NonNull TextView textView) {
        // valueOf reuses the text if it is already a SpannableStringBuilder and copies it
        // otherwise; the edits below act on this builder.
        SpannableStringBuilder msg = SpannableStringBuilder.valueOf(textView.getText());
        int mStart = 0;
        int mEnd = msg.length();
        URLSpan[] foundUrlSpans = msg.getSpans(mStart, mEnd, URLSpan.class);
        if (foundUrlSpans.length > 0) {
            for (URLSpan span : foundUrlSpans) {
                final String url = span.getURL();
                // The new span takes the old span's start, end and flags, so it covers exactly the
                // same characters and behaves the same on edits.
                mStart = msg.getSpanStart(span);
                mEnd = msg.getSpanEnd(span);
                int flags = msg.getSpanFlags(span);
                // Removing the URLSpan first leaves only one handler on the range.
                msg.removeSpan(span);
                msg.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View view) {
                                // url is captured per span, so each link opens its own address.
                                ContextHelper.resolve(view.getContext(), url);
                            }
                        },
                        mStart,
                        mEnd,
                        flags
                );
            }
            // Only written back when at least one link was found; text without links is left as it
            // was.
            textView.setText(msg);
        }
    }
}
