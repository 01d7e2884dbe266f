/*
 * Shows one helpdesk article row with a theme-tinted icon, the article title and its excerpt, and
 * reports a tap to an ArticleListener. The listener is held weakly, so a tap after it has been
 * collected does nothing.
 */
package im.crisp.client.internal.helpdesk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;

import im.crisp.client.R;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.theme.ChatText;
import im.crisp.client.internal.util.ColorUtils;

import java.lang.ref.WeakReference;

public final class ArticleViewHolder extends RecyclerView.ViewHolder {

    /**
     * The icon tint is set once in the constructor; bind changes only the texts and the click
     * handler.
     */
    private final ImageView icon;
    private final MaterialTextView title;
    private final MaterialTextView description;

    @NonNull private final WeakReference<ArticleListener> listener;

    public ArticleViewHolder(@NonNull View root, @Nullable ArticleListener listener) {
        super(root);
        this.icon = root.findViewById(R.id.crisp_sdk_helpdesk_article_icon);
        this.title = root.findViewById(R.id.crisp_sdk_helpdesk_article_title);
        this.description = root.findViewById(R.id.crisp_sdk_helpdesk_article_description);
        this.listener = new WeakReference<>(listener);

        Context context = root.getContext();
        tintIcon(context);
    }

    /**
     * Every state of the icon uses the single theme colour.
     */
    private void tintIcon(Context context) {
        @ColorInt
        int regularColor = ChatText.ThemeColor.getThemeColor().getRegular(context);
        ColorStateList iconColorStateList = ColorUtils.toColorStateList(regularColor);
        icon.setImageTintList(iconColorStateList);
    }

    public void bind(ArticleSummary.Article article) {
        title.setText(article.getTitle());
        description.setText(article.getExcerpt());

        // Setting a new listener on each bind makes a recycled row report the article it now
        // shows, not an earlier one.
        itemView.setOnClickListener(view -> onArticleClicked(article, view));
    }

    @SuppressWarnings({"unused", "SameParameterValue"})
    private void onArticleClicked(ArticleSummary.Article article, View view) {
        // Looked up at tap time; null means the listener is gone and the tap is dropped.
        ArticleListener listener = this.listener.get();
        if (listener != null) {
            listener.onArticleSelected(article);
        }
    }

    /**
     * Receives the article of the tapped row, called from the row's click listener.
     */
    public interface ArticleListener {
        void onArticleSelected(ArticleSummary.Article article);
    }
}
