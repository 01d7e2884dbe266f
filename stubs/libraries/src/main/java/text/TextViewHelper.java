// Stands in for AppCompat's text view helper (internal to appcompat).
package text;

import android.widget.TextView;

/**
 * Helps a text view.
 */
public final class TextViewHelper {

    public final TextView view;

    public TextViewHelper(TextView view) {
        this.view = view;
    }
}
