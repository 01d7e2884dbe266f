/*
 * Displays a blocking progress spinner as a dialog fragment, its indicator tinted with the chat
 * theme's regular colour.
 */
package im.crisp.client.internal.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import im.crisp.client.R;
import im.crisp.client.internal.theme.ChatText;

public final class LoadingDialog extends DialogFragment {

    /**
     * @return A new instance of {@link LoadingDialog}
     */
    public static LoadingDialog newInstance() {
        LoadingDialog dialog = new LoadingDialog();

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is dereferenced, so this fragment must be shown as a dialog, not embedded in
        // a layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.crisp_sdk_fragment_dialog_loading, container, false);

        CircularProgressIndicator circularProgressIndicator = v.findViewById(R.id.crisp_sdk_progressBar);
        // The colour is read from ChatText's current theme each time the view is created.
        circularProgressIndicator.setIndicatorColor(
                ChatText.ThemeColor.getThemeColor().getRegular(requireContext())
        );

        // Turns off back-press and outside-touch cancellation, so the spinner stays until code
        // dismisses it.
        setCancelable(false);

        return v;
    }
}
