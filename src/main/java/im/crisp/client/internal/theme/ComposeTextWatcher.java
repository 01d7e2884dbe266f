package im.crisp.client.internal.theme;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Shows the composer's send button only while the field holds text. With an empty field the
 * button is gone when file upload is allowed, so the attachment button takes its place, and
 * invisible otherwise, so the layout keeps its place.
 */
public final class ComposeTextWatcher implements TextWatcher {
    @NonNull
    private final View sendButton;
    private boolean fileUploadAllowed;
    /**
     * This starts as false, so the constructor shows the empty-field state until the first text
     * change.
     */
    private boolean hasText = false;

    public ComposeTextWatcher(@NonNull View sendButton, boolean fileUploadAllowed) {
        this.sendButton = sendButton;
        this.fileUploadAllowed = fileUploadAllowed;
        updateSendButton();
    }

    /**
     * Updates the upload flag and the send button with it.
     *
     * @param fileUploadAllowed Whether file upload is allowed.
     */
    public void setFileUploadAllowed(boolean fileUploadAllowed) {
        this.fileUploadAllowed = fileUploadAllowed;
        // Applied at once, so toggling upload on an empty field switches between GONE and
        // INVISIBLE without waiting for typing.
        updateSendButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text of only whitespace counts as empty and does not show the send button.
        hasText = s.toString().trim().length() > 0;
        updateSendButton();
    }

    private void updateSendButton() {
        if (hasText) {
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(fileUploadAllowed ? View.GONE : View.INVISIBLE);
        }
    }
}
