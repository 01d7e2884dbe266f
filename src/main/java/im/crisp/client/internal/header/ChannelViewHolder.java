/*
 * Makes each channel row an icon button. The constructor tints the icon once, with the theme
 * colour for the pressed, focused and hovered states and a fixed colour otherwise. bind then sets
 * the icon, the tooltip and content description, and a click handler that launches the channel and
 * then hides the channel list through ChatController.
 */
package im.crisp.client.internal.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.TooltipCompat;
import com.google.android.material.button.MaterialButton;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.model.SettingsHelper.ChannelItem;
import im.crisp.client.internal.theme.ChatText;

final class ChannelViewHolder extends RecyclerView.ViewHolder {

    private final MaterialButton button;

    public ChannelViewHolder(@NonNull View itemView) {
        super(itemView);

        // The row root is the button itself, so any other layout fails here with
        // ClassCastException.
        this.button = (MaterialButton) itemView;

        Context context = itemView.getContext();
        tintIcon(context);
    }

    private void tintIcon(@NonNull Context context) {
        // ColorStateList uses the first state set that matches, so the empty set must come last;
        // placed first, it would match every state and hide the themed colours.
        int[][] states =
                new int[][] {
                    {android.R.attr.state_pressed},
                    {android.R.attr.state_focused},
                    {android.R.attr.state_hovered},
                    new int[0], // to match the default state
                };

        @ColorInt
        int regularColor = ChatText.ThemeColor.getThemeColor().getRegular(context);

        // Colours pair with the states by index: three theme colours, then the fixed default for
        // the empty set.
        int[] statesColors =
                new int[] {
                    regularColor,
                    regularColor,
                    regularColor,
                    context.getResources().getColor(R.color.crisp_sdk_chat_header_ongoing_channel_icon_default)
                };

        ColorStateList iconColorStateList = new ColorStateList(states, statesColors);
        button.setIconTint(iconColorStateList);
    }

    public void bind(ChannelItem channelItem) {
        Context context = itemView.getContext();

        // Set the channel icon drawable.
        int icon = channelItem.getIconResId(context);
        // A result of 0 means the item has no icon, so a recycled holder drops the previous one.
        if (icon != 0) {
            button.setIconResource(icon);
        } else {
            button.setIcon(null);
        }

        // Set text/title.
        String text = ChatText.ChatTextResolver.resolve(context, channelItem.getLabel(context));
        // The same resolved label serves as both the tooltip and the content description.
        TooltipCompat.setTooltipText(button, text);
        button.setContentDescription(text);

        // Set a listener.
        button.setOnClickListener(v -> onChannelClicked(channelItem, context, v));
    }

    @SuppressWarnings("unused")
    private static void onChannelClicked(
            @NonNull ChannelItem channelItem, @NonNull Context context, @NonNull View v) {
        // The channel is launched with the context captured at bind time, and only after that is
        // the list hidden.
        channelItem.launch(context);
        ChatController.getInstance().hideChannels();
    }
}
