/*
 * Binds one chat message row in a RecyclerView. The constructor looks up the row's views once and
 * fills pixel sizes into static fields that every holder shares. bindMessage reads the stored
 * settings, starts a Glide load of the sender's avatar into an AvatarTarget and sets the sender's
 * name. The status methods switch the read and retry footers, and the layout methods set the
 * bottom margin and alignment. renderText renders markdown through Markwon and falls back to plain
 * auto-linked text if rendering throws.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.textview.MaterialTextView;

import im.crisp.client.R;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.image.AvatarTarget;
import im.crisp.client.internal.links.ViewLinkMovement;
import im.crisp.client.internal.markdown.TextRenderers;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.theme.NameFormatter;
import im.crisp.client.internal.util.ClickableLinks;
import im.crisp.client.internal.util.DensityUtils;
import im.crisp.client.internal.util.DrawableValidator;

import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonPlugin;

import org.commonmark.node.Node;

import java.net.URL;
import java.util.List;
import java.util.Objects;

/**
 * Base holder whose protected fields and overridable reset and focusInput let subclasses add their
 * own content; reset and focusInput do nothing here.
 */
class MessageViewHolder extends RecyclerView.ViewHolder {

    // region Fields
    private static int maxTextWidth;
    /**
     * Sizes are static, so the first holder's context sets them for all holders created later in
     * the process.
     */
    private static int avatarSize;
    /**
     * Protected so subclasses can use it; it holds the margin used for rows at the list edge.
     */
    protected static int largeMargin;
    private static int defaultMargin;
    private static int extraMargin;
    private static int compactMargin;
    protected final AppCompatImageView avatarView;
    private final LinearLayoutCompat lineLayout;
    protected final MaterialTextView nicknameView;
    protected final ViewGroup contentView;
    private final ViewGroup statusContainer;
    private final ViewGroup readStatusView;
    private final TextView readTextView;
    private final ViewGroup errorStatusView;
    private final TextView errorTextView;
    /**
     * Wraps avatarView so bindMessage can clear a pending Glide load and reset the target before
     * starting a new one.
     */
    private final AvatarTarget avatarTarget;
    // endregion Fields

    // region Constructors
    public MessageViewHolder(View itemView) {
        super(itemView);
        // If any size is still zero, every size is computed again from this view's context.
        if (
                avatarSize == 0
                        || maxTextWidth == 0
                        || compactMargin == 0
                        || defaultMargin == 0
                        || extraMargin == 0
                        || largeMargin == 0
        ) {
            Context context = itemView.getContext();
            avatarSize = DensityUtils.dpToPx(context, 32);
            maxTextWidth = DensityUtils.dpToPx(context, 140);
            compactMargin = DensityUtils.dpToPx(context, 6);
            defaultMargin = DensityUtils.dpToPx(context, 14);
            // extraMargin and largeMargin get the same 22dp value.
            extraMargin = largeMargin = DensityUtils.dpToPx(context, 22);
        }
        // These lookups need the inflated layout to contain each id; findViewById returns null for
        // an id it lacks.
        avatarView = itemView.findViewById(R.id.crisp_sdk_message_operator_avatar);
        avatarTarget = new AvatarTarget(avatarView);
        lineLayout = itemView.findViewById(R.id.crisp_sdk_message_line);
        nicknameView = itemView.findViewById(R.id.crisp_sdk_message_operator_nickname);
        contentView = itemView.findViewById(R.id.crisp_sdk_message_content);
        statusContainer = itemView.findViewById(R.id.crisp_sdk_message_status);
        errorStatusView = itemView.findViewById(R.id.crisp_sdk_message_status_error);
        errorTextView = itemView.findViewById(R.id.crisp_sdk_message_status_error_text);
        readStatusView = itemView.findViewById(R.id.crisp_sdk_message_status_read);
        readTextView = itemView.findViewById(R.id.crisp_sdk_message_status_read_text);
    }
    // endregion Constructors

    // region Message display
    public final void bindMessage(MessageAuthor operator) {
        Context context = itemView.getContext();
        // Without stored settings the method returns at once, so a recycled holder keeps the
        // avatar and name it showed before.
        SettingsEvent settings = DiskStore.getInstance(context).getSettings();
        if (settings == null) {
            // Preconditions not satisfied. Skip rendering.
            return;
        }
        // One flag picks both the avatar type and the rule for the fallback name.
        boolean isWebsite = operator.isWebsite();
        // Load avatar image
        final URL avatar = operator.getAvatar();
        // The author's own avatar URL, if any, goes to getAvatarUrl along with the id and the
        // pixel size.
        String oldUrl = avatar != null ? avatar.toExternalForm() : null;
        String url;
        // The operator branch needs a user id; requireNonNull throws NullPointerException if it is
        // null.
        if (isWebsite) {
            // Default avatar for the web site
            url = DrawableValidator.getAvatarUrl(DrawableValidator.UrlType.WEBSITE, settings.getWebsiteId(), oldUrl, avatarSize);
        } else {
            // Default avatar for the operator
            url = DrawableValidator.getAvatarUrl(DrawableValidator.UrlType.OPERATOR, Objects.requireNonNull(operator.getUserId()), oldUrl, avatarSize);
        }
        // Load the image
        RequestManager requestManager = Glide.with(itemView);
        // Clearing the old request before resetting and reloading keeps a slow earlier load from
        // landing in a recycled row.
        requestManager.clear(avatarTarget);
        avatarTarget.reset();
        RequestBuilder genericRequest = requestManager.load(url).circleCrop();
        genericRequest.into(avatarTarget);
        // Set sender name
        String nickname = operator.getNickname();
        String senderName;
        // A website sender shows its nickname or, if that is null, settings.website; an operator's
        // nickname goes through NameFormatter even when it is null.
        if (isWebsite) {
            if (nickname != null) {
                senderName = nickname;
            } else {
                // Fallback nickname
                senderName = settings.website;
            }
        } else {
            senderName = NameFormatter.formatName(context, nickname);
        }
        nicknameView.setText(senderName);
    }

