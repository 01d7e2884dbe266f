/*
 * Shows an identity prompt inside a chat picker message. The visitor first picks a contact channel
 * from a choice list, then the card switches to a question with a text field for an email address
 * or phone number. bindPicker stores the PickerMessage and message id that every later handler
 * mutates and reports through ChatController.updateMessageContentWithSend. The step field decides
 * which view group is visible, the field's hint and input type, and which validator submitAnswer
 * applies. The back button returns to the pick list, and typing is mirrored into the model's
 * excerpt as a draft.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.content.PickerMessage;
import im.crisp.client.internal.content.PickerMessage.PickerChoice;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.data.SessionData.SessionIntent.IdentityType;
import im.crisp.client.internal.theme.ChatText.ChatTextResolver;
import im.crisp.client.internal.theme.ChatText.ThemeColor;
import im.crisp.client.internal.theme.InputValidator;
import im.crisp.client.internal.theme.ViewTinter;
import im.crisp.client.internal.util.ColorUtils;
import im.crisp.client.internal.util.KeyboardUtils;

import java.util.List;

final class AskViewHolder extends ContentViewHolder {
    private final CardView card;

    private final MaterialButton backButton;

    private final TextView questionView;

    private final TextInputLayout inputLayout;

    private final AppCompatEditText inputEditText;

    private final MaterialButton submitButton;

    private final ViewGroup askContentView;

    /**
     * Current stage. PICK shows choicesContainer, while the ASK steps show askContentView and
     * decide the hint, input type and validator.
     */
    private Step step;

    /**
     * Model set by bindPicker. The handlers mutate it in place (selection, excerpt) and then send
     * it with messageId, so they rely on bindPicker having run first.
     */
    private PickerMessage pickModel;

    private long messageId;

    // Constructors

    public AskViewHolder(@NonNull View view) {
        super(view);

        askContentView = view.findViewById(R.id.crisp_sdk_ask_content);
        card = view.findViewById(R.id.crisp_sdk_ask_card);
        backButton = view.findViewById(R.id.crisp_sdk_ask_back);
        questionView = view.findViewById(R.id.crisp_sdk_ask_text);
        inputLayout = view.findViewById(R.id.crisp_sdk_ask_input_layout);
        inputEditText = view.findViewById(R.id.crisp_sdk_ask_input_edittext);
        submitButton = view.findViewById(R.id.crisp_sdk_ask_input_button);

        final Context context = view.getContext();
        // The theme is applied once here; bindPicker does not apply it again when the holder is
        // reused.
        applyTheme(context);
        bindListeners();

        // Starting stage; bindPicker sets it back to PICK on every bind.
        step = Step.PICK;
    }

    // Methods

    private void bindListeners() {
        backButton.setOnClickListener(this::onResetClick);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Comparing against the stored excerpt turns a programmatic setText with the same
                // text into a no-op. For example, bindPicker restoring the excerpt triggers no
                // send.
                final String local = AskViewHolder.this.pickModel.getExcerpt();
                final String remote = s.toString();
                if (remote.equals(local)) {
                    return;
                }

                final PickerMessage pickModel = AskViewHolder.this.pickModel;
                pickModel.setExcerpt(remote);

                // Each real edit updates the draft excerpt and pushes the message content with the
                // third argument false, like the other optimistic updates in this class.
                ChatController.getInstance().updateMessageContentWithSend(messageId, pickModel, false);
            }
        });
        inputEditText.setOnEditorActionListener(this::handleEditorAction);

        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void focusInput() {
        if (inputEditText.isFocused()) {
            KeyboardUtils.showKeyboard(inputEditText);
        } else {
            // The field is not focused yet, so a one-shot listener shows the keyboard once focus
            // actually arrives. onFocusGained then removes that listener.
            inputEditText.setOnFocusChangeListener(this::onFocusGained);
            inputEditText.requestFocus();
        }
    }

    @Override
    public void applyTheme(@NonNull Context context) {
        super.applyTheme(context);

        // The choice list's texts come from the identity strings. choicesTextColor is read only
        // after super.applyTheme has run.
        renderText(choicesCard, choicesTextColor, choicesTextColor, choicesMessageView, ChatTextResolver.getIdentityMainText(context));
        renderText(choicesCard, choicesTextColor, choicesTextColor, choicesAskView, ChatTextResolver.getIdentityAskText(context));

        final ThemeColor themeColor = ThemeColor.getThemeColor();

        final int primaryBackground = themeColor.getRegular(context);
        final int accentBackground = themeColor.getShade100(context);
        final int primaryForeground = themeColor.getShade900(context);
        final int primaryText = themeColor.getReverse(context);
        final int placeholderColor = context.getResources().getColor(R.color.crisp_sdk_textfield_placeholder);

        final ColorStateList primaryTextState = ColorUtils.createSolidColors(primaryText);

        // The card and submit button use the regular theme colour and the back button uses shade
        // 900. Icons and question text use the reverse colour, and the selection highlight uses
        // shade 100.
        card.setCardBackgroundColor(primaryBackground);

        backButton.setBackgroundTintList(ColorUtils.createSolidColors(primaryForeground));
        backButton.setIconTint(primaryTextState);

        questionView.setTextColor(primaryText);
        questionView.setLinkTextColor(primaryText);

        ViewTinter.tint(inputLayout, primaryBackground);
        ViewTinter.tint(inputEditText, primaryBackground);

        inputEditText.setHighlightColor(accentBackground);
        inputEditText.setHintTextColor(placeholderColor);

        submitButton.setBackgroundTintList(ColorUtils.createSolidColors(primaryBackground));
        submitButton.setIconTint(primaryTextState);
    }

    @Override
    public void bindPicker(@NonNull PickerMessage model, long messageId) {
        final Context context = itemView.getContext();

        this.pickModel = model;
        this.messageId = messageId;

        // Update recycler view
        final List<PickerMessage.PickerChoice> choices = model.getChoices();
        // A new adapter is built on each bind so the list shows this message's choices; this
        // holder receives the selection callbacks.
        choiceAdapter = new ChoiceAdapter(choices, this);
        choicesRecyclerView.setAdapter(choiceAdapter);

        // Set placeholder text
        inputEditText.setText(pickModel.getExcerpt());

        // A recycled holder starts again from PICK, so the message's own choices decide the step.
        step = Step.PICK;
        // The pick list is shown first; any restored selection below then switches the view again.
        askContentView.setVisibility(View.GONE);
        choicesContainer.setVisibility(View.VISIBLE);

        // A single choice is selected automatically, skipping the pick list. Otherwise the first
        // selected choice restores its ask step. With several choices and none selected, the pick
        // list shows.
        if (choices.size() == 1) {
            // For example, a message with exactly one choice goes straight to its ask step. Along
            // the way, onOptionSelected marks that choice selected and sends the update, even on a
            // rebind.
            onOptionSelected(context, choices.get(0));
        } else {
            // Show if a choice is already made
            for (final PickerMessage.PickerChoice choice : choices) {
                if (choice.isSelected()) {
                    // Only the first selected choice counts, because the loop stops there. If none
                    // is selected, step stays PICK.
                    onOptionSelected(context, choice);
                    break;
                }
            }
        }
    }

    @Override
    public void onOptionSelected(@NonNull Context context, @NonNull PickerChoice choice) {
        // The selection is applied before the send, so the controller receives the model with the
        // new choice.
        pickModel.selectChoice(choice);

        // Optimistic
        ChatController.getInstance().updateMessageContentWithSend(messageId, pickModel, false);

        // The step is chosen by matching the choice label against the storage entries' labels. A
        // label matching neither leaves step unchanged, so showAskStep may run with PICK: a null
        // question and hint, plain text input and UNDECIDED identity.
        if (ContactChannel.ChatStorageEntry.EMAIL.getLabel().equals(choice.getLabel())) {
            // Email
            step = Step.ASK_EMAIL;
        } else if (ContactChannel.ChatStorageEntry.PHONE.getLabel().equals(choice.getLabel())) {
            // Phone
            step = Step.ASK_PHONE;
        }

        showAskStep();
    }

    /**
     * Selects a channel from a storage entry rather than from a tapped choice, then shows the
     * matching ask step.
     */
    public void selectChannel(@NonNull ContactChannel.ChatStorageEntry channel) {
        pickModel.selectFromStorage(channel);

        // Optimistic
        ChatController.getInstance().updateMessageContentWithSend(messageId, pickModel, false);

        Step previousStep = step;

        // Entries other than EMAIL and PHONE keep the current step.
        switch (channel) {
            case EMAIL:
                step = Step.ASK_EMAIL;
                break;
            case PHONE:
                step = Step.ASK_PHONE;
                break;
        }

        // The field is cleared only when the step changes, so the draft survives reselecting the
        // same channel. The clear passes through the text watcher, which stores and sends the
        // empty excerpt.
        if (previousStep != step) {
            inputEditText.setText("");
        }

        showAskStep();
    }

    private void showAskStep() {
        choicesContainer.setVisibility(View.GONE);

        final Context context = itemView.getContext();

        String questionText = null;
        String placeholderText = null;
        // These defaults are what a PICK step ends up with.
        int inputType = InputType.TYPE_CLASS_TEXT;
        IdentityType identityType = IdentityType.UNDECIDED;

        switch (step) {
            case ASK_EMAIL:
                questionText = ChatTextResolver.getIdentityAskEmailText(context);
                placeholderText = ChatTextResolver.getIdentityAskEmailFieldText(context);
                identityType = IdentityType.EMAIL;
                // The email variation of the text class lets keyboards offer an email layout.
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case ASK_PHONE:
                questionText = ChatTextResolver.getIdentityAskPhoneText(context);
                placeholderText = ChatTextResolver.getIdentityAskPhoneFieldText(context);
                identityType = IdentityType.PHONE;
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
        }

        questionView.setText(questionText);
        inputEditText.setHint(placeholderText);
        inputEditText.setInputType(inputType);

        askContentView.setVisibility(View.VISIBLE);

        // Focus the input
        focusInput();

        // The controller learns which identity is being asked only after the views are updated;
        // resetToPick sets it back to UNDECIDED.
        ChatController.getInstance().setIdentityType(identityType);
    }

    private void onResetClick(View v) {
        resetToPick();
    }

    /**
     * Undoes a selection: the model's choice is cleared and sent, then the list is shown again.
     */
    private void resetToPick() {
        // Optimistic
        pickModel.selectChoice(null);
        ChatController.getInstance().updateMessageContentWithSend(messageId, pickModel, false);
        step = Step.PICK;
        askContentView.setVisibility(View.GONE);
        choicesContainer.setVisibility(View.VISIBLE);

        // refresh lets the adapter redraw with nothing selected. The clear that follows also
        // reaches the text watcher and sends an empty excerpt.
        choiceAdapter.refresh();
        inputEditText.setText("");

        ChatController.getInstance().setIdentityType(IdentityType.UNDECIDED);
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's send action submits. Returning false for any other action leaves it
        // to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            submitAnswer();
            return true;
        }

        return false;
    }

    private void onFocusGained(View v, boolean hasFocus) {
        if (hasFocus) {
            inputEditText.setOnFocusChangeListener(null);
            KeyboardUtils.showKeyboard(inputEditText);
        }
    }

    private void onSubmitClick(View v) {
        submitAnswer();
    }

    /**
     * Submits only a value that is valid for the current step; invalid input or the PICK step does
     * nothing here. On success, refreshUsers is called before the email or phone is handed to the
     * controller.
     */
    private void submitAnswer() {
        final Editable input = inputEditText.getText();
        if (input != null) {
            final String text = input.toString();
            switch (step) {
                case ASK_EMAIL:
                    if (InputValidator.isEmail(text)) {
                        ChatController.getInstance().refreshUsers();
                        ChatController.getInstance().setUserEmail(text);
                    }
                    break;
                case ASK_PHONE:
                    if (InputValidator.isPhone(text)) {
                        ChatController.getInstance().refreshUsers();
                        ChatController.getInstance().setUserPhone(text);
                    }
                    break;
            }
        }
    }

    /**
     * Stages of the prompt, kept in step.
     */
    public enum Step {
        PICK,
        ASK_EMAIL,
        ASK_PHONE,
    }
}
