/*
 * Lists helpdesk article summaries, one ArticleViewHolder each, and passes every new holder the
 * selection listener given at construction. The listener is held weakly, so holders created after
 * it has been collected receive null and their rows ignore taps.
 */
package im.crisp.client.internal.helpdesk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.compose.ArticleSummary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {

    @NonNull
    private final WeakReference<ArticleViewHolder.ArticleListener> listener;

    @NonNull
    private List<ArticleSummary.Article> articles;

    public ArticleAdapter(@Nullable ArticleViewHolder.ArticleListener listener) {
        super();
        this.listener = new WeakReference<>(listener);
        this.articles = new ArrayList<>();
    }

    /**
     * Keeps the list as given and redraws every row, with no per-item change detection.
     */
    public void setArticles(@NonNull List<ArticleSummary.Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
        holder.bind(articles.get(position));
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_helpdesk_article, parent, false);
        // Each holder receives the listener as it exists when the holder is created, and the
        // holder wraps it weakly again.
        return new ArticleViewHolder(view, listener.get());
    }
}
