/*
 * Forwards the attachment dialog's show event to AttachmentDialogFragment.onShowExpand, passing
 * the shown dialog through unchanged.
 */
package im.crisp.client.internal.ui.fragment.dialog;

import android.content.DialogInterface;

public final class AttachmentShowListener implements DialogInterface.OnShowListener {
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AttachmentDialogFragment.onShowExpand(dialogInterface);
    }
}
