/*
 * Builds a Material alert that reports a chat startup failure and offers retry and cancel.
 * onCreateDialog wires the positive button, negative button and cancel event to small listener
 * classes, which call back through the static entry points into retry, cancel or cancelOnDismiss;
 * each of these reports to the optional StartupErrorListener and then dismisses. Button tinting
 * waits for the show event, when the alert's buttons can be fetched.
 */
package im.crisp.client.internal.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import im.crisp.client.R;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.util.ButtonTinter;

public final class StartupErrorDialog extends DialogFragment {

    /**
     * Held only in this field, not in fragment arguments, so an instance made by the no-argument
     * constructor has none; every call on it is null-checked.
     */
    private final StartupErrorListener listener;

    public StartupErrorDialog() {
        this(null);
    }

    private StartupErrorDialog(StartupErrorListener listener) {
        this.listener = listener;
    }

    /**
     * @param listener Startup error listener
     * @return A new instance of {@link StartupErrorDialog}
     */
    public static StartupErrorDialog newInstance(StartupErrorListener listener) {
        StartupErrorDialog dialog = new StartupErrorDialog(listener);

        return dialog;
    }

    // Entry points used by the dialog listener classes
    public static void onCancelButton(StartupErrorDialog dialog, DialogInterface dialogInterface, int i) {
        dialog.cancel(dialogInterface, i);
    }

    public static void onCancelDialog(StartupErrorDialog dialog, DialogInterface dialogInterface) {
        dialog.cancelOnDismiss(dialogInterface);
    }

    public static void onRetryButton(StartupErrorDialog dialog, DialogInterface dialogInterface, int i) {
        dialog.retry(dialogInterface, i);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext());

        Context context = alertDialogBuilder.getContext();
        alertDialogBuilder.setTitle(context.getText(R.string.crisp_sdk_chat_chat_startup_error_title));
        alertDialogBuilder.setMessage(context.getText(R.string.crisp_sdk_chat_chat_startup_error_message));
        // The positive button uses slot 0, which StartupClickListener maps to retry; the negative
        // button's slot 1 maps to cancel.
        alertDialogBuilder.setPositiveButton(context.getText(R.string.crisp_sdk_chat_chat_startup_error_retry),
                new StartupClickListener(this, 0));
        alertDialogBuilder.setNegativeButton(context.getText(R.string.crisp_sdk_chat_chat_startup_error_cancel),
                new StartupClickListener(this, 1));
        alertDialogBuilder.setOnCancelListener(new StartupCancelListener(this));

        final AlertDialog alertDialog = alertDialogBuilder.create();

        // getButton returns null until the alert has been shown, so tinting runs in the show
        // listener.
        alertDialog.setOnShowListener(dialogInterface -> tintButtons(alertDialog, dialogInterface));

        return alertDialog;
    }

    /**
     * Notifies onRetry first, then dismisses; cancel and cancelOnDismiss keep the same order with
     * onCancelled.
     */
    private void retry(DialogInterface dialogInterface, int i) {
        if (listener != null) {
            listener.onRetry();
        }

        dismiss();
    }

    private void cancel(DialogInterface dialogInterface, int i) {
        if (listener != null) {
            listener.onCancelled();
        }

        dismiss();
    }

    /**
     * Cancel-event path, reached through StartupCancelListener, with the same steps as the
     * negative button.
     */
    private void cancelOnDismiss(DialogInterface dialogInterface) {
        if (listener != null) {
            listener.onCancelled();
        }

        dismiss();
    }

    private void tintButtons(
            final AlertDialog alertDialog,
            DialogInterface dialogInterface
    ) {
        // One colour, the theme's regular shade, is used for both buttons' text and for the
        // ButtonTinter tint.
        final int themeTint =
                ChatText.ThemeColor.getThemeColor().getRegular(requireContext());

        // The cast requires the Material builder to have produced MaterialButton instances.
        MaterialButton
                materialButtonPositive = (MaterialButton) alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        materialButtonPositive.setTextColor(themeTint);
        ButtonTinter.applyTint(materialButtonPositive, themeTint);

        MaterialButton
                materialButtonNegative = (MaterialButton) alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        materialButtonNegative.setTextColor(themeTint);
        ButtonTinter.applyTint(materialButtonNegative, themeTint);
    }

    /**
     * Listener to receive chat startup error events.
     */
    public interface StartupErrorListener {
        /**
         * Called when the user presses retry, before the dialog is dismissed.
         */
        void onRetry();

        /**
         * Called from the negative button, from the cancel event, or from DialogFragment.onCancel.
         */
        void onCancelled();
    }
}
