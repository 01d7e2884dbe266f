/*
 * Shows a choice list for a game prompt and turns the picked choice into a ChatController call.
 * The texts come from the game strings. bindPicker only builds the adapter and keeps neither the
 * model nor the message id.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.content.PickerMessage;
import im.crisp.client.internal.content.PickerMessage.PickerChoice;
import im.crisp.client.internal.data.SessionData.SessionIntent.GameState;
import im.crisp.client.internal.theme.ChatText.ChatTextResolver;

final class PickViewHolder extends ContentViewHolder {
    public PickViewHolder(@NonNull View view) {
        super(view);

        final Context context = view.getContext();
        applyTheme(context);
    }

    @Override
    public void applyTheme(@NonNull Context context) {
        super.applyTheme(context);

        renderText(choicesCard, choicesTextColor, choicesTextColor, choicesMessageView, ChatTextResolver.getGameMessage(context));
        renderText(choicesCard, choicesTextColor, choicesTextColor, choicesAskView, ChatTextResolver.getGameAskText(context));
    }

    @Override
    public void bindPicker(@NonNull PickerMessage model, long messageId) {
        final List<PickerChoice> choices = model.getChoices();

        choiceAdapter = new ChoiceAdapter(choices, this);
        choicesRecyclerView.setAdapter(choiceAdapter);
    }

    @Override
    public void onOptionSelected(@NonNull Context context, @NonNull PickerChoice choice) {
        final String value = choice.getValue();

        // The choice value is compared with the game states' pick values. POSSIBLE declines and
        // notifies, ALREADY_PLAYED_OR_DECLINED declines the session request, and any other value
        // makes no call.
        if (GameState.getPickValue(GameState.POSSIBLE).equals(value)) {
            ChatController.getInstance().declineAndNotify();
        } else if (GameState.getPickValue(GameState.ALREADY_PLAYED_OR_DECLINED).equals(value)) {
            ChatController.getInstance().declineSessionRequest();
        }

        // The list is refreshed after every selection, whichever branch ran.
        choiceAdapter.refresh();
    }
}
