/*
 * Uploads the content behind a content URI to a URL with a single HTTP PUT on a background thread
 * and reports the outcome to a listener. doInBackground turns every outcome into an int status:
 * the server's response code, or one of the constants at the end of the class for an unreadable
 * file, cancellation or a local failure. onPostExecute treats only 200 as success, and onCancelled
 * reports 499. Context and listener are held weakly, so a collected listener simply hears nothing.
 */
package im.crisp.client.internal.http;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import im.crisp.client.external.Crisp;
import im.crisp.client.internal.theme.SdkUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Weak, so a pending upload does not keep the context alive; if it is gone when the task runs,
     * doInBackground returns 452.
     */
    private final WeakReference<Context> contextRef;

    private final Uri fileUri;

    private final URL uploadUrl;

    private final String contentType;

    /**
     * Sent as the Content-Length header exactly as given by the caller.
     */
    private final int contentLength;

    private final WeakReference<UploadListener> listenerRef;

    public UploadTask(Context context, Uri fileUri, URL uploadUrl, String contentType, int contentLength, UploadListener uploadListener) {
        this.contextRef = new WeakReference<>(context);
        this.fileUri = fileUri;
        this.uploadUrl = uploadUrl;
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.listenerRef = new WeakReference<>(uploadListener);
    }

    @Override
    public void onCancelled() {
        final WeakReference<UploadListener> listenerRef = this.listenerRef;
        final UploadListener uploadListener = listenerRef != null ? listenerRef.get() : null;
        if (uploadListener != null) {
            uploadListener.onError(HTTP_CANCELLED);
        }
    }

    @Override
    public Integer doInBackground(Void... voids) {
        final Context context = this.contextRef.get();
        if (context == null) {
            // Without a context there is no content resolver to open the file, so it is reported
            // as unreadable (452).
            return STATUS_FILE_UNREADABLE;
        }
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(this.fileUri);
            // openInputStream may return null; this is treated like a missing file (404).
            if (inputStream == null) return HTTP_NOT_FOUND;
            httpURLConnection = (HttpURLConnection) this.uploadUrl.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("PUT");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Content-Disposition", "attachment");
            httpURLConnection.setRequestProperty("Content-Length", Integer.toString(this.contentLength));
            httpURLConnection.setRequestProperty("Content-Type", this.contentType);
            httpURLConnection.setRequestProperty("User-Agent", SdkUtils.getUserAgent());
            // Getting the output stream opens the connection, so every request property must be
            // set before this line.
            outputStream = httpURLConnection.getOutputStream();
            // Copy in chunks of at most 1 MiB
            int maxLength = 1048576;
            byte[] buffer = new byte[maxLength];
            // Because the loop tests n > 0, a read of zero bytes also ends the copy, as does -1 at
            // the end of the stream.
            int n = inputStream.read(buffer, 0, maxLength);
            // The loop ends at the end of the stream, or as soon as the task is cancelled.
            while (n > 0 && !isCancelled()) {
                outputStream.write(buffer, 0, n);
                n = inputStream.read(buffer, 0, maxLength);
            }
            outputStream.flush();
            // If cancellation stopped the copy, the response code is never read and 499 is
            // returned; AsyncTask then calls onCancelled instead of onPostExecute.
            return isCancelled() ? HTTP_CANCELLED : httpURLConnection.getResponseCode();
        } catch (FileNotFoundException | SecurityException e) {
            return HTTP_NOT_FOUND;
        } catch (IOException | IllegalStateException e) {
            return HTTP_INTERNAL_ERROR;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                    Crisp.logException("Crisp", exception);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exception) {
                    Crisp.logException("Crisp", exception);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(Integer statusCode) {
        final WeakReference<UploadListener> listenerRef = this.listenerRef;
        final UploadListener uploadListener = listenerRef != null ? listenerRef.get() : null;
        if (uploadListener != null) {
            // Only exactly 200 counts as success; for example 201 or 204 from the server still go
            // to onError.
            if (statusCode == HTTP_OK) {
                uploadListener.onSuccess();
            } else {
                uploadListener.onError(statusCode);
            }
        }
    }

    public interface UploadListener {

        void onSuccess();

        void onError(int httpStatus);
    }

    /**
     * 452, 499 and 512 are produced locally for an unreadable file, cancellation and local
     * failure, not returned by the server.
     */
    public static final int HTTP_OK = 200;

    public static final int HTTP_NOT_FOUND = 404;

    public static final int STATUS_FILE_UNREADABLE = 452;

    public static final int HTTP_CANCELLED = 499;

    public static final int HTTP_INTERNAL_ERROR = 512;
}
