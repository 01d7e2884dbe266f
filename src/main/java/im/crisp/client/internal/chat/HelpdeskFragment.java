/*
 * Hosts the helpdesk in one placeholder view and switches between a search list and an article
 * detail held as child fragments, which it finds again by tag. The list is added once, on first
 * creation. showArticle hides the list and shows a detail, and showArticleList removes the detail
 * and shows the list again; the detail calls it on back. Both switches do nothing while the
 * fragment is detached or after its state is saved.
 */
package im.crisp.client.internal.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.crisp.client.R;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.util.FragmentUtils;

public final class HelpdeskFragment extends Fragment {

    /**
     * These tags let findFragmentByTag locate the children again, including after the child
     * manager restores them.
     */
    private static final String LIST_TAG = "im.crisp.client.helpdesk.list";
    private static final String DETAIL_TAG = "im.crisp.client.helpdesk.detail";

    // Default constructor
    public HelpdeskFragment() {}

    //region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.crisp_sdk_fragment_helpdesk, container, false);

        // First-time creation only
        if (savedInstanceState == null) {
            // After recreation the child manager restores the list itself, so adding it again
            // would put a second list in the placeholder.
            showHelpdeskList();
        }

        return viewRoot;
    }
    //endregion

    //region Internal
    private void showHelpdeskList() {
        if (!FragmentUtils.isAttached(this)) return;

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        HelpdeskSearchFragment listFragment = new HelpdeskSearchFragment();
        ft.add(R.id.crisp_sdk_fragment_helpdesk_placeholder, listFragment, LIST_TAG);
        ft.show(listFragment);
        ft.commit();
    }
    //endregion

    //region Public API — used by internal components
    public void showArticle(@NonNull ArticleSummary.Article article) {
        if (!FragmentUtils.isAttached(this)) return;

        FragmentManager fm = getChildFragmentManager();
        // Committing after state is saved throws IllegalStateException, so the switch is dropped
        // instead.
        if (fm.isStateSaved()) return;

        FragmentTransaction ft = fm.beginTransaction();
        Fragment listFragment = fm.findFragmentByTag(LIST_TAG);
        if (listFragment != null && listFragment.isVisible()) {
            ft.hide(listFragment);
        }
        Fragment detailFragment = fm.findFragmentByTag(DETAIL_TAG);
        // A visible detail is reused and only given the new article. Otherwise a new detail is
        // added to the same placeholder while the list is hidden.
        if (detailFragment instanceof HelpdeskDetailFragment && detailFragment.isVisible()) {
            ((HelpdeskDetailFragment) detailFragment).setArticle(article);
        } else {
            detailFragment = new HelpdeskDetailFragment(article);
            ft.add(R.id.crisp_sdk_fragment_helpdesk_placeholder, detailFragment, DETAIL_TAG);
            ft.show(detailFragment);
        }
        ft.commit();
    }

    public void showArticleList() {
        if (!FragmentUtils.isAttached(this)) return;

        FragmentManager fm = getChildFragmentManager();
        if (fm.isStateSaved()) return;

        FragmentTransaction ft = fm.beginTransaction();
        Fragment detailFragment = fm.findFragmentByTag(DETAIL_TAG);
        if (detailFragment != null && detailFragment.isVisible()) {
            // Removing rather than hiding destroys the detail, so its back callback and settings
            // listener go away with it.
            ft.remove(detailFragment);
        }
        Fragment listFragment = fm.findFragmentByTag(LIST_TAG);
        // The list was only hidden, so showing it brings it back as it was left.
        if (listFragment != null && !listFragment.isVisible()) {
            ft.show(listFragment);
        }
        ft.commit();
    }
    //endregion
}
