/*
 * Debounced search job that the fragment's Timer runs on its background thread: it posts
 * showProgress to the main thread, records the query as the fragment's current one, then passes it
 * to ChatController.sendMessageText.
 */
package im.crisp.client.internal.chat;

import androidx.annotation.NonNull;

import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.util.MainThread;

import java.util.TimerTask;

class SearchTask extends TimerTask {

    @NonNull
    final HelpdeskSearchFragment owner;

    @NonNull
    final String query;

    public SearchTask(@NonNull HelpdeskSearchFragment owner, @NonNull String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public void run() {
        MainThread.post(() -> showProgressOnTimer());
        owner.setSearchQuery(query);
        ChatController.getInstance().sendMessageText(query);
    }

    void showProgressOnTimer() {
        owner.showProgress();
    }
}
