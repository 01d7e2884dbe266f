/*
 * Shows a form field message: a card with the label and a text field with a send button. While the
 * FieldMessage has no value, the field stays editable and every edit is mirrored into its excerpt
 * and sent as a draft. Submitting stores the text as the value and rebinds, and the rebind locks
 * the field and marks it with a check icon and bold text. bind must run before any input handler,
 * since they all use the stored model and message id.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.content.FieldMessage;
import im.crisp.client.internal.theme.ChatText.ThemeColor;
import im.crisp.client.internal.theme.ViewTinter;
import im.crisp.client.internal.util.ColorUtils;
import im.crisp.client.internal.util.DensityUtils;
import im.crisp.client.internal.util.KeyboardUtils;

final class TextInputViewHolder extends MessageViewHolder {
    /**
     * End padding in dp. The wide value leaves room for the send button; the narrow one is used
     * once the button is hidden.
     */
    private static final int PADDING_WIDE = 44;
    private static final int PADDING_NARROW = 14;

    /**
     * Pixel values shared by all instances and computed from the first holder's context. Zero
     * means not computed yet.
     */
    private static int paddingWide = 0;
    private static int paddingNarrow = 0;

    private final MaterialCardView textCard;

    private final TextView messageView;

    private final TextInputLayout inputLayout;

    private final TextInputEditText inputEditText;

    private final MaterialButton inputButton;

    private long messageId;

    private FieldMessage model;

    // Color cache

    private int textColor;

    // Constructors

    public TextInputViewHolder(@NonNull View view) {
        super(view);

        if (paddingWide == 0 || paddingNarrow == 0) {
            final Context context = view.getContext();
            paddingWide = DensityUtils.dpToPx(context, PADDING_WIDE);
            paddingNarrow = DensityUtils.dpToPx(context, PADDING_NARROW);
        }

        textCard = view.findViewById(R.id.crisp_sdk_text_card);
        messageView = view.findViewById(R.id.crisp_sdk_text_message);
        inputLayout = view.findViewById(R.id.crisp_sdk_input_layout);
        inputEditText = view.findViewById(R.id.crisp_sdk_input_edittext);
        inputButton = view.findViewById(R.id.crisp_sdk_input_button);

        // applyTheme fills textColor, which bind passes to renderText, so it has to run before any
        // bind.
        applyTheme(view.getContext());
    }

    // Methods

    @Override
    public void applyTheme(@NonNull Context context) {
        super.applyTheme(context);

        final ThemeColor themeColor = ThemeColor.getThemeColor();

        int primaryBackground = themeColor.getRegular(context);
        int accentBackground = themeColor.getShade100(context);
        textColor = themeColor.getReverse(context);
        int placeholderColor = context.getResources().getColor(R.color.crisp_sdk_textfield_placeholder);

        textCard.setCardBackgroundColor(primaryBackground);
        messageView.setTextColor(textColor);
        messageView.setLinkTextColor(textColor);

        ViewTinter.tint(inputLayout, primaryBackground);
        ViewTinter.tint(inputEditText, primaryBackground);

        inputEditText.setHighlightColor(accentBackground);
        inputEditText.setHintTextColor(placeholderColor);

        // Set button color
        final ColorStateList colorPrimaryBackground = ColorUtils.createSolidColors(primaryBackground);
        final ColorStateList colorTextColor = ColorUtils.createSolidColors(textColor);

        // The button background uses the regular theme colour and its icon the reverse colour.
        inputButton.setBackgroundTintList(colorPrimaryBackground);
        inputButton.setIconTint(colorTextColor);
    }

    @Override
    public void focusInput() {
        if (inputEditText.isFocused()) {
            KeyboardUtils.showKeyboard(inputEditText);
        } else {
            // The field is not focused yet, so a one-shot listener shows the keyboard once focus
            // arrives; onFocusGained then removes it.
            inputEditText.setOnFocusChangeListener(this::onFocusGained);
            inputEditText.requestFocus();
        }
    }

    public void bind(@NonNull FieldMessage model, long messageId) {
        this.model = model;
        this.messageId = messageId;

        // Add card text
        renderText(textCard, textColor, textColor, messageView, model.getLabel());

        // Set editText explanation hint
        inputEditText.setHint(this.model.getExplanation());

        final String value = this.model.getValue();
        final String placeholder = this.model.getExcerpt();
        // A null value with a draft excerpt shows the draft and keeps the field editable; a
        // non-null value shows that value and locks the field. If the watcher is still attached
        // from an earlier enabled bind, this setText reaches afterTextChanged, which returns when
        // the text equals the excerpt.
        inputEditText.setText(value != null ? value : placeholder);

        // pristine means no value has been submitted yet. It drives both the look and whether
        // editing is allowed.
        final boolean pristine = value == null;
        updateCheckState(pristine);
        setInputEnabled(pristine);
    }

    /**
     * The argument is true while no value exists: wide padding, no start icon, normal text and a
     * visible button. Otherwise the field gets narrow padding, the check icon, bold text and a
     * hidden button.
     */
    private void updateCheckState(boolean empty) {
        final Context context = itemView.getContext();
        final Resources resources = context.getResources();

        final int padding;
        final Drawable iconStart;
        final int textStyle;
        if (empty) {
            padding = paddingWide;
            iconStart = null;
            textStyle = Typeface.NORMAL;
        } else {
            padding = paddingNarrow;
            iconStart = ResourcesCompat.getDrawable(resources, R.drawable.crisp_sdk_textfield_starticon_check, null);
            textStyle = Typeface.BOLD;
        }

        // Set iconStart
        inputLayout.setStartIconDrawable(iconStart);

        // Set padding
        boolean isRTL = DensityUtils.isRtl(context);
        // Only the end-side padding changes: the left one in RTL and the right one otherwise. The
        // other three sides keep their current values.
        inputEditText.setPadding(
                isRTL ? padding : inputEditText.getPaddingLeft(),
                inputEditText.getPaddingTop(),
                isRTL ? inputEditText.getPaddingRight() : padding,
                inputEditText.getPaddingBottom()
        );

        // Set text style
        inputEditText.setTypeface(Typeface.create(inputEditText.getTypeface(), textStyle), textStyle);

        // Set icon end
        inputButton.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Editing is switched on or off together with the text watcher, the send action and the
     * button, so a locked field neither sends drafts nor submits.
     */
    private void setInputEnabled(boolean enable) {
        inputEditText.setEnabled(enable);

        if (enable) {
            // The watcher is a single instance per holder, so removeTextChangedListener detaches
            // the same object that was added.
            inputEditText.addTextChangedListener(this.textWatcher);
        } else {
            inputEditText.removeTextChangedListener(this.textWatcher);
        }

        inputEditText.setOnEditorActionListener(enable ? this::handleEditorAction : null);

        inputButton.setEnabled(enable);
        inputButton.setOnClickListener(enable ? this::onIconClick : null);
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's send action submits; other actions return false for the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            submitText();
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

    private void onIconClick(View v) {
        submitText();
    }

    /**
     * Missing or empty text is ignored. Otherwise the value is set on the model and refreshUsers
     * runs. The view is then rebound, which locks it because the value is now non-null. Last, the
     * controller gets the content through updateMessageContent rather than the draft send path.
     */
    private void submitText() {
        final Editable input = inputEditText.getText();
        final String text = input != null ? input.toString() : null;
        if (text == null || text.isEmpty()) {
            return;
        }

        // Mirror value on local model
        model.setValue(text);

        ChatController.getInstance().refreshUsers();

        // Re-bind current view
        bind(model, messageId);

        // Update message in controller
        ChatController.getInstance().updateMessageContent(messageId, model);
    }

    /**
     * Draft path: each differing edit becomes the excerpt and is sent with the third argument
     * false.
     */
    private void sendText(@NonNull String text) {
        // Mirror value on local model
        model.setExcerpt(text);

        // Optimistic update
        ChatController.getInstance().updateMessageContentWithSend(messageId, model, false);
    }

    // Methods [text watcher]

    private final TextWatcher textWatcher = new TextWatcher() {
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
            // The comparison skips the send when the text already equals the excerpt, as when bind
            // restores the draft.
            final String local = model.getExcerpt();
            final String remote = s.toString();
            if (remote.equals(local)) {
                return;
            }

            TextInputViewHolder.this.sendText(remote);
        }
    };
}
