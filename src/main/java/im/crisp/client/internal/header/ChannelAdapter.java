/*
 * Lists the chat header's channel buttons, with one ChannelViewHolder per ChannelItem, in the
 * order of the list given at construction.
 */
package im.crisp.client.internal.header;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.model.SettingsHelper.ChannelItem;

import java.util.List;

public final class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

    @NonNull
    private final List<ChannelItem> channels;

    public ChannelAdapter(@NonNull List<ChannelItem> channels) {
        super();

        this.channels = channels;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        holder.bind(channels.get(position));
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of this layout must be a MaterialButton, because ChannelViewHolder casts
        // itemView to one.
        int layoutId = R.layout.crisp_sdk_row_channel;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutId, parent, false);
        return new ChannelViewHolder(view);
    }
}
