// Stands in for the card view's background drawable (internal to androidx.cardview).
package card;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A card's background: a round rect with the given corner radius, inset by the shadow's room when
 * insetForPadding is set.
 */
public class RoundedDrawable extends Drawable {

    /**
     * The shadow's size.
     */
    public float padding;

    public boolean insetForPadding;

    /**
     * Also inset by the corners' part, so that content does not overlap them.
     */
    public boolean insetForRadius;

    public float radius;

    /**
     * Where the round rect is drawn.
     */
    public final RectF area = new RectF();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Sets the area from bounds, or from the drawable's own bounds when null.
     */
    public void updateBounds(Rect bounds) {
        area.set(bounds != null ? bounds : getBounds());
        if (insetForPadding) {
            // Insets by exact fractions, where the card view's drawable rounds each inset up to
            // whole pixels.
            area.inset(ShadowMath.horizontalPadding(padding, radius, insetForRadius),
                    ShadowMath.verticalPadding(padding, radius, insetForRadius));
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(area, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
