// Stands in for the Flutter text input plugin (the engine is not rebuilt here), one class in the
// bundling app.
package io.flutter.plugin.editing;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.InputMethodManager;

import io.flutter.plugin.platform.PlatformViewsController;

import misc.InputTarget;

import platformchannel.EditingState;
import platformchannel.InputConfiguration;

/**
 * The text input plugin of a view: what the input goes to, and the state Dart set.
 */
public final class k_2 {

    /** The view that takes the input. */
    public final View a;

    public final InputMethodManager b;

    /** Null when the device has no autofill. */
    public final AutofillManager c;

    public InputTarget e = new InputTarget(1, 0);

    public InputConfiguration f;

    /** The autofill configurations by id, or null. */
    public SparseArray<InputConfiguration> g;

    /** The platform views controller, or null once detached. */
    public PlatformViewsController h;

    /** Whether input must restart. */
    public boolean i;

    /** The input connection, or null when closed. */
    public Object j;

    /** The field's bounds in the view. */
    public Rect m;

    /** The editing state Dart set last. */
    public EditingState state;

    public k_2(View view, PlatformViewsController platformViews) {
        this.a = view;
        this.b = view.getContext().getSystemService(InputMethodManager.class);
        // The engine asks for the autofill service only from API level 26 and keeps null below it;
        // this stub asks on any level.
        this.c = view.getContext().getSystemService(AutofillManager.class);
        this.h = platformViews;
    }

    /**
     * Closes the input connection.
     */
    public void d() {
        j = null;
    }

    /**
     * Sets the autofill configurations.
     */
    public void e(SparseArray<InputConfiguration> configurations) {
        g = configurations;
    }
}
