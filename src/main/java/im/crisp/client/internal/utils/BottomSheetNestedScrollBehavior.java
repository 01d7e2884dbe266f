package im.crisp.client.internal.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import im.crisp.client.external.Crisp;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Specialized BottomSheet behavior that chooses the right nested child for nested scrolling.
 */
public final class BottomSheetNestedScrollBehavior
    extends BottomSheetBehavior<View> {

    /**
     * List of all nested scroll views.
     */
    private ArrayList<WeakReference<View>> nestedScrollViews = new ArrayList<>();

    // ----------------------------------------
    // Constructors
    // ----------------------------------------

    /**
     * Required default constructor.
     */
    public BottomSheetNestedScrollBehavior() {
        super();
    }

    /**
     * Required constructor for XML inflation.
     *
     * @param context host context
     * @param attrs attribute set
     */
    public BottomSheetNestedScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ----------------------------------------
    // Interaction handling
    // ----------------------------------------

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {

        // Process all nested scroll views
        for (WeakReference<View> ref : nestedScrollViews) {
            // Entries are never null, but the referenced view may already have been collected.
            View nestedView = (ref != null) ? ref.get() : null;

            // When current view is matched
            if (nestedView != null
                && parent.isPointInChildBounds(nestedView, Math.round(event.getX()), Math.round(event.getY()))) {

                // Specifically matched view as nested scroll view
                try {
                    // This reflects on a private field of BottomSheetBehavior. If the field is
                    // absent or inaccessible, the error is logged and the behavior keeps its own
                    // choice of scrolling child.
                    Field field = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
                    field.setAccessible(true);
                    // The loop does not stop at the first hit, so the last matching view wins.
                    // Collection is depth-first with parents before children, so a scroll view
                    // nested inside another one takes precedence.
                    field.set(this, ref);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    Crisp.logError("Crisp", e);
                }
            }
        }

        // The field must be set before this call, which reads it while deciding whether to
        // intercept.
        return super.onInterceptTouchEvent(parent, child, event);
    }

    // ----------------------------------------
    // Layout handling
    // ----------------------------------------

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // The list is rebuilt on every layout so it tracks visibility and hierarchy changes. The
        // return is true whatever the superclass returned.
        super.onLayoutChild(parent, child, layoutDirection);

        // Reset
        nestedScrollViews.clear();

        // Explore nested scroll children
        collectNestedScrollViews(child);

        return true;
    }

    // ----------------------------------------
    // View handing
    // ----------------------------------------

    /**
     * Recursively collects all child views (and descendants) that support nested scrolling.
     *
     * @param view Root view from which to start traversal.
     */
    private void collectNestedScrollViews(View view) {

        // Ignore if not visible
        if (view.getVisibility() != View.VISIBLE) {
            // GONE and INVISIBLE views are skipped together with their whole subtree.
            return;
        }

        // When current view is supported
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            // Views are held weakly, so this behavior does not keep detached views alive.
            nestedScrollViews.add(new WeakReference<>(view));
        }

        // Process children
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                collectNestedScrollViews(group.getChildAt(i));
            }
        }
    }
}
