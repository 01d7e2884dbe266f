// Stands in for AndroidX's ExifInterface under the name R8 gave it
// (androidx.exifinterface:exifinterface 1.3.6): hands on to the served class.
package exif;

import android.content.Context;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.regex.Pattern;

/**
 * The EXIF data of an image stream.
 */
public final class ExifData {
    /** The tags that describe stored pixels, which a newly written image has of its own. */
    private static final Pattern PIXEL_TAGS = Pattern.compile("TAG_(IMAGE_WIDTH|IMAGE_LENGTH|PIXEL_._DIMENSION|THUMBNAIL_.*|JPEG_INTERCHANGE_.*|STRIP_.*|ROWS_PER_STRIP|COMPRESSION|BITS_PER_SAMPLE|SAMPLES_PER_PIXEL)");

    private final ExifInterface exif;

    public ExifData(InputStream stream) throws IOException {
        exif = new ExifInterface(stream);
    }

    /** @return the rotation the image's orientation tag asks for: 0, 90, 180 or 270 */
    public int rotationDegrees() {
        return exif.getRotationDegrees();
    }

    /**
     * Writes image, an encoded image, to stream with these EXIF tags; its orientation is normal
     * when its pixels were turned.
     *
     * @throws IOException when the image's format can't hold EXIF data
     */
    public void writeWithTags(Context context, byte[] image, boolean turned, OutputStream stream) throws IOException {
        File file = File.createTempFile("exif", null, context.getCacheDir());
        try {
            Files.write(file.toPath(), image);
            ExifInterface target = new ExifInterface(file);
            for (Field field : ExifInterface.class.getFields()) {
                String tag = field.getName().startsWith("TAG_") ? (String) field.get(null) : null;
                if (tag != null && exif.getAttribute(tag) != null && !PIXEL_TAGS.matcher(field.getName()).matches()) {
                    target.setAttribute(tag, exif.getAttribute(tag));
                }
            }
            if (turned) {
                target.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            }
            target.saveAttributes();
            stream.write(Files.readAllBytes(file.toPath()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            file.delete();
        }
    }
}
