/*
 * Zoomable full-screen image view: setImageURL stores a URL and requests layout, onMeasure then
 * starts a Glide load into an ImageAttacher, and setBitmap computes fit scales from the measured
 * size and shows the bitmap centred above a reserved bottom strip. Zooming re-renders a scaled
 * copy of the source bitmap and places it with a translate-only image matrix, while panning shifts
 * that translation within bounds. Touch handling is attached only when the image had to be shrunk
 * to fit, and the first pinch enters interacting mode so drags start being handled. A weakly held
 * listener hears about zoom start and where the image's bottom edge lies.
 */
package im.crisp.client.internal.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import im.crisp.client.internal.image.ImageAttacher;
import im.crisp.client.internal.util.DensityUtils;

import java.lang.ref.WeakReference;

public final class ImageViewer extends AppCompatImageView {
    /**
     * Shared by all instances: 98dp in pixels, reserved at the bottom so usableHeight excludes it.
     */
    private static int bottomOffset;

    private static final int FIT_WIDTH = 0;

    private static final int FIT_HEIGHT = 1;

    /**
     * Example: a 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) can be zoomed to just under 4x,
     * since 4x gives exactly 64,000,000.
     */
    private static final long MAX_BITMAP_BYTES = 64_000_000;

    private ImageAttacher attacher;

    private RequestManager requestManager;

    private WeakReference<ImageViewerListener> listener;

    private ScaleGestureDetector scaleDetector;

    private GestureDetector gestureDetector;

    private Bitmap bitmap;

    private int position;

    private int viewWidth;

    private int bitmapWidth;

    private int viewHeight;

    private int bitmapHeight;

    private int usableHeight;

    /**
     * FIT_WIDTH or FIT_HEIGHT, choosing the axis zoomTo clamps; set only when minScale < 1.
     */
    private int fitMode;

    /**
     * Common conversion factor to adjust the view to the smallest dimension of the image (to fit
     * the screen vertically or horizontally).
     * <p>
     * fitWidth = viewWidth / bitmapWidth
     * fitHeight = viewHeight / bitmapHeight
     */
    private float fitScale;

    /**
     * Scale at which the whole bitmap fits in viewWidth by usableHeight; resetBitmapMatrix returns
     * to it.
     */
    private float minScale;

    /**
     * Larger ratio of bitmap to view size per axis, the upper bound of pinch zoom; set only when
     * minScale < 1.
     */
    private float maxScale;

    /**
     * Scale of the displayed copy relative to the source bitmap; zoomTo needs the old value to map
     * the focus point.
     */
    private float scale;

    /**
     * Position of the displayed copy's top-left corner in view pixels, together with translateY
     * the whole content of the image matrix.
     */
    private float translateX;

    private float translateY;

    /**
     * True from the first pinch until the next reset; while true, handleTouch also feeds the
     * scroll detector.
     */
    private boolean interacting;

    private String imageUrl;

    /**
     * False from setImageURL until a bitmap or drawable arrives; while false, every onMeasure
     * issues the load again.
     */
    private boolean ready;

    public ImageViewer(Context context) {
        super(context, null);
        init(context);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Computed with the first context's density; later instances reuse that value.
        if (ImageViewer.bottomOffset == 0) {
            ImageViewer.bottomOffset = DensityUtils.dpToPx(context, 98);
        }
        this.requestManager = Glide.with(context);
        this.attacher = new ImageAttacher(this);

        // MATRIX scale type makes setImageMatrix the sole placement, which resetBitmapMatrix,
        // zoomTo and scrollBy rely on.
        this.setScaleType(ImageView.ScaleType.MATRIX);
        this.initGestures(context);
    }

    //region Gestures

