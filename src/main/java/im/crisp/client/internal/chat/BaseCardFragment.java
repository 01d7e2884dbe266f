/*
 * Base for card screens shown as fragments. onCreate sets the card's enter and exit transitions
 * and routes back presses to dismissCard. onCreateView inflates a shared elevated shell and swaps
 * its ViewStub for the subclass layout named by getContentLayoutId. Subclasses decide what
 * dismissCard does, and setupCloseButton may only run after onCreateView, because the overlay
 * field is null until then.
 */
package im.crisp.client.internal.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.transition.TransitionInflater;

import im.crisp.client.R;

abstract class BaseCardFragment extends Fragment {
    private ViewGroup overlay;
    protected ViewStub contentStub;
    /**
     * Created enabled, so it takes back presses as soon as onCreate registers it, with no separate
     * setEnabled call needed.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) { // from class: im.crisp.client.internal.chat.BaseCardFragment.1
        @Override // androidx.activity.OnBackPressedCallback
        public void handleOnBackPressed() {
            BaseCardFragment.this.dismissCard();
        }
    };

    public BaseCardFragment() {
    }

    /**
     * Static entry point to the private onCloseClicked, which calls dismissCard and ignores the
     * clicked view.
     */
    public static void handleCloseClick(BaseCardFragment baseCardFragment, View view) {
        baseCardFragment.onCloseClicked(view);
    }

    public abstract int getContentLayoutId();

    public abstract void dismissCard();

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = requireContext();
        TransitionInflater transitionInflater = TransitionInflater.from(context);
        setEnterTransition(transitionInflater.inflateTransition(R.transition.crisp_sdk_elevated_card_enter));
        setExitTransition(transitionInflater.inflateTransition(R.transition.crisp_sdk_elevated_card_exit));
        // Passing the fragment as lifecycle owner makes the dispatcher use this callback only
        // while the fragment is at least started.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, this.backCallback);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View viewInflate = layoutInflater.inflate(R.layout.crisp_sdk_fragment_card_elevated, viewGroup, false);
        this.overlay = (ViewGroup) viewInflate.findViewById(R.id.crisp_sdk_card_overlay);
        ViewStub viewStub = (ViewStub) viewInflate.findViewById(R.id.crisp_sdk_card_content);
        this.contentStub = viewStub;
        // The layout must be set before inflate is called. A ViewStub inflates only once and then
        // leaves the hierarchy, so afterwards contentStub refers to a detached stub.
        viewStub.setLayoutResource(getContentLayoutId());
        this.contentStub.inflate();
        return viewInflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        // Detaches the callback from the dispatcher as the fragment is destroyed, so a later back
        // press cannot reach dismissCard.
        this.backCallback.remove();
        super.onDestroy();
    }

    private void onCloseClicked(View view) {
        dismissCard();
    }

    public void setupCloseButton() {
        this.overlay.setOnClickListener(new StartIconClickListener(0, this));
    }
}
