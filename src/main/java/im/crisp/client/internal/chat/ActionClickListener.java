/*
 * Routes a click to one of several static handlers on the chat screens. The handler is chosen by a
 * code fixed when the listener is built, so one class serves many buttons. The clicked view is
 * passed through unchanged.
 */
package im.crisp.client.internal.chat;

import android.view.View;

import im.crisp.client.internal.ui.fragment.dialog.GalleryDialog;

final public class ActionClickListener implements View.OnClickListener {
    public final int action;

    public ActionClickListener(int available) {
        this.action = available;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ChannelsFragment.dismissOverlay(view);
                break;
            case 1:
                ChatGameFragment.onStopButtonClick(view);
                break;
            case 2:
                ChatMainFragment.handleReconnectClick(view);
                break;
            case 3:
                ChatMainFragment.handlePhoneContactClick(view);
                break;
            case 4:
                ChatMainFragment.handleEmailContactClick(view);
                break;
            case 5:
                ChatMainFragment.handleRefreshClick(view);
                break;
            case 6:
                ChatMainFragment.onSessionClick(view);
                break;
            // Any code other than 0 to 6, including a negative one, falls through to closing the
            // gallery dialog.
            default:
                GalleryDialog.onCloseClick(view);
                break;
        }
    }
}
