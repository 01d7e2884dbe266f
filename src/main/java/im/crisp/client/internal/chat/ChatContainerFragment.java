package im.crisp.client.internal.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import im.crisp.client.R;

/**
 * Hosts the chat, game and web view screens as child fragments in one placeholder and switches
 * between them by tag.
 */
public final class ChatContainerFragment extends Fragment {
    private static final String TAG_GAME = "im.crisp.client.chat.game";
    private static final String TAG_MAIN = "im.crisp.client.chat.main";
    private static final String TAG_WEBVIEW = "im.crisp.client.chat.webview";

    /**
     * Runs only on first creation; after a restore the child manager brings the main fragment back
     * itself, so adding again would give two with the same tag.
     */
    private void addMainFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        ChatMainFragment mainFragment = new ChatMainFragment();
        transaction.c(R.id.crisp_sdk_fragment_chat_placeholder, mainFragment, TAG_MAIN, 1);
        transaction.j(mainFragment);
        transaction.f(false);
    }

    public boolean isWebViewVisible() {
        Fragment webViewFragment = getChildFragmentManager().D(TAG_WEBVIEW);
        return webViewFragment != null && webViewFragment.isVisible();
    }

    public boolean isWebViewShowing() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment currentFragment = fragmentManager.D(TAG_WEBVIEW);
        return currentFragment != null && currentFragment.isVisible();
    }

    public void showMainFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Changing fragments after the state is saved would fail, so the request is dropped rather
        // than queued.
        if (fragmentManager.N()) {
            return;
        }
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        Fragment currentFragment = fragmentManager.D(TAG_GAME);
        if (currentFragment != null && currentFragment.isVisible()) {
            // Game and web view are removed, not hidden, so a later show builds a new one instead
            // of reusing the old instance.
            transaction.i(currentFragment);
        }
        Fragment currentFragment2 = fragmentManager.D(TAG_WEBVIEW);
        if (currentFragment2 != null && currentFragment2.isVisible()) {
            transaction.i(currentFragment2);
        }
        Fragment target = fragmentManager.D(TAG_MAIN);
        // Shows the main fragment that was hidden when the game or web view opened; nothing
        // happens if it was never added.
        if (target != null && !target.isVisible()) {
            transaction.j(target);
        }
        transaction.f(false);
    }

    public void showGameFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.N()) {
            return;
        }
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        Fragment currentFragment = fragmentManager.D(TAG_MAIN);
        if (currentFragment != null && currentFragment.isVisible()) {
            // Main is only hidden, so its view and state survive until showMainFragment brings it
            // back.
            transaction.h(currentFragment);
        }
        Fragment target = fragmentManager.D(TAG_GAME);
        if (target != null) {
            // Any earlier game fragment is removed first so only one fragment ever holds the game
            // tag.
            transaction.i(target);
        }
        ChatGameFragment target2 = new ChatGameFragment();
        transaction.c(R.id.crisp_sdk_fragment_chat_placeholder, target2, TAG_GAME, 1);
        transaction.j(target2);
        transaction.f(false);
    }

    public void showWebViewFragment(String webviewUrl) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.N()) {
            return;
        }
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        Fragment currentFragment = fragmentManager.D(TAG_MAIN);
        if (currentFragment != null && currentFragment.isVisible()) {
            transaction.h(currentFragment);
        }
        // A web view fragment is built fresh each call, so a new URL always replaces the one shown
        // before.
        Fragment target = fragmentManager.D(TAG_WEBVIEW);
        if (target != null) {
            transaction.i(target);
        }
        ChatWebViewFragment target2 = new ChatWebViewFragment(webviewUrl);
        transaction.c(R.id.crisp_sdk_fragment_chat_placeholder, target2, TAG_WEBVIEW, 1);
        transaction.j(target2);
        transaction.f(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.crisp_sdk_fragment_chat, container, false);
        if (savedInstanceState == null) {
            addMainFragment();
        }
        return root;
    }
}
