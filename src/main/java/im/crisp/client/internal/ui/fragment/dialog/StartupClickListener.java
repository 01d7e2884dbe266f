/*
 * Handles the startup error dialog's button presses: action 0, used for the positive button, calls
 * onRetryButton, and any other value calls onCancelButton; the dialog interface and pressed-button
 * id are passed through to the owning StartupErrorDialog.
 */
package im.crisp.client.internal.ui.fragment.dialog;

import android.content.DialogInterface;

public final class StartupClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final StartupErrorDialog owner;

    public StartupClickListener(StartupErrorDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                StartupErrorDialog.onRetryButton(owner, dialogInterface, which);
                break;
            default:
                StartupErrorDialog.onCancelButton(owner, dialogInterface, which);
                break;
        }
    }
}
