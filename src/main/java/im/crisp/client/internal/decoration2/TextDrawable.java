/*
 * Wraps a piece of text as a Drawable whose size is the measured text. This lets it be placed
 * where a drawable is expected, such as beside a TextView's text. The text is measured once at
 * construction and the bounds are set to that size. Drawing puts the baseline near the bottom
 * edge. Alpha and color filter act only on the drawable's own Paint, never on the TextView's.
 */
package im.crisp.client.internal.decoration2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class TextDrawable extends Drawable {
  @NonNull
  private final Paint paint;
  /**
   * The TextView's live paint is kept only to place the baseline in draw().
   */
  @NonNull
  private final Paint basePaint;
  @NonNull
  private final String text;
  private int width;
  private int height;

  public TextDrawable(@NonNull final String text, @NonNull final TextView textView) {
    // By default the drawable copies the TextView's paint, so the text matches its size, typeface
    // and color.
    this(text, textView, true);
  }

  public TextDrawable(@NonNull final String text, @NonNull final TextView textView, final boolean copyOfBasePaint) {
    super();
    this.text = text;
    this.basePaint = textView.getPaint();
    // Both branches make a new Paint, so changing alpha or the filter here never alters the
    // TextView. Without a copy, the text is 14sp bold with the other settings at Paint defaults.
    if (copyOfBasePaint) {
      this.paint = new Paint(basePaint);
    } else {
      this.paint = new Paint();
      // Apply defaults
      this.paint.setTextSize(
          TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_SP, 14f,
              textView.getResources().getDisplayMetrics()
          )
      );
      this.paint.setTypeface(Typeface.DEFAULT_BOLD);
    }
    measure();
  }

  private void measure() {
    // The measured width is rounded up, so a text measuring 41.2 px gets a 42 px wide drawable and
    // is not clipped.
    this.width = (int) Math.ceil(paint.measureText(text, 0, text.length()));
    // Height is the font's recommended line spacing in whole pixels, not the tight glyph height.
    this.height = paint.getFontMetricsInt(null);
    setBounds(0, 0, width, this.height);
  }

  @Override
  public void draw(final Canvas canvas) {
    // The baseline sits one descent above the bottom bound, so descenders fit inside the drawable.
    // The descent comes from the TextView's paint, not from the paint used to draw.
    canvas.drawText(text, 0, getBounds().bottom - basePaint.descent(), paint);
  }

  @Override
  public int getAlpha() {
    return paint.getAlpha();
  }

  @Override
  public void setAlpha(final int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public ColorFilter getColorFilter() {
    return paint.getColorFilter();
  }

  @Override
  public void setColorFilter(final ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getIntrinsicHeight() {
    return height;
  }

  @Override
  public int getIntrinsicWidth() {
    return width;
  }

  @Override
  public int getOpacity() {
    // Only the two extreme alpha values are reported as transparent or opaque; any value from 1 to
    // 254 counts as translucent.
    switch (paint.getAlpha()) {
      case 0:
        return PixelFormat.TRANSPARENT;
      case 255:
        return PixelFormat.OPAQUE;
      default:
        return PixelFormat.TRANSLUCENT;
    }
  }
}
