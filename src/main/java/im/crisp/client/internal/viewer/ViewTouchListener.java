package im.crisp.client.internal.viewer;

import android.view.MotionEvent;
import android.view.View;

import touch.TapTracker;

/**
 * Behaviour depends on kind: 0 forwards events to an ImageViewer, and any other value treats
 * target as a TapTracker. The target must match kind, or the cast throws ClassCastException.
 */
public final class ViewTouchListener implements View.OnTouchListener {
    public final Object target;

    public ViewTouchListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final int kind;

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        switch (kind) {
            case 0:
                return ImageViewer.dispatchTouch((ImageViewer) target, view, event); //ImageViewer
            default:
                final TapTracker tracker = (TapTracker) target; //TapTracker
                // The method always returns false on this path, so the view still handles the
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap only follows the previous one if it comes within 300 ms of it
                    final long elapsed = System.currentTimeMillis() - tracker.lastTapTime;
                    // A negative elapsed time, from the clock moving back, also ends the run of
                    // taps.
                    if (!(elapsed >= 0L && elapsed <= 300L)) {
                        tracker.recentTap = false;
                    }

                    tracker.handleTap();
                    tracker.recentTap = true;
                    tracker.lastTapTime = System.currentTimeMillis();
                }

                return false;
        }
    }
}
