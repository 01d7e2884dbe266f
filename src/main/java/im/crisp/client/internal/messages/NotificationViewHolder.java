package im.crisp.client.internal.messages;

import android.content.Context;
import android.view.View;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.content.PickerMessage;

import java.util.List;

/**
 * View holder to manage NOTIFICATION type messages. This ViewHolder differs since it is an interactive container
 * of {@link PickerMessage}.
 */
final class NotificationViewHolder extends ContentViewHolder {

    /**
     * applyTheme(Context) runs once here, so the notification texts are set when the holder is created,
     * not on each rebind.
     */
    public NotificationViewHolder(final View itemView) {
        super(itemView);
        applyTheme(itemView.getContext());
    }

    @Override
    public void applyTheme(Context context) {
        super.applyTheme(context);

        // The same color is passed for both color arguments of each text.
        renderText(choicesCard, choicesTextColor, choicesTextColor, choicesMessageView,
                context.getString(R.string.crisp_sdk_chat_chat_message_text_notification_main));
        renderText(choicesCard, choicesTextColor, choicesTextColor, choicesAskView,
                context.getString(R.string.crisp_sdk_chat_chat_message_text_notification_ask));
    }

    /**
     * Binds a {@link PickerMessage} data model to this view holder.
     *
     * @param message The {@link PickerMessage} data model.
     * @param fingerprint assigned to this message
     */
    @Override
    public void bindPicker(final PickerMessage message, final long fingerprint) {
        // The fingerprint is not used. A new ChoiceAdapter replaces the previous one on every
        // bind.
        final List<PickerMessage.PickerChoice> choices = message.getChoices();
        choiceAdapter = new ChoiceAdapter(choices, this);
        choicesRecyclerView.setAdapter(choiceAdapter);
    }

    /**
     * Handles when a choice is clicked by the user.
     *
     * @param context The context of the generated view holder.
     * @param choice  The {@link PickerMessage.PickerChoice} that was clicked.
     */
    @Override
    public void onOptionSelected(final Context context, PickerMessage.PickerChoice choice) {
        // Values other than "ok" and "nothanks" trigger no controller call, but the choices are
        // still refreshed.
        final String value = choice.getValue();

        // If user has agreed to be notified
        if ("ok".equals(value)) {
            ChatController.getInstance().notifyEvents();
        } else if ("nothanks".equals(value)) {
            ChatController.getInstance().markSessionRequested();
        }

        choiceAdapter.refresh();
    }

}
