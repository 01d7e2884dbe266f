package im.crisp.client.internal.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import im.crisp.client.internal.util.DensityUtils;

/**
 * WebView whose top corners are drawn rounded.
 */
public final class CornerWebView extends WebView {

    /**
     * Corner radii in pixels shared by all instances: top corners rounded, bottom corners square.
     */
    private static float[] RADII;

    /**
     * Bounding rectangle used for the clipping path.
     */
    private final RectF bounds = new RectF();

    /**
     * Clipping path used to render rounded corners.
     */
    private Path path;

    /**
     * Paint used to clear corner regions of the WebView.
     */
    private Paint paint;

    // ----------------------------------------
    // Constructors
    // ----------------------------------------

    /**
     * Creates a new rounded WebView instance programmatically.
     *
     * @param context host context
     */
    public CornerWebView(Context context) {
        super(context);
        initDrawing(context);
    }

    /**
     * Creates a new rounded WebView instance from XML layout inflation.
     *
     * @param context host context
     * @param attrs XML attributes from the layout resource
     */
    public CornerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawing(context);
    }

    /**
     * Creates a new rounded WebView instance from XML layout inflation with style support.
     *
     * @param context host context
     * @param attrs XML attributes from the layout resource
     * @param defStyle default style resource applied to this view
     */
    public CornerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawing(context);
    }

    /**
     * Creates a new rounded WebView instance from XML layout inflation with style resource support.
     *
     * @param context host context
     * @param attrs XML attributes from the layout resource
     * @param defStyleAttr attribute resource for the default style
     * @param defStyleRes style resource applied to this view
     */
    public CornerWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDrawing(context);
    }

    /**
     * Creates a new rounded WebView instance from XML layout inflation with private browsing support.
     *
     * @param context host context
     * @param attrs XML attributes from the layout resource
     * @param defStyleAttr attribute resource for the default style
     * @param privateBrowsing when true, WebView is started in incognito mode by default
     */
    public CornerWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initDrawing(context);
    }

    // ----------------------------------------
    // Initializations
    // ----------------------------------------

    /**
     * Initializes drawing resources (clipping path + paint).
     *
     * @param context host context
     */
    private void initDrawing(Context context) {

        // Resolve radius once
        if (RADII == null) {
            // Resolved from the first instance's context and reused by every later instance, even
            // one on a display with a different density. For example, 12 dp at density 2.0 gives
            // 24 px.
            float radius = DensityUtils.dpToPx(context, 12);
            // Radii come as (x, y) pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so only the two top corners are rounded.
            RADII = new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f};
        }

        // The path and paint are allocated once per instance here, so onDraw allocates nothing.
        path = new Path();

        // Clear pixels outside the rounded path
        path.setFillType(Path.FillType.INVERSE_WINDING);

        // Paint used to clear region outside of path
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Xfermode to clear pixels
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Draws the WebView content then clears corner pixels outside the rounded clipping path.
     *
     * @param canvas non-null canvas object
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Content must be drawn first. The clear pass below then erases the corner pixels on top
        // of it.
        super.onDraw(canvas);

        // The path is rebuilt from bounds on every draw, so it follows the latest size set by
        // onSizeChanged.
        path.reset();
        path.addRoundRect(bounds, RADII, Path.Direction.CW);

        // Draw outside path once - clears all pixels outside rounded rectangle
        canvas.drawPath(path, paint);
    }

    /**
     * Updates the clipping bounds cache when the view size changes.
     *
     * @param w current width
     * @param h current height
     * @param oldw previous width
     * @param oldh previous height
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds always start at the origin and cover the full view. Until this runs they stay
        // empty.
        bounds.set(0, 0, w, h);
    }
}
