/*
 * Prepares a camera capture that writes the photo into a file inside the app's own storage and
 * reports that file's Uri back. Callers first get a content Uri from createTempImageUri and pass
 * it to launch. createIntent stores it in pendingUri, and parseResult hands it back on success.
 * The second constructor puts a saved pendingUri into a fresh instance.
 */
package im.crisp.client.internal.attachment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import im.crisp.client.external.Crisp;
import im.crisp.client.internal.theme.SdkUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CameraCaptureContract extends ActivityResultContract<Uri, Uri> {
	
    public static final String STATE_URI_KEY = "im.crisp.client.intent.AttachmentTakeIntent.STATE_URI";
	
    private static final String ATTACHMENTS_PATH = "im.crisp.client/attachments";
	
    private static final String IMAGE_FILE_PREFIX = "IMG_";
	
    private static final String JPG_SUFFIX = ".jpg";
	
	@SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(
		"yyyyMMdd_HHmmss"
	);
	
    /**
     * Shared between createIntent and parseResult; it is the only link between the launched
     * capture and its result.
     */
    private Uri pendingUri;
	
    @Nullable
    public Uri getPendingUri() {
        return pendingUri;
    }
	
    public CameraCaptureContract() {	}
	
    public CameraCaptureContract(@Nullable Uri pendingUri) {
        this.pendingUri = pendingUri;
    }
	
    /**
     * Creates an empty .jpg in the attachments folder under the app's files directory and exposes
     * it through the SDK's FileProvider authority. It returns null when the folder can't be made
     * or the file can't be created. createTempFile adds a unique part after the IMG_ timestamp
     * prefix, so two captures in the same second still get separate files.
     */
    @Nullable
    public static Uri createTempImageUri(@NonNull Context context) {
        final File storageDir = new File(
			context.getFilesDir().getAbsolutePath() + File.separator + ATTACHMENTS_PATH
		);
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                return null;
            }
        }
        try {
            String imageFileName = IMAGE_FILE_PREFIX + TIMESTAMP_FORMAT.format(new Date());
            File publicFile = File.createTempFile(imageFileName, JPG_SUFFIX, storageDir);
            return FileProvider.getUriForFile(
				context, SdkUtils.getFileProviderAuthority(context), publicFile
			);
        } catch (IOException error) {
            Crisp.logError("Crisp", error);
            return null;
        }
    }
	
    @Nullable
    @Override
    public Intent createIntent(@NonNull Context context, Uri token) {
        // Remembered so parseResult can return where the camera wrote, because a capture result
        // with EXTRA_OUTPUT set may carry no data Uri.
        pendingUri = token;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingUri);
        // Both grants let the camera app open the provider Uri given in EXTRA_OUTPUT for reading
        // and writing.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
	
    @Nullable
    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        // Cancel returns Uri.EMPTY and keeps pendingUri. Success returns a Uri rebuilt from it and
        // then clears the field.
        if (resultCode != Activity.RESULT_OK) {
            return Uri.EMPTY;
        }
        Uri photoUri = pendingUri.buildUpon().build();
        pendingUri = null;
        return photoUri;
    }
	
}
