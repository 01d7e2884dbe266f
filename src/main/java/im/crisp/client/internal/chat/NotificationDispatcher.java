/*
 * One object answers two callbacks: a checked segmented button goes to HeaderFragment or
 * MediaFragment by kind, and a received push token goes to ContentFragment.sendToken.
 */
package im.crisp.client.internal.chat;

import android.content.Context;

import im.crisp.client.external.notification.CrispNotificationClient;
import im.crisp.client.internal.ui.views.CrispSegmentedButton;

/**
 * Dispatches notification token and segmented button callbacks to chat fragments.
 */
public final class NotificationDispatcher
        implements CrispNotificationClient.TokenListener,
        CrispSegmentedButton.OnButtonCheckedListener {
    public final Object target;
    public final int kind;

    /**
     * Takes kind before target, the reverse of the other dispatchers here.
     */
    public NotificationDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onButtonChecked(int buttonId) {
        // Only kind 1 reaches HeaderFragment; any other value casts target to MediaFragment.
        switch (kind) {
            case 1:
                HeaderFragment.onTabChecked((HeaderFragment) target, buttonId);
                break;
            default:
                MediaFragment.onToggleChecked((MediaFragment) target, buttonId);
                break;
        }
    }

    @Override
    public void onToken(String token) {
        // Ignores kind, and target must be a Context here or the cast fails.
        ContentFragment.sendToken((Context) target, token);
    }
}
