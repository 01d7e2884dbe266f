// Stands in for flutter_image_compress's format handlers (the Flutter plugin is not served):
// decodes an image, scales it down to fit, turns it and writes it in one format.
package formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import exif.ExifData;

/**
 * Compresses images into one format.
 */
public final class FormatHandler {
    private final Bitmap.CompressFormat format;

    public FormatHandler(Bitmap.CompressFormat format) {
        this.format = format;
    }

    /**
     * Writes the image, scaled so that it still covers minWidth by minHeight, turned by rotate
     * degrees, at quality; with keepExif, it carries the data's EXIF tags.
     *
     * @throws IllegalArgumentException when the data is not an image
     * @throws IOException when the EXIF tags can't be kept
     */
    public void handle(Context context, byte[] data, OutputStream stream, int minWidth, int minHeight, int quality, int rotate, boolean keepExif, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("Not an image");
        }
        float scale = Math.max(1f, Math.min(bitmap.getWidth() / (float) Math.max(1, minWidth), bitmap.getHeight() / (float) Math.max(1, minHeight)));
        Matrix matrix = new Matrix();
        matrix.postScale(1 / scale, 1 / scale);
        matrix.postRotate(rotate);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (!keepExif) {
            result.compress(format, quality, stream);
            return;
        }
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        result.compress(format, quality, image);
        new ExifData(new ByteArrayInputStream(data)).writeWithTags(context, image.toByteArray(), rotate % 360 != 0, stream);
    }
}
