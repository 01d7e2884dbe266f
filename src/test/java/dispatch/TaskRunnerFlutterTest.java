/*
 * Runs TaskRunner in two plugin roles under Robolectric: a JavaScript channel message handed to
 * the Dart side over a ByteMessenger, and an image compress request. The first test registers a
 * messenger handler that records the decoded message and answers with an error reply, then posts
 * the runner on the main looper and idles it. The second writes a tagged JPEG, runs the compress
 * request directly and inspects the bytes it reports. Both tests record results in the shared
 * heard list, in the order they arrive.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import binary.ByteMessenger;
import compress.CompressRequest;
import webview.JsChannel;

/** TaskRunner's Flutter plugin roles, run as webview_flutter and flutter_image_compress run them, on the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public final class TaskRunnerFlutterTest {
    /**
     * Collects what the callbacks receive, in arrival order; JUnit builds a fresh instance for
     * each test, so each test starts with it empty.
     */
    private final List<Object> heard = new ArrayList<>();

    @Test
    public void aJavaScriptChannelMessageReachesTheDartSideAndItsReplyComesBack() {
        ByteMessenger messenger = new ByteMessenger();
        JsChannel channel = new JsChannel(new JsChannel.Api(new JsChannel.Registrar(messenger)), 7L);
        // The handler decodes and encodes with the channel's own codec, so the message and the
        // reply use the encoding the channel writes and reads.
        ByteMessenger.Codec codec = channel.api.registrar.codec();
        messenger.setMessageHandler("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", (message, reply) -> {
            heard.add(codec.decodeMessage(message));
            // A three-entry reply is the error form here: the last assertion expects its first two
            // entries joined as "channel-closed: no page" in the message of a throwable logged
            // under the JavaScriptChannel tag.
            reply.reply(codec.encodeMessage(Arrays.asList("channel-closed", "no page", null)));
        });
        // Posting keeps the send on the main looper, and nothing happens until the idle call below
        // drains it.
        new Handler(Looper.getMainLooper()).post(new TaskRunner(channel, 8, "hello from the page"));
        shadowOf(Looper.getMainLooper()).idle();
        // The Dart side gets a two-entry list: the identifier 7 given to JsChannel, then the
        // page's text.
        assertEquals(List.of(List.of(7L, "hello from the page")), heard);
        assertEquals("channel-closed: no page", ShadowLog.getLogsForTag("JavaScriptChannel").get(0).throwable.getMessage());
    }

    @Test
    public void anImageIsScaledTurnedByItsExifAndKeepsItsTags() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A plain 40 by 20 JPEG; the tags written next give the file a 90 degree orientation.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface tags = new ExifInterface(file);
        tags.setAttribute(ExifInterface.TAG_MAKE, "Camera maker");
        tags.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        tags.saveAttributes();
        byte[] photo = Files.readAllBytes(file.toPath());

        // data, width, height, quality, rotate, autoCorrect, format (0 JPEG), keepExif, sampleSize
        new TaskRunner(new CompressRequest(Arrays.asList(photo, 10, 10, 80, 0, true, 0, true, 1), heard::add), 25, context).run();
        byte[] compressed = (byte[]) heard.get(0);
        Bitmap image = BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
        // The EXIF turn makes the 40 by 20 image 20 by 40, and the expected 10 by 20 is that
        // halved, which still covers the requested 10 by 10.
        assertEquals(List.of(10, 20), List.of(image.getWidth(), image.getHeight()));
        ExifInterface kept = new ExifInterface(new ByteArrayInputStream(compressed));
        assertEquals("Camera maker", kept.getAttribute(ExifInterface.TAG_MAKE));
        // The pixels are already turned, so the kept tags no longer ask for a rotation, while the
        // make tag survives.
        assertEquals(0, kept.getRotationDegrees());

        // A format without a handler (2, HEIC) is answered with null.
        new TaskRunner(new CompressRequest(Arrays.asList(photo, 10, 10, 80, 0, true, 2, true, 1), heard::add), 25, context).run();
        // The first result stays at index 0, and the unhandled format adds a null after it instead
        // of adding nothing.
        assertEquals(Arrays.asList(compressed, null), heard);
    }
}
