/*
 * Builds a content-picker chooser and turns the picker's answer into a Uri; the request code
 * passed to launch sets both the MIME filter and the chooser title. The photo code limits the
 * picker to images and uses the photo title, the file code accepts any type, and multiple
 * selection is turned off in every case.
 */
package im.crisp.client.internal.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.R;

public final class AttachmentPickerContract extends ActivityResultContract<Integer, Uri> {
	
	public static final int PHOTO_REQUEST_CODE = 30105;
    public static final int FILE_REQUEST_CODE = 29155;
	
	@NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Integer requestCode) {
        Resources res = context.getResources();
        String title = res.getString(R.string.crisp_sdk_chat_chat_attachment_select_file);

		Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
		// Any code other than the two constants leaves the intent without a MIME type and keeps
		// the file title.
		switch (requestCode) {
			case PHOTO_REQUEST_CODE: {
				getContentIntent.setType("image/*");
				title = res.getString(R.string.crisp_sdk_chat_chat_attachment_select_photo);
				break;
			}
			case FILE_REQUEST_CODE: {
				getContentIntent.setType("*/*");
				break;
			}
		}
        return Intent.createChooser(getContentIntent, title);
    }
	
    @Nullable
    @Override
    public Uri parseResult(int resultCode, @Nullable Intent intent) {
        // A cancelled or failed pick yields Uri.EMPTY, while an OK result with no intent yields
        // null, so callers can tell the two apart.
        if (resultCode != Activity.RESULT_OK) {
            return Uri.EMPTY;
        }
        return intent != null ? intent.getData() : null;
    }
	
}
