/*
 * Shows the feedback request card and maps a clicked choice's value to a session action through
 * ChatController. The constructor calls applyTheme, which fills both card texts from resolved
 * strings, so bindPicker only has to install a new adapter for the message's choices.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.content.PickerMessage;
import im.crisp.client.internal.content.PickerMessage.PickerChoice;
import im.crisp.client.internal.data.SessionData.SessionIntent.FeedbackState;
import im.crisp.client.internal.theme.ChatText.ChatTextResolver;

import java.util.List;

/**
 * Choice card asking the user to rate the conversation. Its texts are set in applyTheme from
 * resolved strings, not per bind.
 */
final class FeedbackViewHolder extends ContentViewHolder {
    public FeedbackViewHolder(@NonNull View view) {
        super(view);

        final Context context = view.getContext();
        // Both texts are set only by applyTheme, so calling it here is what fills the card before
        // the first bind.
        applyTheme(context);
    }

    @Override
    public void applyTheme(@NonNull Context context) {
        super.applyTheme(context);

        renderText(choicesCard, choicesTextColor, choicesTextColor, choicesMessageView, ChatTextResolver.getFeedbackMainText(context));
        renderText(choicesCard, choicesTextColor, choicesTextColor, choicesAskView, ChatTextResolver.getFeedbackAskText(context));
    }

    @Override
    public void bindPicker(@NonNull PickerMessage model, long messageId) {
        final List<PickerChoice> choices = model.getChoices();

        // A new adapter on each bind, so a reused holder shows this message's choices and its
        // clicks refer to them.
        choiceAdapter = new ChoiceAdapter(choices, this);
        choicesRecyclerView.setAdapter(choiceAdapter);
    }

    @Override
    public void onOptionSelected(@NonNull Context context, @NonNull PickerChoice choice) {
        final String value = choice.getValue();

        // "rate" opens the rating, "ignore" dismisses the request; any other value just refreshes
        // the list.
        if (FeedbackState.getPickValue(FeedbackState.RATE).equals(value)) {
            ChatController.getInstance().rateSession();
        } else if (FeedbackState.getPickValue(FeedbackState.IGNORE).equals(value)) {
            ChatController.getInstance().updateSessionFlag(true);
        }

        // Runs for every value, though this method does not change any choice's selection itself.
        choiceAdapter.refresh();
    }
}
