/*
 * Feeds a RecyclerView of GIF rows from a list of AnimationMessage items, each bound by
 * GifViewHolder, and shows ten placeholder rows while the list is empty.
 */
package im.crisp.client.internal.gif;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.content.AnimationMessage;

import java.util.ArrayList;
import java.util.List;

public final class GifAdapter extends RecyclerView.Adapter<GifViewHolder> {

    /**
     * Replaced as a whole by setGifs and empty at first, so the placeholder count applies until
     * GIFs arrive.
     */
    @NonNull
    private List<AnimationMessage> gifs;

    public GifAdapter() {
        super();

        this.gifs = new ArrayList<>(10);
    }

    /**
     * Keeps the caller's list without copying it and redraws every row.
     */
    public void setGifs(@NonNull List<AnimationMessage> gifs) {
        this.gifs = gifs;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = gifs.size();

        if (count <= 0) {
            // Return a default number of empty items, rather than be fully dependent on the items received.
            count = 10;
        }

        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull GifViewHolder holder, int position) {
        // With an empty list, positions 0 to 9 come from the placeholder count, so null is bound
        // instead of indexing the list, which would throw.
        holder.bind(gifs.isEmpty() ? null : gifs.get(position));
    }

    @NonNull
    @Override
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = R.layout.crisp_sdk_row_gif;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(layoutId, parent, false);

        return new GifViewHolder(view);
    }
}
