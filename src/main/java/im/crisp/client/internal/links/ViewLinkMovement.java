package im.crisp.client.internal.links;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Link movement for a message text: a tap on a link opens it, as with LinkMovementMethod, and a
 * tap anywhere else in the text is handed to the given view as a click, so the text does not
 * swallow the clicks meant for the message around it.
 */
public final class ViewLinkMovement extends LinkMovementMethod {
    private final View view;

    public ViewLinkMovement(@NonNull View view) {
        this.view = view;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only an ACTION_UP off a link becomes a click; DOWN and MOVE still reach
        // LinkMovementMethod, so pressing a link works as before.
        if (event.getAction() == MotionEvent.ACTION_UP && !hasLinkAt(widget, buffer, event)) {
            return view.performClick();
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Finds whether a clickable span lies under the touch, the way LinkMovementMethod does.
     */
    private static boolean hasLinkAt(TextView widget, Spannable buffer, MotionEvent event) {
        final Layout layout = widget.getLayout();
        // Before layout no position maps to text, so the tap counts as outside any link.
        if (layout == null) {
            return false;
        }
        // Touch coordinates become layout coordinates: padding removed, scroll added.
        final int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        final int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        final int line = layout.getLineForVertical(y);
        final int offset = layout.getOffsetForHorizontal(line, x);
        // The empty range at the offset also finds a span that starts or ends there.
        return buffer.getSpans(offset, offset, ClickableSpan.class).length > 0;
    }
}
