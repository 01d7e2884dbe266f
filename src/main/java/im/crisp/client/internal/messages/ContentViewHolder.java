package im.crisp.client.internal.messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import im.crisp.client.R;
import im.crisp.client.internal.content.PickerMessage;
import im.crisp.client.internal.theme.ChatText.ThemeColor;

/**
 * Base of the rows that show a question card with a list of choices (notification opt-in, game
 * invite, feedback request, identity ask). Subclasses bind the choices and handle the pick.
 */
abstract class ContentViewHolder extends MessageViewHolder implements ChoiceAdapter.Listener {

    /**
     * Holds the question card and the choices.
     */
    protected final ViewGroup choicesContainer;
    /**
     * The card behind the message and ask texts; subclasses pass it to renderText along with
     * choicesTextColor.
     */
    protected final MaterialCardView choicesCard;
    protected final TextView choicesMessageView;
    protected final TextView choicesAskView;
    protected final RecyclerView choicesRecyclerView;
    /**
     * Set by applyTheme from the website's theme color.
     */
    protected int choicesTextColor;
    /**
     * Replaced on every bind by the subclasses.
     */
    protected ChoiceAdapter choiceAdapter;

    /**
     * Views are looked up once, as every field is final. findViewById returns null for an id
     * missing from the layout, so every row layout using this holder must hold all five ids.
     */
    public ContentViewHolder(@NonNull View view) {
        super(view);
        choicesContainer = view.findViewById(R.id.crisp_sdk_choices_container);
        choicesCard = view.findViewById(R.id.crisp_sdk_choices_card);
        choicesMessageView = view.findViewById(R.id.crisp_sdk_choices_message);
        choicesAskView = view.findViewById(R.id.crisp_sdk_choices_ask);
        choicesRecyclerView = view.findViewById(R.id.crisp_sdk_choices_recycler);
    }

    @Override
    public void applyTheme(Context context) {
        super.applyTheme(context);
        // Subclasses call super.applyTheme before rendering their texts, so this color is set
        // first; until then it is 0.
        choicesTextColor = ThemeColor.getThemeColor().getShade900(context);
    }

    /**
     * Binds a {@link PickerMessage} data model to this view holder.
     *
     * @param message     The {@link PickerMessage} data model.
     * @param fingerprint The fingerprint of the message.
     */
    public abstract void bindPicker(PickerMessage message, long fingerprint);
}
