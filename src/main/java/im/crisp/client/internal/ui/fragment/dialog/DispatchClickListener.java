/*
 * Dispatches clicks on the attachment picker's buttons to AttachmentDialogFragment's camera, photo
 * or file handler, chosen by the action number given at construction: 0 is camera, 1 is photo, and
 * any other value is file.
 */
package im.crisp.client.internal.ui.fragment.dialog;

import android.view.View;

public final class DispatchClickListener implements View.OnClickListener {
    public final int action;
    public final AttachmentDialogFragment target;

    public DispatchClickListener(AttachmentDialogFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                AttachmentDialogFragment.onCameraClick(this.target, view);
                break;
            case 1:
                AttachmentDialogFragment.onPhotoClick(target, view);
                break;
            default:
                AttachmentDialogFragment.onFileClick(target, view);
                break;
        }
    }
}
