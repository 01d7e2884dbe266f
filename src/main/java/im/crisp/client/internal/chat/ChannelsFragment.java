package im.crisp.client.internal.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.animation.ContainerTransition;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.header.ChannelAdapter;
import im.crisp.client.internal.model.SettingsHelper;

import java.util.Collections;
import java.util.List;

/**
 * Displays the list of available channels above an overlay that closes the list when tapped.
 */
public final class ChannelsFragment extends Fragment {

    /**
     * Adapter backing the recycler view with channel entries.
     */
    private ChannelAdapter adapter;

    /**
     * Root overlay layout used to dismiss the list when clicked.
     */
    private FrameLayout overlay;

    /**
     * Channel items to display.
     */
    private final List<SettingsHelper.ChannelItem> items;

    /**
     * Closes the channel list when the overlay is clicked.
     *
     * @param child clicked view
     */
    public static void dismissOverlay(View child) {
        closeChannels(child);
    }

    /**
     * Configures a full-surface overlay that dismisses the fragment.
     */
    private void setupOverlayClick() {
        overlay.setOnClickListener(new ActionClickListener(0));
    }

    /**
     * Asks the chat controller to hide the channels.
     *
     * @param child target child view
     */
    private static void closeChannels(View child) {
        ChatController.getInstance().notifyChannelsHidden();
    }

    /**
     * A public no-arg constructor lets the framework recreate the fragment. A recreated instance
     * shows an empty channel list.
     */
    public ChannelsFragment() {
        this.items = Collections.emptyList();
    }

    public ChannelsFragment(List<SettingsHelper.ChannelItem> items) {
        // The list is kept by reference and handed to the adapter in onAttach.
        this.items = items;
    }

    // ----------------------------------------
    // Lifecycle
    // ----------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the adapter already exists when the recycler is
        // bound.
        this.adapter = new ChannelAdapter(items);
    }

    /**
     * Configures the enter/exit transition used by the fragment.
     *
     * @param savedInstanceState retained state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One transition instance serves both entering and exiting.
        ContainerTransition transition = new ContainerTransition();
        setEnterTransition(transition);
        setExitTransition(transition);
    }

    /**
     * Inflates the channel list and wires click handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crisp_sdk_fragment_channels, container, false);

        this.overlay = view.findViewById(R.id.crisp_sdk_channels_overlay);

        RecyclerView recycler_channels = view.findViewById(R.id.crisp_sdk_channels_recycler);
        recycler_channels.setAdapter(adapter);

        // Must run after overlay is assigned above, since it registers the listener on that field.
        setupOverlayClick(); // Dismiss on overlay tap

        return view;
    }
}