    /**
     * INVISIBLE keeps the avatar's space so content stays in line with rows that show it, while
     * GONE removes the nickname's space.
     */
    public void setSenderVisible(boolean visible) {
        avatarView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        nicknameView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The read and retry texts are resolved from the given context each time this is called.
     */
    public void applyTheme(Context context) {
        // Display status text
        readTextView.setText(ChatText.ChatTextResolver.getReadInfoText(context));
        // Display error message
        errorTextView.setText(NameFormatter.formatText(ChatText.ChatTextResolver.getRetryErrorText(context)));
    }

    /**
     * Passes visible as waitingRetryDisplay and actualVisibility as error. The retry footer shows
     * only for (true, false); every other pair hides the whole footer.
     */
    public final void setStatusVisible(boolean visible, boolean actualVisibility) {
        applyStatusVisibility(false, false, visible, actualVisibility);
    }

    /**
     * seenByOperator wins first, then waitingRetryDisplay without error, then everything is
     * hidden. Example: seenByOperator true with waitingRetry false makes the read view visible but
     * leaves its container GONE, so nothing shows.
     */
    public final void applyStatusVisibility(boolean seenByOperator, boolean waitingRetry, boolean waitingRetryDisplay, boolean error) {
        // Message status line
        if (seenByOperator) {
            // Show operator indicator
            readStatusView.setVisibility(View.VISIBLE);
            // Hide failure indicator
            errorStatusView.setVisibility(View.GONE);
            // Show message footer line
            statusContainer.setVisibility(waitingRetry ? View.VISIBLE : View.GONE);
        } else if (waitingRetryDisplay && !error) {
            // Show failure indicator
            errorStatusView.setVisibility(View.VISIBLE);
            // Hide operator indicator
            readStatusView.setVisibility(View.GONE);
            // Show footer line
            statusContainer.setVisibility(View.VISIBLE);
        } else {
            // Hide operator indicator
            readStatusView.setVisibility(View.GONE);
            // Hide failure indicator
            errorStatusView.setVisibility(View.GONE);
            // Hide footer line
            statusContainer.setVisibility(View.GONE);
        }
    }
    // endregion Message display

    // region Layout/theme update
    public void updateBottomMargin(final boolean isSameSender, final boolean isAtEdge) {
        // The cast needs the row to be laid out by a RecyclerView.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The edge case comes first. An edge row gets largeMargin, a row before the same sender
        // gets defaultMargin and any other row gets compactMargin.
        if (isAtEdge) {
            params.bottomMargin = largeMargin;
        } else if (isSameSender) {
            params.bottomMargin = defaultMargin;
        } else {
            params.bottomMargin = compactMargin;
        }
        itemView.setLayoutParams(params);
        itemView.invalidate();
    }

    /**
     * true pushes the line's content to the end side, false to the start side.
     */
    public void setAligned(boolean isAligned) {
        // Aligns the content of the message line
        lineLayout.setGravity(isAligned ? Gravity.END : Gravity.START);
        lineLayout.invalidate();
    }

    public void reset() {
        // Do nothing by default
    }

    /**
     * Holders with a text input override this to focus it and show the keyboard.
     */
    public void focusInput() {
        // Do nothing by default
    }

    public final void renderText(View textView, int colorLink, int colorPre, TextView target, String text) {
        // Clears the auto-link mask and movement method that an earlier fallback render may have
        // left on a recycled view.
        target.setLinksClickable(false);
        try {
            target.setAutoLinkMask(0);
            target.setMovementMethod(null);
            Markwon parser = TextRenderers.create(itemView.getContext(), textView, colorLink, colorPre);
            Node parsedText = parser.parse(text);
            // Text containing blocks gets a minimum width
            boolean hasBlocks = TextRenderers.hasBlocks(parsedText);
            // Example: with 10 px padding on each side and a maxTextWidth of 280 px, text with
            // blocks gets a 300 px minimum; other text gets 0.
            target.setMinWidth(hasBlocks ? target.getPaddingStart() + maxTextWidth + target.getPaddingEnd() : 0);
            Spanned renderedText = parser.render(parsedText);
            // Each plugin's beforeSetText runs before setText and its afterSetText runs after it,
            // so plugins can prepare spans and then attach to the laid-out view.
            List<? extends MarkwonPlugin> listeners = parser.getPlugins();
            for (MarkwonPlugin listener : listeners) {
                listener.beforeSetText(target, renderedText);
            }
            target.setText(renderedText, TextView.BufferType.SPANNABLE);
            for (MarkwonPlugin listener : listeners) {
                listener.afterSetText(target);
            }
        } catch (Throwable throwable) {
            // Fallback to simple text rendering
            target.setAutoLinkMask(Linkify.WEB_URLS);
            target.setMovementMethod(new ViewLinkMovement(textView));
            target.setMinWidth(0);
            target.setText(text);
            // Runs after setText so it works on the links Linkify has just added.
            ClickableLinks.makeLinksClickable(target);
        }
    }
    // endregion Layout/theme update
}
