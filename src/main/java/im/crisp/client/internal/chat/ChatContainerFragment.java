/*
 * Hosts one placeholder area and switches it between a main chat fragment, a game fragment and a
 * web-view fragment through the child fragment manager. Each child is added under its own tag, and
 * the later lookups rely on those tags. The game and web-view switchers hide the main fragment and
 * add a fresh child on top of it. showMainFragment removes whichever overlay is visible and shows
 * the main fragment again. Every switcher returns without doing anything once the manager's state
 * is saved.
 */
package im.crisp.client.internal.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import im.crisp.client.R;

public final class ChatContainerFragment extends Fragment {
    /**
     * Tags are the only way the switchers and visibility checks find existing children, so each
     * add must use the matching constant.
     */
    private static final String TAG_GAME = "im.crisp.client.chat.game";
    private static final String TAG_MAIN = "im.crisp.client.chat.main";
    private static final String TAG_WEBVIEW = "im.crisp.client.chat.webview";

    /**
     * Called only from onCreateView on a fresh creation. It places the main fragment in the
     * placeholder that the game and web-view fragments later share.
     */
    private void addMainFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ChatMainFragment mainFragment = new ChatMainFragment();
        transaction.add(R.id.crisp_sdk_fragment_chat_placeholder, mainFragment, TAG_MAIN);
        transaction.show(mainFragment);
        transaction.commit();
    }

    public boolean isGameVisible() {
        Fragment gameFragment = getChildFragmentManager().findFragmentByTag(TAG_GAME);
        return gameFragment != null && gameFragment.isVisible();
    }

    public boolean isWebViewShowing() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentByTag(TAG_WEBVIEW);
        return currentFragment != null && currentFragment.isVisible();
    }

    public void showMainFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // A commit after state is saved throws IllegalStateException, so the request is dropped
        // instead; calling it again after the host resumes has effect.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment currentFragment = fragmentManager.findFragmentByTag(TAG_GAME);
        // Only a visible game fragment is removed; one that is attached but hidden stays in place.
        if (currentFragment != null && currentFragment.isVisible()) {
            transaction.remove(currentFragment);
        }
        Fragment webViewFragment = fragmentManager.findFragmentByTag(TAG_WEBVIEW);
        if (webViewFragment != null && webViewFragment.isVisible()) {
            transaction.remove(webViewFragment);
        }
        Fragment target = fragmentManager.findFragmentByTag(TAG_MAIN);
        // If no main fragment was ever added under TAG_MAIN, nothing is shown and the placeholder
        // may end up empty.
        if (target != null && !target.isVisible()) {
            transaction.show(target);
        }
        transaction.commit();
    }

    public void showGameFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment currentFragment = fragmentManager.findFragmentByTag(TAG_MAIN);
        if (currentFragment != null && currentFragment.isVisible()) {
            // Main is hidden, not removed, so its state survives while the game covers it, and
            // showMainFragment can just show it again.
            transaction.hide(currentFragment);
        }
        Fragment target = fragmentManager.findFragmentByTag(TAG_GAME);
        // Any earlier game instance is removed whether or not it is visible, so each call starts a
        // new ChatGameFragment instead of reusing the old one.
        if (target != null) {
            transaction.remove(target);
        }
        ChatGameFragment gameFragment = new ChatGameFragment();
        transaction.add(R.id.crisp_sdk_fragment_chat_placeholder, gameFragment, TAG_GAME);
        transaction.show(gameFragment);
        transaction.commit();
    }

    public void showWebViewFragment(String webviewUrl) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment currentFragment = fragmentManager.findFragmentByTag(TAG_MAIN);
        if (currentFragment != null && currentFragment.isVisible()) {
            transaction.hide(currentFragment);
        }
        Fragment target = fragmentManager.findFragmentByTag(TAG_WEBVIEW);
        if (target != null) {
            // Same replace pattern as the game switch: the old web view goes and a new one is
            // built with the given URL.
            transaction.remove(target);
        }
        ChatWebViewFragment webViewFragment = new ChatWebViewFragment(webviewUrl);
        transaction.add(R.id.crisp_sdk_fragment_chat_placeholder, webViewFragment, TAG_WEBVIEW);
        transaction.show(webViewFragment);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.crisp_sdk_fragment_chat, container, false);
        // On a restore the fragment manager recreates the children itself, so adding main again
        // here would stack a second copy under the same tag.
        if (savedInstanceState == null) {
            addMainFragment();
        }
        return root;
    }
}
