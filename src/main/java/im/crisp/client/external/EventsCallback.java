/*
 * Listener the host app implements to learn when chat opens or closes, when messages are sent or
 * received, and when sessions load.
 */
package im.crisp.client.external;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.external.data.message.Message;

public interface EventsCallback {
  void onChatOpened();
  void onChatClosed();
  void onMessageSent(@NonNull Message message);
  void onMessageReceived(@NonNull Message message);
  void onSessionLoaded(@Nullable String sessionId);
}
