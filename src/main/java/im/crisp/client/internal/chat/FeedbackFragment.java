/*
 * Rating card built on the base card: five star checkboxes, a text field and a submit button, all
 * themed from the chat color and texts. selectStars makes the stars act as a rating bar, checking
 * every star up to a given index and clearing the rest, with the shared listener detached while it
 * does so. The submit button is enabled only when the first star is checked and text is entered.
 * submitFeedback sends the number of leading checked stars, together with the text, to
 * ChatController. dismissCard, reached from the back press, only turns off controller
 * notifications.
 */
package im.crisp.client.internal.chat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputLayout;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.theme.ViewTinter;
import im.crisp.client.internal.util.ColorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public final class FeedbackFragment extends BaseCardFragment {
    private TextView title;
    private TextInputLayout inputLayout;
    private AppCompatEditText inputText;
    private MaterialButton submitButton;
    /**
     * Holds the five stars in display order. A list position is the rating index used by
     * selectStars and submitFeedback.
     */
    private ArrayList<MaterialCheckBox> stars = new ArrayList<>(5);
    /**
     * One instance is shared by all stars, so unregisterStarListeners removes exactly the listener
     * that registerStarListeners added.
     */
    private final MaterialCheckBox.OnCheckedStateChangedListener starCheckListener = new ViewOwnerHolder(this);

    public static void onStarChecked(FeedbackFragment feedbackFragment, MaterialCheckBox materialCheckBox, int i) {
        feedbackFragment.onStarClicked(materialCheckBox, i);
    }

    public static void onSubmitClicked(FeedbackFragment feedbackFragment, View view) {
        feedbackFragment.onSubmitViewClicked(view);
    }

    public static void updateSubmitState(FeedbackFragment feedbackFragment) {
        feedbackFragment.updateSubmitEnabled();
    }

    @Override // im.crisp.client.internal.chat.BaseCardFragment
    public int getContentLayoutId() {
        return R.layout.crisp_sdk_fragment_feedback;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewOnCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.title = (TextView) viewOnCreateView.findViewById(R.id.crisp_sdk_feedback_title);
        // Cleared first because onCreateView runs again when the view is recreated. Without this,
        // the list would keep stale boxes and grow past five.
        this.stars.clear();
        this.stars.add((MaterialCheckBox) viewOnCreateView.findViewById(R.id.crisp_sdk_feedback_star_1));
        this.stars.add((MaterialCheckBox) viewOnCreateView.findViewById(R.id.crisp_sdk_feedback_star_2));
        this.stars.add((MaterialCheckBox) viewOnCreateView.findViewById(R.id.crisp_sdk_feedback_star_3));
        this.stars.add((MaterialCheckBox) viewOnCreateView.findViewById(R.id.crisp_sdk_feedback_star_4));
        this.stars.add((MaterialCheckBox) viewOnCreateView.findViewById(R.id.crisp_sdk_feedback_star_5));
        this.inputLayout = (TextInputLayout) viewOnCreateView.findViewById(R.id.crisp_sdk_feedback_input_layout);
        this.inputText = (AppCompatEditText) viewOnCreateView.findViewById(R.id.crisp_sdk_feedback_input_edittext);
        this.submitButton = (MaterialButton) viewOnCreateView.findViewById(R.id.crisp_sdk_feedback_submit);
        // Theming and wiring read the fields above, so they must come after every lookup.
        applyTheme(requireContext());
        setupCloseButton();
        return viewOnCreateView;
    }

    private void registerStarListeners() {
        Iterator<MaterialCheckBox> it = this.stars.iterator();
        while (it.hasNext()) {
            MaterialCheckBox next = it.next();
            MaterialCheckBox.OnCheckedStateChangedListener listener = this.starCheckListener;
            next.addOnCheckedStateChangedListener(listener);
        }
    }

    private void updateSubmitEnabled() {
        CharSequence text = this.inputText.getText();
        // Only the first star is tested. selectStars always checks from index 0 upward, so a
        // checked first star means a rating of at least one.
        this.submitButton.setEnabled(this.stars.get(0).isChecked() && text != null && text.length() > 0);
    }

    private void onStarClicked(MaterialCheckBox materialCheckBox, int i) {
        // indexOf gives -1 for a box not in the list, and such a box is ignored. The state
        // argument i is unused, so the selection always ends at the box that fired.
        int iIndexOf = this.stars.indexOf(materialCheckBox);
        if (iIndexOf != -1) {
            selectStars(iIndexOf);
        }
    }

    private void onSubmitViewClicked(View view) {
        submitFeedback();
    }

    @Override // im.crisp.client.internal.chat.BaseCardFragment
    public void setupCloseButton() {
        // Besides the base overlay click, this wires the stars, the text watcher and the submit
        // button. It needs the views found in onCreateView.
        super.setupCloseButton();
        registerStarListeners();
        this.inputText.addTextChangedListener(new TextWatcher() { // from class: im.crisp.client.internal.chat.FeedbackFragment.1
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                // Every edit re-evaluates whether submit is enabled.
                FeedbackFragment.updateSubmitState(FeedbackFragment.this);
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.submitButton.setOnClickListener(new StartIconClickListener(3, this));
    }

    private void applyTheme(Context context) {
        ChatText.ThemeColor themeColor = ChatText.ThemeColor.getThemeColor();
        int regular = themeColor.getRegular(context);
        int shade100 = themeColor.getShade100(context);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, the dimen is read as a raw float and used as the alpha factor for
        // the disabled color.
        context.getResources().getValue(R.dimen.crisp_sdk_button_elevated_outlined_disabled, typedValue, true);
        // Index 0 is the enabled color. Index 1 is the disabled color: regular faded by that
        // alpha.
        int[] iArr = {regular, ColorUtils.withAlpha(regular, typedValue.getFloat())};
        this.title.setText(ChatText.ChatTextResolver.getRateTitle(context));
        ViewTinter.applyTint(this.inputLayout, regular);
        ViewTinter.applyTint(this.inputText, regular);
        this.inputText.setHighlightColor(shade100);
        this.inputText.setHint(ChatText.ChatTextResolver.getRatePlaceholder(context));
        // The empty state set matches every state, so it must come second. Listed first, it would
        // also win for enabled buttons.
        this.submitButton.setBackgroundTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[0]}, iArr));
        this.submitButton.setText(ChatText.ChatTextResolver.getRateSubmitLabel(context));
    }

    @Override // im.crisp.client.internal.chat.BaseCardFragment
    public void dismissCard() {
        // Only disables controller notifications. Nothing in this method removes the card from the
        // screen.
        ChatController.getInstance().setNotificationsEnabled(false);
    }

    private void selectStars(int rating) {
        // Listeners are detached first, so the setChecked calls below do not notify
        // starCheckListener once for each changed box.
        unregisterStarListeners();
        int size = this.stars.size();
        ListIterator<MaterialCheckBox> it = this.stars.listIterator();
        int i = 0;
        // Example with rating 2 and five stars: indices 0 to 2 are checked and i ends at 3, then
        // the second loop clears indices 3 and 4. With rating 4, all stars are checked and the
        // second loop does nothing.
        while (i <= rating && it.hasNext()) {
            it.next().setChecked(true);
            i++;
        }
        ListIterator<MaterialCheckBox> it2 = this.stars.listIterator(i);
        while (i < size && it2.hasNext()) {
            it2.next().setChecked(false);
            i++;
        }
        // The submit state is refreshed to match the new first star before the listeners come
        // back.
        updateSubmitEnabled();
        registerStarListeners();
    }

    private void submitFeedback() {
        int i = 0;
        // Counts leading checked stars and stops at the first unchecked one. After selectStars
        // this equals the rating index plus one, for example three for index 2.
        for (MaterialCheckBox materialCheckBox : this.stars) {
            if (!materialCheckBox.isChecked()) {
                break;
            } else {
                i++;
            }
        }
        CharSequence text = this.inputText.getText();
        String string = null;
        // Empty text stays null, so a blank comment blocks the send.
        if (text != null && text.length() > 0) {
            string = text.toString();
        }
        // Bitwise and of two 0/1 values: feedback is sent only when at least one star is checked
        // and the text is non-empty.
        if (((i > 0 ? 1 : 0) & (string != null ? 1 : 0)) != 0) {
            ChatController.getInstance().sendFeedback(i, string);
        }
    }

    private void unregisterStarListeners() {
        Iterator<MaterialCheckBox> it = this.stars.iterator();
        while (it.hasNext()) {
            MaterialCheckBox next = it.next();
            MaterialCheckBox.OnCheckedStateChangedListener listener = this.starCheckListener;
            next.removeOnCheckedStateChangedListener(listener);
        }
    }
}
