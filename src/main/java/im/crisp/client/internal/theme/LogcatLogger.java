/*
 * Sends SDK log calls to Android Logcat, mapping each SDK level to the matching Log priority.
 */
package im.crisp.client.internal.theme;

import android.util.Log;

import androidx.annotation.NonNull;

import im.crisp.client.external.Logger;

public final class LogcatLogger implements Logger {
  @Override
  public void log(
      @NonNull String message,
      @NonNull Throwable throwable
  ) {
    // The message is used as the Logcat tag and the throwable's own message as the log text, with
    // its stack trace attached.
    Log.e(message, throwable.getMessage(), throwable);
  }

  @Override
  public void log(
      @NonNull Level level,
      @NonNull String tag,
      @NonNull String msg
  ) {
    switch (level) {
      // ASSERT shares the error priority.
      case ASSERT:
      case ERROR:
        Log.e(tag, msg);
        break;
      case WARN:
        Log.w(tag, msg);
        break;
      case INFO:
        Log.i(tag, msg);
        break;
      case DEBUG:
        Log.d(tag, msg);
        break;
      case VERBOSE:
        Log.v(tag, msg);
        break;
    }
  }
}
