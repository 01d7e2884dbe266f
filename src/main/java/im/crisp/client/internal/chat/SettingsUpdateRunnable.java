/*
 * Runs one theme, progress or scroll update on an Object target, chosen by a code fixed at
 * construction, so the caller must pair each code with the matching target type.
 */
package im.crisp.client.internal.chat;

public final class SettingsUpdateRunnable implements Runnable {

    public final int action;
    public final Object container;

    public SettingsUpdateRunnable(int available, Object object) {
        this.action = available;
        this.container = object;
    }

    @Override
    public final void run() {
        // A mismatched target throws ClassCastException; any code outside 0 to 4, such as the 5
        // posted on resume, scrolls the messages list to the bottom.
        switch (action) {
            case 0:
                ((ChatGameListener) container).reapplyTheme();
                break;
            case 1:
                ((ChatWebViewListener) container).updateThemeColor();
                break;
            case 2:
                ((HelpdeskDetailListener) container).refreshTheme();
                break;
            case 3:
                ((SearchTask) container).showProgressOnTimer();
                break;
            case 4:
                ((SearchEventListener) container).applyTheme();
                break;
            default:
                ((MessagesEventListener) container).scrollToBottomIfAttached();
                break;
        }
    }
}
