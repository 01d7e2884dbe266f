// Stands in for AndroidX's ExifInterface under the name R8 gave it
// (androidx.exifinterface:exifinterface 1.3.6): hands on to the served class.
package exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * The EXIF data of an image stream.
 */
public final class ExifData {
    private final ExifInterface exif;

    public ExifData(InputStream stream) throws IOException {
        exif = new ExifInterface(stream);
    }

    /** @return the rotation the image's orientation tag asks for: 0, 90, 180 or 270 */
    public int rotationDegrees() {
        return exif.getRotationDegrees();
    }
}
