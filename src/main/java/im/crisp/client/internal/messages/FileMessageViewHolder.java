/*
 * Renders a file attachment bubble with the file name and a download button that opens the file
 * through FileMessage.openFile. Colours depend on alignment: setAligned applies the base theme
 * again and then overrides the card, button and text colours.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import im.crisp.client.R;
import im.crisp.client.internal.content.FileMessage;
import im.crisp.client.internal.theme.ChatText.ThemeColor;
import im.crisp.client.internal.util.ColorUtils;

final class FileMessageViewHolder extends MessageViewHolder {
    private final MaterialCardView contentCard;

    private final AppCompatTextView messageView;

    private final MaterialButton downloadButton;

    // Constructors

    public FileMessageViewHolder(@NonNull View view) {
        super(view);

        contentCard = view.findViewById(R.id.crisp_sdk_message_content);
        messageView = view.findViewById(R.id.crisp_sdk_text_message);
        downloadButton = view.findViewById(R.id.crisp_sdk_download_message);
    }

    // Methods

    @Override
    public void setAligned(boolean aligned) {
        super.setAligned(aligned);

        // Colours are recomputed on every alignment change, so they follow the side the bubble
        // ends up on.
        applyColors(itemView.getContext(), aligned);
    }

    private void applyColors(Context context, boolean aligned) {
        applyTheme(context);

        final ThemeColor themeColor = ThemeColor.getThemeColor();

        final int primaryBackground = themeColor.getRegular(context);
        final int primaryForeground = themeColor.getShade900(context);
        final int primaryText = themeColor.getReverse(context);

        final Resources resources = context.getResources();
        final int accentBackground = resources.getColor(R.color.crisp_sdk_chat_bubble_mine_background);
        final int accentForeground = resources.getColor(R.color.crisp_sdk_chat_bubble_mine_foreground);

        // Aligned true gives the mine-background card, a regular-colour button and mine-foreground
        // text. False gives a regular card, a shade 900 button and reverse-colour text.
        final int cardBackgroundColor = aligned ? accentBackground : primaryBackground;
        final int buttonBackgroundColor = aligned ? primaryBackground : primaryForeground;
        final int textColor = aligned ? accentForeground : primaryText;

        contentCard.setCardBackgroundColor(cardBackgroundColor);

        downloadButton.setBackgroundColor(buttonBackgroundColor);
        // The icon tint is the reverse colour in both cases.
        downloadButton.setIconTint(ColorUtils.createSolidColors(primaryText));

        messageView.setTextColor(textColor);
        messageView.setLinkTextColor(textColor);
    }

    public void bind(@NonNull final FileMessage file) {
        messageView.setText(file.getName());
        // The listener captures this file, so rebinding a recycled holder replaces it with the new
        // file.
        downloadButton.setOnClickListener(v -> downloadFile(file, v));
    }

    private void downloadFile(FileMessage file, View v) {
        file.openFile(itemView.getContext());
    }
}
