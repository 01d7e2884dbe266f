// Stands in for a Flutter method call (not served here) and for a card view's delegate (internal to
// androidx.cardview), one class in the bundling app.
package app.device;

import android.graphics.Rect;

/**
 * A pair: a method call's name and arguments, or a card's background and the card.
 */
public final class Holder {

    public final Object first;

    public final Object second;

    /**
     * The shadow padding last set on the card.
     */
    public final Rect shadowPadding = new Rect();

    public Holder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Sets the card's shadow padding, left, top, right and bottom.
     */
    public void setShadowPadding(int left, int top, int right, int bottom) {
        shadowPadding.set(left, top, right, bottom);
    }
}
