/*
 * Packages a target, a kind and one payload so that a single static handler call can be deferred
 * and run later, for example after posting to another thread. run casts both target and argument
 * to the types the chosen case expects, so each caller must pair a kind with a matching target and
 * payload, or a ClassCastException is thrown at run time. Kinds 0 to 15 reach chat fragment, chat
 * listener, GIF search, header, search and messages handlers; anything else refreshes banners on
 * ChatMainFragment.
 */
package im.crisp.client.internal.chat;

import android.content.Context;

import im.crisp.client.internal.compose.ArticleSuggestedEvent;
import im.crisp.client.internal.compose.ArticleSummary;
import im.crisp.client.internal.content.FileMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.state.Smiley;

import java.util.List;

/**
 * Routes event payloads to their corresponding UI-side handlers.
 */
public final class PayloadRunnable implements Runnable {
    /**
     * Runtime class must match the kind: ChatFragmentListener for 0 to 2, ChatListener for 3 to 7,
     * and so on per case.
     */
    public final Object target;
    public final int kind;
    /**
     * Expected type varies per kind, for example a Throwable for kind 3 or a Context for the
     * default case.
     */
    public final Object argument;

    public PayloadRunnable(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ChatFragmentListener.insertTextSnippet((ChatFragmentListener) target, (Smiley) argument);
                break;
            case 1:
                ChatFragmentListener.applySettings((ChatFragmentListener) target, (SettingsEvent) argument);
                break;
            case 2:
                ChatFragmentListener.applySessionJoined((ChatFragmentListener) target, (SessionJoinedEvent) argument);
                break;
            case 3:
                ChatListener.onFailure((ChatListener) target, (Throwable) argument);
                break;
            case 4:
                // List casts are raw, so element types are not checked at this cast and a wrong
                // element type only fails later, where elements are used.
                ChatListener.onChannelsReceived((ChatListener) target, (List) argument);
                break;
            case 5:
                ChatListener.onGalleryRequested((ChatListener) target, (FileMessage) argument);
                break;
            case 6:
                ChatListener.onSessionJoined((ChatListener) target, (SessionJoinedEvent) argument);
                break;
            case 7:
                ChatListener.onArticleSelected((ChatListener) target, (ArticleSummary.Article) argument);
                break;
            case 8:
                GifSearchEventListener.onSuggestionsLoaded((GifSearchEventListener) target, (List) argument);
                break;
            case 9:
                HeaderEventListener.handleAvailability((HeaderEventListener) target, (ArticleSummary) argument);
                break;
            case 10:
                SearchEventListener.renderResultsStatic((SearchEventListener) target, (ArticleSummary) argument);
                break;
            case 11:
                SearchEventListener.renderSuggestionStatic((SearchEventListener) target, (ArticleSuggestedEvent) argument);
                break;
            case 12:
                MessagesEventListener.dispatchMessageList((MessagesEventListener) target, (List) argument);
                break;
            case 13:
                MessagesEventListener.dispatchSessionJoined((MessagesEventListener) target, (SessionJoinedEvent) argument);
                break;
            case 14:
                MessagesEventListener.dispatchMessageUpdate((MessagesEventListener) target, (ContactChannel.ChatStorageEntry) argument);
                break;
            case 15:
                MessagesEventListener.dispatchSettingsEvent((MessagesEventListener) target, (SettingsEvent) argument);
                break;
            // Any kind outside 0 to 15 lands here, so an unintended kind calls refreshBannersFor
            // and throws ClassCastException unless target and argument happen to fit.
            default:
                ChatMainFragment.refreshBannersFor((ChatMainFragment) target, (Context) argument);
                break;
        }
    }
}
