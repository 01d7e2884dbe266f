// Stands in for the Flutter engine's view (the engine is not rebuilt here).
package views;

import android.content.Context;
import android.view.View;

import cursor.CursorTarget;

/**
 * The view that the engine draws in; it shows the mouse pointer that Dart sets.
 */
public class EngineView extends View implements CursorTarget {

    public EngineView(Context context) {
        super(context);
    }
}
