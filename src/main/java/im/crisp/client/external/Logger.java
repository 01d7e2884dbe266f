package im.crisp.client.external;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.logging.HttpLoggingInterceptor;

public interface Logger {
  void log(@NonNull Level level, @NonNull String tag, @Nullable String message);
  void log(@NonNull String message, @Nullable Throwable throwable);
  enum Level {
    /**
     * Log "assert" level.
     */
    ASSERT(7),
    /**
     * Log "error" level.
     */
    ERROR(6),
    /**
     * Log "warn" level.
     */
    WARN(5),
    /**
     * Log "info" level.
     */
    INFO(4),
    /**
     * Log "debug" level.
     */
    DEBUG(3),
    /**
     * Log "verbose" level.
     */
    VERBOSE(2);

    private final int level;

    /**
     * A higher number means more severe; isAtLeast compares these numbers.
     */
    Level(final int level) {
      this.level = level;
    }

    /**
     * Returns an integer value for each instance.
     * @return An integer representative of this instance.
     */
    public final int getLevel() {
      return level;
    }

    /**
     * Checks if is included in the specified level
     * @return An boolean value or level included.
     */
    public final boolean isAtLeast(@NonNull Level level) {
      // True when this level is at or below the given one, e.g. DEBUG(3).isAtLeast(WARN(5)) is
      // true and ERROR(6).isAtLeast(WARN) is false.
      return getLevel() <= level.getLevel();
    }

    /**
     * Returns corresponding HTTP logging level.
     * @return The HTTP logging level.
     */
    public final HttpLoggingInterceptor.Level toHttpLevel() {
      // Only INFO and the more verbose levels turn HTTP logging on, and only DEBUG and VERBOSE
      // include bodies.
      switch (this) {
        case INFO:
          return HttpLoggingInterceptor.Level.BASIC;
        case DEBUG:
        case VERBOSE:
          return HttpLoggingInterceptor.Level.BODY;
        case ASSERT:
        case ERROR:
        case WARN:
        default:
          return HttpLoggingInterceptor.Level.NONE;
      }
    }

    /**
     * Returns corresponding logging level in java.util.logging.
     * @return The JDK logging level.
     */
    public final java.util.logging.Level toJavaLevel() {
      switch (this) {
        case ASSERT:
        case ERROR:
          return java.util.logging.Level.SEVERE;
        case INFO:
          return java.util.logging.Level.INFO;
        case DEBUG:
          return java.util.logging.Level.FINEST;
        case VERBOSE:
          // VERBOSE maps to ALL, so it passes every JDK level filter.
          return java.util.logging.Level.ALL;
        case WARN:
        default:
          return java.util.logging.Level.WARNING;
      }
    }

    /**
     * Returns the string representation of this level.
     * @return The string representation of this level.
     */
    @Override
    public String toString() {
      switch (this) {
        case ERROR:
          return "ERROR";
        case INFO:
          return "INFO";
        case DEBUG:
          return "DEBUG";
        case VERBOSE:
          return "VERBOSE";
        case ASSERT:
          return "ASSERT";
        case WARN:
        default:
          return "WARN";
      }
    }

    /**
     * Returns {@link Level} corresponding to JRE java.util.logging.{@link java.util.logging.Level}
     * @return The bridged logging level with JDK.
     */
    @Nullable
    public static Level fromJavaLevel(@NonNull java.util.logging.Level level) {
      final int levelInt = level.intValue();
      // OFF must be checked first because its int value is the highest, and it would otherwise map
      // to ERROR. OFF has no counterpart, so callers must handle null.
      if (levelInt == java.util.logging.Level.OFF.intValue()) {
        return null;
      }
      // Thresholds are tested from highest to lowest, so ASSERT is never returned.
      if (levelInt >= java.util.logging.Level.SEVERE.intValue()) {
        return ERROR;
      }
      if (levelInt >= java.util.logging.Level.WARNING.intValue()) {
        return WARN;
      }
      if (levelInt >= java.util.logging.Level.INFO.intValue()) {
        return INFO;
      }
      // CONFIG, FINE, FINER, FINEST and any custom level between ALL and INFO map to DEBUG. Only
      // ALL reaches VERBOSE.
      if (levelInt > java.util.logging.Level.ALL.intValue()) {
        return DEBUG;
      }
      return VERBOSE;
    }
  }
}
