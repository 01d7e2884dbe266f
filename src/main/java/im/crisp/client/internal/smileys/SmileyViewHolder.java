package im.crisp.client.internal.smileys;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.state.Smiley;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.util.ColorUtils;

/**
 * Renders a single smiley item in the smiley list.
 *
 * This holder displays a button with the smiley icon and assigns a click listener
 * that triggers the corresponding smiley action.
 */
final class SmileyViewHolder extends RecyclerView.ViewHolder {

    /**
     * Button that displays the smiley.
     */
    private final MaterialButton button;

    /**
     * Creates a view holder for a smiley item.
     *
     * @param itemView root smiley row view
     */
    public SmileyViewHolder(View itemView) {
        // The button lookup assumes the inflated row contains the smiley button id. Each bind
        // replaces the icon and the click listener, so a recycled holder always sends the smiley
        // it currently shows.
        super(itemView);

        // Find smiley button
        button = itemView.findViewById(R.id.crisp_sdk_smiley_img);

        // Apply theme ripple colors
        int rippleColor = ChatText.ThemeColor.getThemeColor().getRegular(itemView.getContext());
        // The ripple colour is resolved from the theme once per holder, not on every bind. A theme
        // change after creation shows only in holders inflated later.
        button.setRippleColor(ColorUtils.createRippleColors(rippleColor));
    }

    /**
     * Binds smiley state and click action to the button.
     *
     * @param smiley smiley to render
     */
    public void bind(Smiley smiley) {

        // Display smiley icon
        button.setIconResource(smiley.getDrawableResId(itemView.getContext()));

        // Send selected smiley
        button.setOnClickListener(v -> onSmileyClicked(smiley, v));
    }

    /**
     * Handles smiley button click.
     *
     * @param smiley selected smiley
     * @param v clicked button
     */
    private static void onSmileyClicked(Smiley smiley, View v) {

        // Send selected smiley
        ChatController.getInstance().sendSmiley(smiley);
    }
}
