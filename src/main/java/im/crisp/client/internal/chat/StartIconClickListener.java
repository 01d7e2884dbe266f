/*
 * Turns a view click into one of seven static handler calls across several chat fragments, with
 * kind choosing the handler and target cast to the type that handler expects.
 */
package im.crisp.client.internal.chat;

import android.view.View;

import im.crisp.client.internal.data.ChatMessage;

import java.util.List;

/**
 * Dispatches view clicks to fragment handlers selected by kind.
 */
public final class StartIconClickListener
        implements View.OnClickListener {
    /**
     * Not always a fragment: kind 1 expects a ChatMessage and the default case a List, so target's
     * class must match kind.
     */
    public final Object target;
    public final int kind;

    public StartIconClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 5 are fixed; every other value calls HeaderFragment.onChannelsClick with
        // target cast to a raw List.
        switch (kind) {
            case 0:
                BaseCardFragment.handleCloseClick((BaseCardFragment) target, view);
                break;
            case 1:
                ChatMainFragment.handleFormAlertClick((ChatMessage) target, view);
                break;
            case 2:
                ContentFragment.onHeaderClick((ContentFragment) target, view);
                break;
            case 3:
                FeedbackFragment.onSubmitClicked((FeedbackFragment) target, view);
                break;
            case 4:
                GifSearchFragment.handleClear((GifSearchFragment) target, view);
                break;
            case 5:
                HeaderFragment.onCloseClick((HeaderFragment) target, view);
                break;
            default:
                HeaderFragment.onChannelsClick((List) target, view);
                break;
        }
    }
}
