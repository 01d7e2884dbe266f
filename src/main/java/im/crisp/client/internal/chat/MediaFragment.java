/*
 * Card fragment that holds a smileys pane and a GIF search pane and switches between them with a
 * two-button segmented toggle. Both child fragments are added once into their placeholders and are
 * then only hidden or shown, so each keeps its state while the other is visible. The toggle's
 * checked id, whether it comes from the toggle's own listener or from onToggleChecked, goes
 * through selectTab, which sets currentTab and refreshes the containers.
 */
package im.crisp.client.internal.chat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.theme.ChatText.ChatTextResolver;
import im.crisp.client.internal.theme.ChatText.ThemeColor;
import im.crisp.client.internal.ui.views.CrispSegmentedButton;

public final class MediaFragment extends BaseCardFragment {

    /**
     * The two panes; currentTab holds the one that is visible.
     */
    public enum Tab {
        SMILEYS,
        GIFS
    }

    /**
     * Defaults to SMILEYS and is not written to saved state.
     */
    @NonNull
    private Tab currentTab = Tab.SMILEYS;

    private CrispSegmentedButton toggleButton;
    private MaterialButton smileysButton;
    private MaterialButton gifsButton;
    private FrameLayout smileysContainer;
    private FrameLayout gifsContainer;

    @LayoutRes
    @Override
    public int getContentLayoutId() {
        return R.layout.crisp_sdk_fragment_media;
    }

    // <editor-fold desc="View Lifecylce">

    @Nullable
    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState
    ) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toggleButton = view.findViewById(R.id.crisp_sdk_media_toggle_button);
        smileysButton = view.findViewById(R.id.crisp_sdk_media_smileys_button);
        gifsButton = view.findViewById(R.id.crisp_sdk_media_gifs_button);
        smileysContainer = view.findViewById(R.id.crisp_sdk_fragment_smileys_placeholder);
        gifsContainer = view.findViewById(R.id.crisp_sdk_fragment_gifs_placeholder);
        // Add the tab fragments on first creation only
        if (savedInstanceState == null) {
            // After recreation the child FragmentManager restores both fragments itself, so adding
            // them again would create duplicates.
            addTabFragments();
        }
        // Render initial state
        toggleButton.selectButton(R.id.crisp_sdk_media_smileys_button);
        // The containers are set from currentTab directly, because the toggle listener is only
        // wired afterwards in setupCloseButton.
        updateContainerVisibility();
        applyButtonColors(requireContext());
        // Must run after the lookups above, because the override uses toggleButton.
        setupCloseButton();
        return view;
    }

    @Override
    public void setupCloseButton() {
        super.setupCloseButton();
        // Every change of the checked button reaches selectTab with the checked id.
        toggleButton.setOnButtonCheckedListener(this::selectTab);
    }

    // </editor-fold desc="View Lifecylce">

    // <editor-fold desc="Tabs">

    /**
     * Entry point for NotificationDispatcher, which forwards the toggle's checked button.
     */
    public static void onToggleChecked(MediaFragment fragment, int checkedId) {
        // Takes the same path as the toggle's own listener.
        fragment.selectTab(checkedId);
    }

    private void selectTab(int checkedId) {
        // Ids other than the two buttons leave currentTab unchanged but still refresh the
        // containers.
        if (checkedId == R.id.crisp_sdk_media_smileys_button) {
            currentTab = Tab.SMILEYS;
        } else if (checkedId == R.id.crisp_sdk_media_gifs_button) {
            currentTab = Tab.GIFS;
        }
        updateContainerVisibility();
    }

    private void addTabFragments() {
        FragmentManager manager = getChildFragmentManager();
        // Both children go into one transaction, so they are committed together.
        FragmentTransaction transaction = manager.beginTransaction();
        SmileysFragment smileys = new SmileysFragment();
        transaction.add(R.id.crisp_sdk_fragment_smileys_placeholder, smileys);
        GifSearchFragment gifs = new GifSearchFragment();
        transaction.add(R.id.crisp_sdk_fragment_gifs_placeholder, gifs);
        transaction.commit();
    }

    private void updateContainerVisibility() {
        switch (currentTab) {
            case SMILEYS:
                // The other container is hidden before this one is shown; both child fragments
                // stay added.
                gifsContainer.setVisibility(View.GONE);
                smileysContainer.setVisibility(View.VISIBLE);
                return;
            case GIFS:
                smileysContainer.setVisibility(View.GONE);
                gifsContainer.setVisibility(View.VISIBLE);
        }
    }

    // </editor-fold desc="Tabs">

    // <editor-fold desc="Theme">

    private void applyButtonColors(@NonNull Context context) {
        // Both buttons share the same background and text color lists, so their checked and
        // unchecked looks come from the ColorStateList states.
        @NonNull ColorStateList background = ThemeColor.getSegmentedMediaBackgroundColor(context);
        @NonNull ColorStateList foreground = ThemeColor.getSegmentedMediaTextColor(context);
        smileysButton.setBackgroundTintList(background);
        smileysButton.setTextColor(foreground);
        smileysButton.setText(ChatTextResolver.getSmileysSelectorLabel(context));
        gifsButton.setBackgroundTintList(background);
        gifsButton.setTextColor(foreground);
        gifsButton.setText(ChatTextResolver.getGifsSelectorLabel(context));
    }

    // </editor-fold desc="Theme">

    @Override
    public void dismissCard() {
        // Only turns off the typing flag via ChatController.sendTyping(false); no view or tab
        // state changes here.
        ChatController.getInstance().sendTyping(false);
    }
}
