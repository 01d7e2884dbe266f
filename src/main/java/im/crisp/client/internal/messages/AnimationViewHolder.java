package im.crisp.client.internal.messages;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import im.crisp.client.R;
import im.crisp.client.internal.content.AnimationMessage;

/**
 * View holder for an animation message (a GIF): Glide loads and plays it from its URL.
 */
final class AnimationViewHolder extends MessageViewHolder {
    private final AppCompatImageView animationView;

    public AnimationViewHolder(@NonNull View view) {
        super(view);

        animationView = view.findViewById(R.id.crisp_sdk_animation_message);
        applyTheme(view.getContext());
    }

    /**
     * Glide.with(itemView) ties the load to the view's lifecycle; a null URL throws here.
     */
    public void bind(@NonNull AnimationMessage animation) {
        // into() on a recycled view replaces its earlier request.
        Glide.with(itemView)
                .load(animation.getUrl().toString())
                .into(animationView);
    }
}
