// Stands in for the Flutter mouse cursor plugin's view (not served here).
package cursor;

import android.view.PointerIcon;

/**
 * A view that shows a mouse pointer icon.
 */
public interface CursorTarget {

    /**
     * Shows icon as the pointer over the view.
     */
    void setPointerIcon(PointerIcon icon);
}
