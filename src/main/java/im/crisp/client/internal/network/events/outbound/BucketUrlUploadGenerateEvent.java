/*
 * Builds the outbound file-upload event from a content Uri: createJpeg or createWithoutMime query
 * the content resolver for the display name, size and optionally MIME type, then the private
 * constructor stores them with a time-based id. The Uri and size stay on the object for later use,
 * and getUrl/setUrl carry a URL that is also held only on the object. Java serialization is routed
 * through Gson JSON in writeObject and readObject, which must stay in step field by field.
 */
package im.crisp.client.internal.network.events.outbound;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.google.gson.annotations.SerializedName;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.payload.OutboundEvent;
import im.crisp.client.internal.serialization.GsonProvider;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Date;

public final class BucketUrlUploadGenerateEvent extends OutboundEvent implements Serializable {
    public static final String EVENT_NAME = "bucket:url:upload:generate";

    static final long serialVersionUID = 1L;

    /**
     * Sender role, "visitor" on every event built here; readObject overwrites it with whatever the
     * JSON held.
     */
    @SerializedName("from")
    private String from = "visitor";

    @SerializedName("size")
    private transient int size;

    @SerializedName("file")
    private FileInfo file;

    @SerializedName("uri")
    private transient Uri uri;

    @SerializedName("url")
    private transient URL url;

    /**
     * Epoch milliseconds at construction, so two events created in the same millisecond share an
     * id.
     */
    @SerializedName("id")
    private String eventId;

    /**
     * Forces image/jpeg, so the cursor is queried without the MIME column; returns null whenever
     * createFromUri does.
     */
    public static BucketUrlUploadGenerateEvent createJpeg(Context context, Uri uri) {
        return BucketUrlUploadGenerateEvent.createFromUri(context, uri, "image/jpeg");
    }

    /**
     * Passing null makes createFromUri read the type from the MediaStore MIME_TYPE column.
     */
    public static BucketUrlUploadGenerateEvent createWithoutMime(Context context, Uri uri) {
        return BucketUrlUploadGenerateEvent.createFromUri(context, uri, null);
    }

    /**
     * Reads the single UTF string written by writeObject, parses it into a temporary event and
     * copies each field across; a field added to the class must be copied here too.
     */
    private void readObject(final ObjectInputStream ois) throws IOException {
        final BucketUrlUploadGenerateEvent event = GsonProvider.getGsonWithNulls().fromJson(ois.readUTF(), BucketUrlUploadGenerateEvent.class);
        this.file = event.file;
        this.from = event.from;
        this.eventId = event.eventId;
        this.uri = event.uri;
        this.url = event.url;
        this.size = event.size;
    }

    /**
     * writeUTF stores the whole JSON as one modified-UTF-8 string and throws
     * UTFDataFormatException if that encoding exceeds 65535 bytes.
     */
    private void writeObject(final ObjectOutputStream oos) throws IOException {
        oos.writeUTF(GsonProvider.getGsonWithNulls().toJson(this));
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getFileType() {
        return FileInfo.getType(this.file);
    }

    public String getFileName() {
        return FileInfo.getName(this.file);
    }

    public int getSize() {
        return this.size;
    }

    public Uri getUri() {
        return this.uri;
    }

    //region Upload

    public URL getUrl() {
        return this.url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    //endregion

    private BucketUrlUploadGenerateEvent(Uri uri, String name, String type, int size) {
        // eventName is inherited from OutboundEvent and carries the event's wire name.
        this.eventName = BucketUrlUploadGenerateEvent.EVENT_NAME;
        this.file = new FileInfo(name, type);
        this.eventId = Long.toString(new Date().getTime());
        this.uri = uri;
        this.size = size;
    }

    /**
     * Reads the name, MIME type and size of the file behind a {@link Uri}.
     *
     * @param context Context
     * @param uri     uri of a file
     * @param type    MIME type to use, or null to read it from the file
     * @return an instance, or null if the file can't be read
     */
    private static BucketUrlUploadGenerateEvent createFromUri(Context context, Uri uri, String type) {
        Crisp.log(Logger.Level.DEBUG, "UPLOAD", uri.toString());

        // The MIME column is requested only when no type was given, so getColumnIndexOrThrow for
        // MIME_TYPE is only called when that column was asked for.
        final String[] projection = type != null
                ? new String[]{
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
        }
                : new String[]{
                OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                OpenableColumns.SIZE,
        };
        // query can return null, which the check below turns into the null return.
        final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        try {
            // Exactly one row must match; zero or several rows fall through to return null.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                final String name = cursor.getString(
                        cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                );
                String resolvedType = type;
                if (type == null) {
                    resolvedType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                }
                final int size = cursor.getInt(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));

                // Size is logged in decimal megabytes: 2,500,000 bytes prints as 2.5MB.
                Crisp.log(
                        Logger.Level.DEBUG,
                        "UPLOAD",
                        "(name: " + name +
                                ", mimeType: " + resolvedType +
                                ", size: " + (size / 1000f / 1000f) + "MB)"
                );
                return new BucketUrlUploadGenerateEvent(uri, name, resolvedType, size);
            }
        } catch (IllegalArgumentException exception) {
            Crisp.logError("Crisp", exception);
        } finally {
            // Runs on every path, including after the event has been built and returned.
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Name and MIME type pair serialized as the nested "file" object; the static getters read it
     * on behalf of the outer event.
     */
    public static final class FileInfo {
        @SerializedName("type")
        private final String type;

        @SerializedName("name")
        private final String name;

        private FileInfo(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public static String getType(FileInfo info) {
            return info.type;
        }

        public static String getName(FileInfo info) {
            return info.name;
        }
    }
}
