/*
 * Shows a bottom sheet with camera, photo and file choices and reports the user's pick to the
 * parent fragment manager. Each button click, or a matching static entry point, runs a private
 * select method that posts an int under RESULT_EXTRA in a bundle keyed by ATTACHMENT_REQUEST_CODE
 * and then dismisses the sheet. Cancelling the sheet posts RESULT_CANCELED under the same key. The
 * dialog's show listener expands the sheet to full height rather than its collapsed peek height.
 */
package im.crisp.client.internal.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import im.crisp.client.R;

public final class AttachmentDialogFragment extends BottomSheetDialogFragment {

    /**
     * Key of the int result inside the bundle; the receiver reads one of the four RESULT_
     * constants from it.
     */
    public static final String RESULT_EXTRA = "im.crisp.client.internal.ui.fragment.dialog.AttachmentDialogFragment.RESULT_EXTRA";
    /**
     * Fragment-result key the parent must listen on; each result from this sheet is posted under
     * it.
     */
    public static final String ATTACHMENT_REQUEST_CODE = "im.crisp.client.internal.ui.fragment.dialog.AttachmentDialogFragment.ATTACHMENT_REQUEST_CODE";
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;
    public static final int RESULT_PHOTO = -2;
    public static final int RESULT_FILE = -3;

    private static void expandBottomSheet(DialogInterface dialogInterface) {
        // Casts to BottomSheetDialog, so it works only with the dialog built in onCreateDialog;
        // the Material container id is looked up on the shown dialog.
        FrameLayout bottomSheet = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Entry point for AttachmentShowListener, which expands the sheet when the dialog shows.
     */
    public static void onShowExpand(DialogInterface dialogInterface) {
        expandBottomSheet(dialogInterface);
    }

    /**
     * Entry points for DispatchClickListener: camera, photo and file choices.
     */
    public static void onCameraClick(AttachmentDialogFragment fragment, View view) {
        fragment.selectCamera(view);
    }

    public static void onPhotoClick(AttachmentDialogFragment fragment, View view) {
        fragment.selectPhoto(view);
    }

    public static void onFileClick(AttachmentDialogFragment fragment, View view) {
        fragment.selectFile(view);
    }

    private void selectCamera(View view) {
        // The camera choice is reported as RESULT_OK (-1), distinct from photo (-2) and file (-3).
        sendResult(RESULT_OK);
        // The result is posted before dismissing; dismiss() does not call onCancel, so no cancel
        // result follows the choice.
        dismiss();
    }

    private void selectPhoto(View view) {
        sendResult(RESULT_PHOTO);
        dismiss();
    }

    private void selectFile(View view) {
        sendResult(RESULT_FILE);
        dismiss();
    }

    private void sendResult(int result) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_EXTRA, result);
        // Delivered to the listener registered for ATTACHMENT_REQUEST_CODE on the parent manager;
        // an unread earlier result under the same key is replaced.
        getParentFragmentManager().setFragmentResult(ATTACHMENT_REQUEST_CODE, bundle);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Runs on back press or tap outside, so the receiver still gets a result when no choice
        // was made.
        sendResult(RESULT_CANCELED);
    }

    @NonNull
    public static AttachmentDialogFragment newInstance() {
        return new AttachmentDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Expansion waits until show, when the sheet container exists in the dialog.
        dialog.setOnShowListener(d -> expandBottomSheet(d));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.crisp_sdk_fragment_dialog_attachment, container, false);

        View.OnClickListener onCameraClick = v -> selectCamera(v);
        View.OnClickListener onPhotoClick = v -> selectPhoto(v);
        View.OnClickListener onFileClick = v -> selectFile(v);
        root.findViewById(R.id.crisp_sdk_button_attachment_camera).setOnClickListener(onCameraClick);
        root.findViewById(R.id.crisp_sdk_button_attachment_photo).setOnClickListener(onPhotoClick);
        root.findViewById(R.id.crisp_sdk_button_attachment_file).setOnClickListener(onFileClick);

        return root;
    }
}
