/*
 * Shows each picker choice as a themed button in a RecyclerView and hands clicks to a listener.
 * The adapter reads selection state from the choices each time it binds, so the listener changes
 * that state and then calls refresh to redraw the rows. Colors come from the theme at bind time,
 * so a theme change appears on the next bind.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import im.crisp.client.R;
import im.crisp.client.internal.content.PickerMessage.PickerChoice;
import im.crisp.client.internal.theme.ChatText.ThemeColor;
import im.crisp.client.internal.util.ColorUtils;

import java.util.List;

/**
 * Lists the choices of a picker as buttons. The selected choice is shown filled with the theme
 * color, the others outlined. A click is handed to the listener, which selects the choice on the
 * model and calls refresh.
 */
final class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {
    /**
     * Held by reference, not copied, so any selection change the listener makes on these choices
     * is read by the next bind.
     */
    private final List<PickerChoice> choices;

    private final Listener listener;

    public ChoiceAdapter(@NonNull List<PickerChoice> choices, @NonNull Listener listener) {
        this.choices = choices;
        this.listener = listener;
    }

    /**
     * Redraws every choice, after the model's selection changed.
     */
    public void refresh() {
        // Rebinds every row rather than one position, since the adapter is not told which
        // positions changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return choices.size();
    }

    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.crisp_sdk_row_choice, parent, false);
        return new ChoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceViewHolder holder, int position) {
        final PickerChoice choice = choices.get(position);
        final MaterialButton button = holder.button;
        final Context context = button.getContext();

        final String icon = choice.getIcon();
        // With an icon, the text is the icon, one space, then the label, e.g. icon "X" and label
        // "Yes" give "X Yes"; a null icon shows the label alone.
        button.setText(icon != null ? icon + " " + choice.getLabel() : choice.getLabel());

        final ThemeColor themeColor = ThemeColor.getThemeColor();
        final int primaryBackground = themeColor.getRegular(context);
        final int primaryText = themeColor.getReverse(context);
        final boolean selected = choice.isSelected();
        // Colors swap with selection: a selected button gets the regular color as its background
        // and the reverse color as its text, and an unselected one gets the reverse color as its
        // background and the regular color as its text.
        button.setBackgroundTintList(ColorUtils.createSolidColors(selected ? primaryBackground : primaryText));
        // The stroke is the regular color in both states, so selected and unselected buttons keep
        // the same outline.
        button.setStrokeColor(ColorUtils.createSolidColors(primaryBackground));
        button.setTextColor(selected ? primaryText : primaryBackground);

        // Set again on every bind, capturing this position's choice, because a holder is reused
        // for other positions.
        button.setOnClickListener(v -> listener.onOptionSelected(v.getContext(), choice));
    }

    /**
     * Told of each choice the user clicks.
     */
    public interface Listener {
        void onOptionSelected(@NonNull Context context, @NonNull PickerChoice choice);
    }

    static final class ChoiceViewHolder extends RecyclerView.ViewHolder {
        private final MaterialButton button;

        ChoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.crisp_sdk_choice_button);
        }
    }
}