    private void initGestures(Context context) {
        this.scaleDetector = new ScaleGestureDetector(
                context,
                new ScaleListener()
        );
        this.gestureDetector = new GestureDetector(
                context,
                new GestureListener()
        );
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The first scale event since a reset enters interacting mode and notifies the
            // listener.
            if (!ImageViewer.isInteracting(ImageViewer.this)) {
                startZoom(ImageViewer.this);
            }

            // Example: scale 0.5 and factor 1.1 propose 0.55, then clamped between fitScale
            // (returned by getMinScale) and maxScale.
            final float nextScale = ImageViewer.getScale(ImageViewer.this)
                    * detector.getScaleFactor();
            float zoom = Math.max(
                    ImageViewer.getMinScale(ImageViewer.this),
                    Math.min(nextScale, ImageViewer.getMaxScale(ImageViewer.this))
            );
            applyZoom(ImageViewer.this, zoom, detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private GestureListener() {
        }

        @Override
        public boolean onScroll(
                MotionEvent e1,
                MotionEvent e2,
                float distanceX,
                float distanceY
        ) {
            // The distances are previous minus current finger position, so scrollBy subtracts them
            // to move the image with the finger.
            applyScroll(ImageViewer.this, distanceX, distanceY);
            return true;
        }
    }

    public static boolean isInteracting(ImageViewer viewer) {
        return viewer.interacting;
    }

    public static boolean dispatchTouch(ImageViewer viewer, View v, MotionEvent e) {
        return viewer.handleTouch(v, e);
    }

    private boolean handleTouch(View view, MotionEvent event) {
        // The scale detector sees every event so a pinch can start anytime; drags are ignored
        // until the first pinch sets interacting.
        boolean result = this.scaleDetector.onTouchEvent(event);
        if (this.interacting) {
            result |= this.gestureDetector.onTouchEvent(event);
        }
        return result;
    }

    //endregion

    public void setBitmap(Bitmap bitmap) {
        // Relies on the view being measured; computeFitScale must run first because
        // resetBitmapMatrix and notifyPositionChanged read the sizes and scales it sets.
        this.bitmap = bitmap;
        this.ready = true;
        this.computeFitScale();
        this.resetBitmapMatrix();
        this.notifyPositionChanged();
    }

    public void setDrawable(Drawable drawable) {
        // Shows the drawable without any fit or zoom state and marks ready so onMeasure stops
        // loading.
        this.setImageDrawable(drawable);
        this.ready = true;
    }

    public void setImageURL(String url) {
        // Cancels any pending request into the attacher and resets it so a result for the previous
        // URL is not shown here.
        this.requestManager.clear(this.attacher);
        this.attacher.reset();
        this.imageUrl = url;
        this.ready = false;

        this.requestLayout();
    }

    public void setListener(ImageViewerListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private void notifyZoomStarted() {
        this.interacting = true;
        this.updateTouchListener();

        ImageViewerListener listener = this.listener.get();
        if (listener != null) {
            listener.onZoomStarted(this);
        }
    }

    private void notifyPositionChanged() {
        ImageViewerListener listener = this.listener.get();
        if (listener != null) {
            // Bottom edge of the image at minScale, centred in usableHeight: (usableHeight - h) /
            // 2 + h. Example: usableHeight 1800 and scaled height 1000 give 400 + 1000 = 1400.
            listener.onPositionChanged(this.position,
                    (int) ((this.usableHeight - (this.minScale * this.bitmapHeight)) / 2.0f + this.minScale * this.bitmapHeight)
            );
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateTouchListener() {
        // Only a shrunk image can be zoomed; maxScale and fitMode are computed only in that case.
        if (minScale < 1) {
            this.setOnTouchListener(
                    new ViewTouchListener(0, this)
            );
        } else {
            this.setOnTouchListener(null);
        }
    }

    public void resetBitmapMatrix() {
        this.interacting = false;
        this.updateTouchListener();

        // Returns to the fit state: the source scaled by minScale becomes the displayed copy,
        // centred horizontally in viewWidth and vertically in usableHeight.
        this.scale = this.minScale;
        Matrix bitmapMatrix = new Matrix();
        bitmapMatrix.setScale(this.scale, this.scale);
        this.setImageBitmap(
                Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmapWidth, this.bitmapHeight, bitmapMatrix, false)
        );

        // Example: view 1080 wide, bitmap 2000 wide at 0.54 gives (1080 - 1080) / 2 = 0.
        this.translateX = (this.viewWidth - this.bitmapWidth * this.scale) / 2;
        this.translateY = (this.usableHeight - this.bitmapHeight * this.scale) / 2;
        Matrix viewMatrix = new Matrix();
        viewMatrix.setTranslate(this.translateX, this.translateY);
        this.setImageMatrix(viewMatrix);
        this.ready = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass while not ready issues the request; the attacher receives the result.
        if (this.imageUrl != null && !this.ready) {
            final RequestBuilder request = this.requestManager.load(this.imageUrl);
            request.into(this.attacher);
        }
    }

    private void computeFitScale() {
        this.viewWidth = this.getMeasuredWidth();

        this.viewHeight = this.getMeasuredHeight();
        this.usableHeight = this.viewHeight - ImageViewer.bottomOffset;

        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();

        // Example: view 1080x1920 with a 294 px offset leaves usableHeight 1626; a 2000x3000
        // bitmap gives min(0.54, 0.542) = 0.54.
        this.minScale = Math.min(
                (float) this.viewWidth / this.bitmapWidth,
                (float) this.usableHeight / this.bitmapHeight
        );

        // Images that already fit keep the previous fitScale, fitMode and maxScale (zero for a new
        // view) and get no touch handling.
        if (this.minScale < 1) {
            float fitWidth = (float) this.viewWidth / this.bitmapWidth;
            float fitHeight = (float) this.viewHeight / this.bitmapHeight;

            // Uses the full viewHeight, so fitScale can exceed minScale; in the example, min(0.54,
            // 0.64) = 0.54 with FIT_WIDTH, and maxScale = max(1.85, 1.56) = 1.85.
            this.fitScale = Math.min(fitWidth, fitHeight);

            // Exact float comparison works because fitScale is one of the two values.
            this.fitMode = this.fitScale == fitWidth ? FIT_WIDTH : FIT_HEIGHT;
            this.maxScale = Math.max(
                    (float) this.bitmapWidth / this.viewWidth,
                    (float) this.bitmapHeight / this.viewHeight
            );
        }
    }

    public static float getScale(ImageViewer viewer) {
        return viewer.scale;
    }

    public static float getMinScale(ImageViewer viewer) {
        return viewer.fitScale;
    }

    public static float getMaxScale(ImageViewer viewer) {
        return viewer.maxScale;
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        final Matrix bitmapMatrix = new Matrix();
        bitmapMatrix.setScale(newScale, newScale);
        // Zooms whose bitmap would get too large are skipped before it is allocated
        if ((double) this.bitmap.getByteCount() * newScale * newScale < MAX_BITMAP_BYTES) {
            // Each zoom scales the untouched source, so repeated zooms do not compound resampling.
            Bitmap resizedBitmap = Bitmap.createBitmap(this.bitmap,
                    0,
                    0,
                    this.bitmapWidth,
                    this.bitmapHeight,
                    bitmapMatrix,
                    false);
            this.setImageBitmap(resizedBitmap);

            // Focus point relative to the copy's corner; the translation shifts by how far that
            // point moves, keeping it under the fingers. Example: 100 px in at 0.5 moves to 200 at
            // 1.0, so translate drops by 100.
            final int centeredX = (int) (focusX - this.translateX);
            final int centeredY = (int) (focusY - this.translateY);

            this.translateX = this.translateX - ((int) ((centeredX / this.scale) * newScale) - centeredX);
            this.translateY = this.translateY - ((int) ((centeredY / this.scale) * newScale) - centeredY);

            final int newWidth = (int) (this.bitmapWidth * newScale);
            final int newHeight = (int) (this.bitmapHeight * newScale);

            // Only the fit axis is clamped, to between view size minus scaled size and 0; the
            // other axis keeps the focus-based offset.
            switch (this.fitMode) {
                case FIT_WIDTH:
                    final float minX = this.viewWidth - newWidth;
                    if (this.translateX < minX) {
                        this.translateX = minX;
                    } else if (this.translateX > 0) {
                        this.translateX = 0;
                    }
                    break;
                case FIT_HEIGHT:
                    final float minY = this.viewHeight - newHeight;
                    if (this.translateY < minY) {
                        this.translateY = minY;
                    } else if (this.translateY > 0) {
                        this.translateY = 0;
                    }
                    break;
            }

            final Matrix newViewMatrix = new Matrix();
            newViewMatrix.setTranslate(this.translateX, this.translateY);
            this.setImageMatrix(newViewMatrix);

            // Updated last because the focus mapping above needs the previous scale.
            this.scale = newScale;
        }
    }

    /**
     * Each axis is clamped separately against the full view size: a copy at least as large as the
     * view must cover it, one smaller must stay inside it.
     */
    private void scrollBy(float distanceX, float distanceY) {
        this.translateX = this.translateX - distanceX;
        this.translateY = this.translateY - distanceY;

        final int newWidth = (int) (this.bitmapWidth * this.scale);
        final int newHeight = (int) (this.bitmapHeight * this.scale);

        if (newWidth >= this.viewWidth) {
            if (this.translateX >= 0) {
                this.translateX = 0;
            } else if (this.translateX < this.viewWidth - newWidth) {
                this.translateX = this.viewWidth - newWidth;
            }
        } else {
            if (this.translateX <= 0) {
                this.translateX = 0;
            } else if (this.translateX > this.viewWidth - newWidth) {
                this.translateX = this.viewWidth - newWidth;
            }
        }

        if (newHeight >= this.viewHeight) {
            if (this.translateY >= 0) {
                this.translateY = 0;
            } else if (this.translateY < this.viewHeight - newHeight) {
                this.translateY = this.viewHeight - newHeight;
            }
        } else {
            if (this.translateY <= 0) {
                this.translateY = 0;
            } else if (this.translateY > this.viewHeight - newHeight) {
                this.translateY = this.viewHeight - newHeight;
            }
        }

        final Matrix newViewMatrix = new Matrix();
        newViewMatrix.setTranslate(this.translateX, this.translateY);
        this.setImageMatrix(newViewMatrix);
    }

    public static void applyZoom(ImageViewer viewer, float newScale, float focusX, float focusY) {
        viewer.zoomTo(newScale, focusX, focusY);
    }

    public static void applyScroll(ImageViewer viewer, float distanceX, float distanceY) {
        viewer.scrollBy(distanceX, distanceY);
    }

    public static void startZoom(ImageViewer viewer) {
        viewer.notifyZoomStarted();
    }

    /**
     * onZoomStarted fires at the first pinch after each reset; onPositionChanged sends the page
     * position and the image's bottom edge in pixels from setBitmap.
     */
    public interface ImageViewerListener {
        void onZoomStarted(ImageViewer imageViewer);

        void onPositionChanged(int position, int bottom);
    }
}
