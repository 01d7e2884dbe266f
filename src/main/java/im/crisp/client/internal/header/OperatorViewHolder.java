/*
 * Binds one round avatar in the header, either an operator's picture or the website's, loading it
 * through Glide into an AvatarTarget and setting a matching tooltip and content description. The
 * requested pixel size is computed once and shared by all holders through a static field. Each
 * bind cancels the target's earlier request and resets the target before loading, so a recycled
 * view does not show a stale avatar.
 */
package im.crisp.client.internal.header;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import androidx.appcompat.widget.TooltipCompat;
import com.google.android.material.imageview.ShapeableImageView;


import im.crisp.client.internal.image.AvatarTarget;
import im.crisp.client.internal.data.Operator;
import im.crisp.client.internal.error.CrispException;
import im.crisp.client.internal.http.ConnectivityMonitor;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.theme.NameFormatter;
import im.crisp.client.internal.util.ColorUtils;
import im.crisp.client.internal.util.DensityUtils;
import im.crisp.client.internal.util.DrawableValidator;

final class OperatorViewHolder extends RecyclerView.ViewHolder {

    private final AvatarTarget avatarTarget;
    /**
     * Zero until the first holder is built, then 44dp converted with that first context's density
     * and reused by every later holder.
     */
    private static int avatarSize;

    public OperatorViewHolder(@NonNull View itemView) {
        super(itemView);

        Context context = itemView.getContext();

        if (avatarSize == 0) {
            // Load once
            avatarSize = DensityUtils.dpToPx(context, 44);
        }
        // The inflated row root is itself the image view, so the cast depends on that layout.
        ShapeableImageView avatar = (ShapeableImageView) itemView;
        avatar.setStrokeColor(
                ColorUtils.toColorStateList(ChatText.ThemeColor.getThemeColor().getRegular(context)));
        // One target per holder, reused on every bind; clear and reset prepare it again each time.
        this.avatarTarget = new AvatarTarget(avatar);
    }

    public void bind(Operator operator) {
        final String avatarUrl =
                DrawableValidator.getImageUrl(
                        DrawableValidator.Type.OPERATOR, operator.getUserId(), null, avatarSize);

        RequestManager requestManager = Glide.with(itemView);
        // Clearing before reset cancels the request still aimed at this target, so an older load
        // cannot complete into it after the new one starts.
        requestManager.clear(avatarTarget);
        avatarTarget.reset();

        RequestBuilder requestBuilder = requestManager
                .load(avatarUrl)
                .circleCrop();
        requestBuilder.into(avatarTarget);
        String nickname = operator.getNickname();
        Context context = itemView.getContext();
        // The same formatted name serves as both the content description and the tooltip.
        String description = NameFormatter.format(context, nickname);
        itemView.setContentDescription(description);
        TooltipCompat.setTooltipText(itemView, description);
    }

    /**
     * Called for the last row, with the count of operators that have no avatar shown.
     */
    public void bindWebsite(int remaining) {
        @Nullable String websiteAvatarUrl = null;
        // If the website id cannot be read, the URL stays null and the avatar is left empty rather
        // than the bind failing.
        try {
            websiteAvatarUrl =
                    DrawableValidator.getImageUrl(
                            DrawableValidator.Type.WEBSITE,
                            ConnectivityMonitor.getWebsiteId(),
                            null,
                            avatarSize);
        } catch (CrispException e) {
            // No website Id available
        }

        RequestManager requestManager = Glide.with(itemView);
        requestManager.clear(avatarTarget);
        avatarTarget.reset();
        // Without a URL nothing is loaded, so the target keeps the blank state set by clear and
        // reset.
        if (websiteAvatarUrl != null) {
            RequestBuilder requestBuilder = requestManager
                    .load(websiteAvatarUrl)
                    .circleCrop();
            requestBuilder.into(avatarTarget);
        }
        Context context = itemView.getContext();
        // For zero or negative counts the description is cleared, so a recycled holder drops the
        // label it had before.
        if (remaining > 0) {
            String description = ChatText.ChatTextResolver.resolve(context, remaining);
            itemView.setContentDescription(description);
            TooltipCompat.setTooltipText(itemView, description);
        } else {
            itemView.setContentDescription(null);
            TooltipCompat.setTooltipText(itemView, null);
        }
    }
}
