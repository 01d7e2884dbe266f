package im.crisp.client.internal.messages;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;

import im.crisp.client.R;
import im.crisp.client.internal.model.LinkPreview;

/**
 * A text message row: the markdown text in a card, and the title of its first link preview.
 */
final class TextViewHolder extends MessageViewHolder {

    private final MaterialCardView textCard;
    private final TextView messageView;
    private final TextView previewView;

    public TextViewHolder(@NonNull View view) {
        super(view);
        textCard = view.findViewById(R.id.crisp_sdk_text_card);
        messageView = view.findViewById(R.id.crisp_sdk_text_message);
        previewView = view.findViewById(R.id.crisp_sdk_text_preview);
        // The theme is applied at creation, so setText can reuse the text color it set.
        applyTheme(view.getContext());
    }

    /**
     * Renders the message's markdown text.
     *
     * @param text The message text.
     */
    public void setText(String text) {
        // The view's current text color, set by the theme, is passed for both colors so rendering
        // keeps it.
        int color = messageView.getCurrentTextColor();
        renderText(textCard, color, color, messageView, text);
    }

    /**
     * Shows the title of the message's first link preview, or hides the preview when there is
     * none.
     *
     * @param preview The first link preview, or null.
     */
    public void setFirstPreview(@Nullable LinkPreview preview) {
        // Hidden rather than left as is, so a reused row from a message with a preview shows
        // nothing for a message without one. A preview with no title is hidden too.
        if (preview == null || preview.getTitle() == null) {
            previewView.setVisibility(View.GONE);
        } else {
            previewView.setText(preview.getTitle());
            previewView.setVisibility(View.VISIBLE);
        }
    }
}
