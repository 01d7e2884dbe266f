package im.crisp.client.external;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.crisp.client.internal.theme.LogcatLogger;

/**
 * The SDK's static facade: the host configures it, and the SDK logs through it.
 */
public final class Crisp {

  /**
   * Where the SDK's log lines go; logcat until the host sets its own.
   */
  @NonNull
  private static Logger logger = new LogcatLogger();

  /**
   * The least severe level that is still written.
   */
  @NonNull
  private static Logger.Level logLevel = Logger.Level.WARN;

  private Crisp() {
  }

  /**
   * Sends the SDK's log lines to the given logger instead of logcat.
   */
  public static void setLogger(@NonNull Logger logger) {
    Crisp.logger = logger;
  }

  /**
   * Sets the least severe level that is still written.
   */
  public static void setLogLevel(@NonNull Logger.Level level) {
    logLevel = level;
  }

  @NonNull
  public static Logger.Level getLogLevel() {
    return logLevel;
  }

  /**
   * Writes a line when its level is at least as severe as the log level.
   */
  public static void log(@NonNull Logger.Level level, @NonNull String tag, @Nullable String message) {
    if (logLevel.isAtLeast(level)) {
      logger.log(level, tag, message);
    }
  }

  /**
   * Writes a throwable at error level.
   */
  public static void log(@NonNull String message, @Nullable Throwable throwable) {
    if (logLevel.isAtLeast(Logger.Level.ERROR)) {
      logger.log(message, throwable);
    }
  }

  public static void logError(@NonNull String message, @Nullable Throwable throwable) {
    log(message, throwable);
  }

  public static void logException(@NonNull String message, @Nullable Throwable throwable) {
    log(message, throwable);
  }
}
