/*
 * Renders an operator picker message and reacts to choice clicks. bindPicker stores the model and
 * message id that onOptionSelected later reads. A click selects the choice on the model, redraws
 * the list, sends the updated content under that id, then follows the choice's action if it has
 * one. applyTheme, called from the constructor, computes textColor, which bindPicker reuses to
 * render the text.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.content.PickerMessage;
import im.crisp.client.internal.content.PickerMessage.PickerChoice;
import im.crisp.client.internal.theme.ChatText.ThemeColor;
import im.crisp.client.internal.util.ContextHelper;

/**
 * View holder for an operator's picker message: its text and its choices. Picking a choice selects
 * it on the model, sends the updated message, and opens the choice's link if it has one.
 */
final class PickerViewHolder extends MessageViewHolder implements ChoiceAdapter.Listener {
    private final MaterialCardView textCard;

    private final TextView messageView;

    private final RecyclerView choicesRecyclerView;

    private ChoiceAdapter choiceAdapter;

    private PickerMessage model;

    private long messageId;

    private int textColor;

    public PickerViewHolder(@NonNull View view) {
        super(view);

        textCard = view.findViewById(R.id.crisp_sdk_message_content);
        messageView = view.findViewById(R.id.crisp_sdk_picker_text);
        choicesRecyclerView = view.findViewById(R.id.crisp_sdk_picker_choices);
        // Set once here because only the adapter is replaced on each bind.
        choicesRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        applyTheme(view.getContext());
    }

    @Override
    public void applyTheme(@NonNull Context context) {
        super.applyTheme(context);

        final ThemeColor themeColor = ThemeColor.getThemeColor();
        // The reverse color is drawn over the regular-colored card, and kept so bindPicker can
        // pass it to renderText.
        textColor = themeColor.getReverse(context);

        textCard.setCardBackgroundColor(themeColor.getRegular(context));
        messageView.setTextColor(textColor);
        messageView.setLinkTextColor(textColor);
    }

    public void bindPicker(@NonNull PickerMessage model, long messageId) {
        // Both fields must be set before the adapter is created, since any click on it reads them.
        this.model = model;
        this.messageId = messageId;

        renderText(textCard, textColor, textColor, messageView, model.getText());

        choiceAdapter = new ChoiceAdapter(model.getChoices(), this);
        choicesRecyclerView.setAdapter(choiceAdapter);
    }

    @Override
    public void onOptionSelected(@NonNull Context context, @NonNull PickerChoice choice) {
        // The selection is made on the model first, so refresh draws the new state and the same
        // model is what gets sent for this messageId.
        model.selectChoice(choice);
        choiceAdapter.refresh();

        ChatController.getInstance().updateMessageContent(messageId, model);

        final PickerChoice.ChoiceAction action = choice.getAction();
        // Without an action or a target, the pick is only recorded and sent.
        if (action == null || action.getTarget() == null) {
            return;
        }
        // LINK opens the target with the click's context; FRAME sends the choice's label with the
        // target; any other type does nothing more.
        if (action.getType() == PickerChoice.ChoiceAction.ActionType.LINK) {
            ContextHelper.openUrl(context, action.getTarget());
        } else if (action.getType() == PickerChoice.ChoiceAction.ActionType.FRAME) {
            ChatController.getInstance().sendTextUpdate(choice.getLabel(), action.getTarget());
        }
    }
}
