/*
 * Forwards a cancel of the startup error dialog, such as a back press, to
 * StartupErrorDialog.onCancelDialog with the dialog that owns it.
 */
package im.crisp.client.internal.ui.fragment.dialog;

import android.content.DialogInterface;

public final class StartupCancelListener implements DialogInterface.OnCancelListener {
    public final StartupErrorDialog owner;

    public StartupCancelListener(StartupErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        StartupErrorDialog.onCancelDialog(this.owner, dialogInterface);
    }
}
