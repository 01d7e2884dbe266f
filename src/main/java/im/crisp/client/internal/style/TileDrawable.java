package im.crisp.client.internal.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.internal.util.DensityUtils;

/**
 * Fills its bounds by repeating one drawable (a header tile pattern, often a vector) in the given
 * tile mode. The tile is drawn once into a bitmap at its intrinsic size, or 32 dp square when it
 * has none, and painted through a bitmap shader.
 */
public final class TileDrawable extends Drawable {
    private static final int DEFAULT_TILE_SIZE_DP = 32;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TileDrawable(@NonNull Context context, @NonNull Drawable tile, @NonNull Shader.TileMode tileMode) {
        final int fallbackSize = DensityUtils.dpToPx(context, DEFAULT_TILE_SIZE_DP);
        // Vector or colour drawables may report -1 for their size, and createBitmap throws on zero
        // or negative sizes. At density 2.0, the 32 dp fallback is 64 px.
        final int width = tile.getIntrinsicWidth() > 0 ? tile.getIntrinsicWidth() : fallbackSize;
        final int height = tile.getIntrinsicHeight() > 0 ? tile.getIntrinsicHeight() : fallbackSize;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The tile draws only inside its bounds, so they are set before drawing into the bitmap.
        tile.setBounds(0, 0, width, height);
        tile.draw(canvas);
        // The bitmap is a one-time snapshot, so later changes to the tile drawable are not seen.
        // The same mode applies on both axes.
        paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
