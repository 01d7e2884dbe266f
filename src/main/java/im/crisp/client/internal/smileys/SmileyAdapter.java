package im.crisp.client.internal.smileys;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.state.Smiley;

import java.util.List;

/**
 * Provides a list of smiley emoticons for rendering in a RecyclerView.
 *
 * This adapter binds a collection of {@link Smiley} objects to the view holders
 * responsible for rendering the smileys.
 */
public final class SmileyAdapter extends RecyclerView.Adapter<SmileyViewHolder> {

    /**
     * Holds the collection of smileys to be displayed.
     */
    private final List<Smiley> smileys;

    // ----------------------------------------
    // Constructors
    // ----------------------------------------

    /**
     * Creates a new adapter for smileys.
     *
     * @param smileys list of smiley events
     */
    public SmileyAdapter(List<Smiley> smileys) {
        // The list is kept by reference, not copied. Changes made to it elsewhere appear only
        // after the adapter is notified.
        this.smileys = smileys;
    }

    /**
     * Returns total number of smileys.
     *
     * @return smileys count
     */
    @Override
    public int getItemCount() {
        return smileys.size();
    }

    /**
     * Binds a smiley to its view holder.
     *
     * @param holder recycled view holder
     * @param position position in the list
     */
    @Override
    public void onBindViewHolder(SmileyViewHolder holder, int position) {
        // RecyclerView supplies a position within 0 to getItemCount() - 1 at bind time.
        Smiley smiley = smileys.get(position);
        holder.bind(smiley);
    }

    /**
     * Creates a view holder for a smiley item.
     *
     * @param parent parent container view
     * @param viewType item view type
     * @return new smiley view holder
     */
    @Override
    public SmileyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row XML's layout params are applied.
        View view = inflater.inflate(R.layout.crisp_sdk_row_smiley, parent, false);
        return new SmileyViewHolder(view);
    }
}
