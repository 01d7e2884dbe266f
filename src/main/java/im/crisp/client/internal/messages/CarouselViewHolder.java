/*
 * Shows a carousel message as an optional text bubble above a horizontal list of panels. Each
 * panel shows an optional image, a title, a description and one button per action. `bind` renders
 * the text with the colour that `applyTheme` cached. It then gives the list a new `PanelAdapter`
 * over the targets. Each `PanelViewHolder` clears what a recycled panel showed before: it cancels
 * or replaces the image load and rebuilds its buttons from scratch. Tapping a button opens that
 * action's URL through `ContextHelper`.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import im.crisp.client.R;
import im.crisp.client.internal.content.CarouselMessage;
import im.crisp.client.internal.content.CarouselMessage.CarouselTarget;
import im.crisp.client.internal.decoration.SpacingItemDecoration;
import im.crisp.client.internal.theme.ChatText.ThemeColor;
import im.crisp.client.internal.util.ColorUtils;
import im.crisp.client.internal.util.ContextHelper;

import java.util.Collections;
import java.util.List;

/**
 * View holder for a carousel message: its text, then a horizontal list of panels, each with an
 * image, a title, a description and buttons that open the action URLs.
 */
final class CarouselViewHolder extends MessageViewHolder {
    /**
     * The spacing between panels that is passed to `SpacingItemDecoration`; the constant's name
     * gives it in dp.
     */
    private static final int PANEL_SPACING_DP = 4;

    private final MaterialCardView textCard;

    private final TextView messageView;

    private final RecyclerView panelsRecyclerView;

    /**
     * Cached by `applyTheme` and used by `bind` both as the text colour and as the link colour for
     * `renderText`. The constructor calls `applyTheme`, so this is set before the first bind.
     */
    private int textColor;

    public CarouselViewHolder(@NonNull View view) {
        super(view);

        textCard = view.findViewById(R.id.crisp_sdk_text_card);
        messageView = view.findViewById(R.id.crisp_sdk_text_message);
        panelsRecyclerView = view.findViewById(R.id.crisp_sdk_carousel_recycler);

        final Context context = view.getContext();
        panelsRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The layout manager and decoration are set once here, because each call to
        // `addItemDecoration` adds another decoration and calling it in `bind` would stack them on
        // a reused holder.
        panelsRecyclerView.addItemDecoration(new SpacingItemDecoration(context, RecyclerView.HORIZONTAL, PANEL_SPACING_DP));

        applyTheme(context);
    }

    @Override
    public void applyTheme(@NonNull Context context) {
        super.applyTheme(context);

        final ThemeColor themeColor = ThemeColor.getThemeColor();
        textColor = themeColor.getReverse(context);

        textCard.setCardBackgroundColor(themeColor.getRegular(context));
        messageView.setTextColor(textColor);
        messageView.setLinkTextColor(textColor);
    }

    public void bind(@NonNull CarouselMessage carousel) {
        final String text = carousel.getText();
        // The card is hidden for null or empty text. Non-null empty text is still rendered into
        // the hidden card.
        textCard.setVisibility(text != null && !text.isEmpty() ? View.VISIBLE : View.GONE);
        if (text != null) {
            renderText(textCard, textColor, textColor, messageView, text);
        }

        final List<CarouselTarget> targets = carousel.getTargets();
        // A new adapter on each bind means a reused row shows only the current carousel's panels.
        // Null targets give an empty list, so no panels are shown.
        panelsRecyclerView.setAdapter(new PanelAdapter(targets != null ? targets : Collections.emptyList()));
    }

    /**
     * Shows the panels of one carousel.
     */
    private static final class PanelAdapter extends RecyclerView.Adapter<PanelViewHolder> {
        private final List<CarouselTarget> targets;

        PanelAdapter(@NonNull List<CarouselTarget> targets) {
            this.targets = targets;
        }

        @Override
        public int getItemCount() {
            return targets.size();
        }

        @NonNull
        @Override
        public PanelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.crisp_sdk_row_carousel_target, parent, false);
            // Each panel is inflated from its own row layout, not from the message's layout.
            return new PanelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PanelViewHolder holder, int position) {
            holder.bind(targets.get(position));
        }
    }

    private static final class PanelViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imageView;

        private final TextView titleView;

        private final TextView descriptionView;

        private final LinearLayout actionsView;

        PanelViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.crisp_sdk_carousel_image);
            titleView = itemView.findViewById(R.id.crisp_sdk_carousel_title);
            descriptionView = itemView.findViewById(R.id.crisp_sdk_carousel_description);
            actionsView = itemView.findViewById(R.id.crisp_sdk_carousel_actions);
        }

        void bind(@NonNull CarouselTarget target) {
            final Context context = itemView.getContext();

            final String image = target.getImage();
            if (image != null) {
                imageView.setVisibility(View.VISIBLE);
                // `into` on a reused image view replaces its earlier request, and `centerCrop`
                // fills the panel's image area.
                Glide.with(itemView).load(image).centerCrop().into(imageView);
            } else {
                // Clearing cancels any earlier load, so a reused panel without an image cannot
                // later receive a previous panel's picture.
                Glide.with(itemView).clear(imageView);
                imageView.setVisibility(View.GONE);
            }

            titleView.setText(target.getTitle());
            descriptionView.setText(target.getDescription());

            // The theme colour is read at bind time, so the buttons follow the current theme
            // rather than the one in place when the holder was made.
            final ThemeColor themeColor = ThemeColor.getThemeColor();
            // The buttons are removed before the null check, so a target without actions is left
            // with no buttons from an earlier bind.
            actionsView.removeAllViews();
            final List<CarouselTarget.CarouselAction> actions = target.getActions();
            if (actions == null) {
                return;
            }
            for (final CarouselTarget.CarouselAction action : actions) {
                final MaterialButton button = new MaterialButton(context);
                button.setText(action.getLabel());
                button.setBackgroundTintList(ColorUtils.createSolidColors(themeColor.getRegular(context)));
                button.setTextColor(themeColor.getReverse(context));
                // The lambda captures this action, so each button opens its own URL.
                button.setOnClickListener(v -> ContextHelper.openUrl(v.getContext(), action.getUrl()));
                // Each button takes the full width of the actions container and its own content
                // height.
                actionsView.addView(button, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
