package touch;

/**
 * Double-tap state for a view, fed by ViewTouchListener on each ACTION_UP. The listener clears
 * recentTap when more than 300 ms passed since lastTapTime, calls handleTap, then marks the tap as
 * recent and records its time. So handleTap sees recentTap set only on the second tap of a quick
 * pair, and reports it as a double tap.
 */
public final class TapTracker {
    /**
     * Time of the last tap, in milliseconds, 0 before the first one.
     */
    public long lastTapTime;

    /**
     * Whether the previous tap came recently enough for the current one to make a double tap.
     */
    public boolean recentTap;

    private final DoubleTapListener listener;

    public TapTracker(DoubleTapListener listener) {
        this.listener = listener;
    }

    /**
     * Reports a double tap when the current tap follows a recent one.
     */
    public void handleTap() {
        // The listener sets recentTap only after this call, so the first tap of a pair never
        // fires. Only a tap within 300 ms of the one before does.
        if (recentTap) {
            listener.onDoubleTap();
        }
    }

    /**
     * Told of each double tap.
     */
    public interface DoubleTapListener {
        void onDoubleTap();
    }
}
