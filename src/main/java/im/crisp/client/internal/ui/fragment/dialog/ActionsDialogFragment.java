/*
 * Maps seventeen fixed click entry points to zero-based action numbers and passes each number to a
 * single listener before closing the dialog. Every entry point calls the same private step on the
 * dialog it is given. That step looks for the listener on the parent fragment first and on the
 * hosting activity second.
 */
package im.crisp.client.internal.ui.fragment.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Dialog of action buttons. ClickDispatcher routes the click on button n (0 to 16) to the n-th
 * static handler below, which hands action n to the fragment or activity that opened the dialog,
 * when it implements {@link ActionsListener}, and closes the dialog.
 */
public final class ActionsDialogFragment extends DialogFragment {

    // Entry points used by ClickDispatcher
    public static void onFirstButtonClick(ActionsDialogFragment target, View view) {
        // Numbering starts at zero, so the first button reports action 0 and the seventeenth
        // reports 16.
        target.onActionClick(0);
    }

    public static void onSecondButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(1);
    }

    public static void onThirdButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(2);
    }

    public static void onFourthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(3);
    }

    public static void onFifthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(4);
    }

    public static void onSixthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(5);
    }

    public static void onSeventhButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(6);
    }

    public static void onEighthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(7);
    }

    public static void onNinthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(8);
    }

    public static void onTenthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(9);
    }

    public static void onEleventhButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(10);
    }

    public static void onTwelfthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(11);
    }

    public static void onThirteenthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(12);
    }

    public static void onFourteenthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(13);
    }

    public static void onFifteenthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(14);
    }

    public static void onSixteenthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(15);
    }

    public static void onSeventeenthButtonClick(ActionsDialogFragment target, View view) {
        target.onActionClick(16);
    }

    /**
     * When both the parent fragment and the activity implement ActionsListener, only the parent
     * hears the action; when neither does, the action is dropped.
     */
    private void onActionClick(int action) {
        // For a dialog shown directly by an activity this is null, and instanceof on null is
        // false, so control falls through to the activity check.
        final Fragment parent = getParentFragment();
        if (parent instanceof ActionsListener) {
            ((ActionsListener) parent).onAction(action);
        } else if (getActivity() instanceof ActionsListener) {
            ((ActionsListener) getActivity()).onAction(action);
        }
        // Runs whatever the listener lookup found, so the dialog closes even when no listener
        // received the action.
        dismiss();
    }

    /**
     * Told of the action picked in the dialog.
     */
    public interface ActionsListener {
        /**
         * Receives the zero-based button number, from 0 to 16, fixed by the entry point that was
         * clicked.
         */
        void onAction(int action);
    }
}
