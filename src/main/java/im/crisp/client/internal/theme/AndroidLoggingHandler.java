/*
 * Redirects java.util.logging into the SDK's own log call. installHandler replaces every handler
 * on the root logger with the given one. After that, each record allowed by the handler's level
 * and filter is mapped to an SDK level and passed on under a name of at most 30 characters.
 */
package im.crisp.client.internal.theme;

import android.util.Log;

import androidx.annotation.NonNull;

import im.crisp.client.external.Crisp;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class AndroidLoggingHandler extends Handler {
  /**
   * Every existing root handler is removed first, so records are no longer printed by the previous
   * handlers and go only through the handler passed in.
   */
  public static void installHandler(@NonNull Handler androidLoggingHandler) {
    Logger rootLogger = LogManager.getLogManager().getLogger("");
    Handler[] handlers = rootLogger.getHandlers();
    for (Handler handler : handlers) {
      rootLogger.removeHandler(handler);
    }
    LogManager.getLogManager().getLogger("").addHandler(androidLoggingHandler);
  }

  @Override
  public void publish(@NonNull LogRecord logRecord) {
    // isLoggable applies this handler's own level and filter, so records below the set level are
    // dropped here.
    if (!isLoggable(logRecord)) {
      return;
    }
    // An anonymous logger has no name; its records go under the SDK's tag.
    String loggerName = logRecord.getLoggerName() != null ? logRecord.getLoggerName() : "Crisp";
    // Only the last 30 characters are kept; a 42-character name loses its first 12, which keeps
    // the more specific end of a dotted name.
    if (loggerName.length() > 30) {
      loggerName = loggerName.substring(loggerName.length() - 30);
    }
    try {
      im.crisp.client.external.Logger.Level level =
          im.crisp.client.external.Logger.Level.fromJavaLevel(logRecord.getLevel());
      // Java levels with no SDK mapping give null and the record is dropped silently.
      if (level != null) {
        Crisp.log(level, loggerName, logRecord.getMessage());
        if (logRecord.getThrown() != null) {
          // A thrown exception is logged as a second entry at the same level, holding its full
          // stack trace.
          Crisp.log(level, loggerName, Log.getStackTraceString(logRecord.getThrown()));
        }
      }
    } catch (RuntimeException e) {
      // A runtime failure while mapping or forwarding is reported as one ERROR entry with a fixed
      // tag, so it does not escape to the logging caller.
      Crisp.log(
          im.crisp.client.external.Logger.Level.ERROR,
          "AndroidLoggingHandler",
          "Error logging message (cause: " + e.getLocalizedMessage() + ")");
    }
  }

  /**
   * Nothing is buffered, so flush and close have nothing to do.
   */
  @Override
  public void flush() {
  }

  @Override
  public void close() {
  }
}
