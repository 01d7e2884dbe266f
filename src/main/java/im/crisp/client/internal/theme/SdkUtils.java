/*
 * Static helpers that gather device, app and locale details and create identifiers for the SDK.
 * Several read the application context from Crisp.getContext() and fall back to an unknown or
 * empty result when it is null. The request-id counter is a static field shared by every caller in
 * the process.
 */
package im.crisp.client.internal.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import androidx.core.content.pm.PackageInfoCompat;

import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.outbound.StorageSyncUpdateRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public final class SdkUtils {
  /**
   * Appended to the host package name, so each app gets its own upload file provider authority.
   */
  private static final String FILE_PROVIDER_SUFFIX = ".im.crisp.client.uploadfileprovider";

  /**
   * Random parts of request ids fall between 0 and 99,999.
   */
  private static final int ID_RANDOM_BOUND = 100_000;
  /**
   * Starts at 0 and is pre-incremented, so the first request id ends in 1; it resets only when the
   * process restarts.
   */
  private static int sequence = 0;

  @SuppressLint("SimpleDateFormat")
  private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

  @NonNull
  public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
  @NonNull
  public static final Date MAX_DATE = new Date(Long.MAX_VALUE);

  /**
   * All reserved ids are negative, so they fall outside the ids generateId makes for non-negative
   * epoch times.
   */
  public static final long GREETING_ID = -10001L;
  public static final long CONTACT_ASK_ID = -10002L;
  public static final long TYPING_ID = -10003L;
  public static final long GAME_PICKER_ID = -10004L;
  public static final long RATING_PICKER_ID = -10005L;
  public static final long FEEDBACK_SUBMITTED_ID = -10006L;
  public static final long NOTIFICATION_PICKER_ID = -10007L;
  private static final List<Long> SPECIAL_IDS = Arrays.asList(
      GREETING_ID, CONTACT_ASK_ID, TYPING_ID, GAME_PICKER_ID,
      RATING_PICKER_ID, FEEDBACK_SUBMITTED_ID, NOTIFICATION_PICKER_ID
  );

  @NonNull
  public static String nowTimestamp() {
    return TIMESTAMP_FORMAT.format(new Date());
  }

  @NonNull
  public static List<String> getLocaleTagsWithCountry() {
    return getLocaleTags(false);
  }

  public static int getTimezoneOffsetMinutes() {
    TimeZone timeZone = TimeZone.getDefault();
    // The offset is for the current instant, so daylight saving is included; UTC+5:30 gives
    // 19,800,000 ms, which is 330 minutes, and zones west of UTC give negative values.
    return timeZone.getOffset(new Date().getTime()) / 1000 / 60;
  }

  @NonNull
  public static String getUserAgent() {
    Context context = Crisp.getContext();
    if (context == null) {
      return "<unknown>";
    }
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      String app = context.getApplicationInfo().loadLabel(packageManager).toString();
      int majorBuildVersion;
      long versionCode;
      // Newer devices read the full 64-bit version code; older ones read the int field, which
      // leaves the upper half at zero.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        versionCode = PackageInfoCompat.getLongVersionCode(packageInfo);
      } else {
        versionCode = packageInfo.versionCode;
      }
      // The upper 32 bits hold the major part and the cast to int keeps the lower 32 bits. A code
      // of 42 gives major 0, so the result looks like App/42 (Version release (Build
      // incremental)).
      majorBuildVersion = (int) (versionCode >> 32);
      long build = (int) versionCode;
      // A zero major part is left out, leaving no leading 0. in the string.
      String build_major = majorBuildVersion != 0 ? (majorBuildVersion + ".") : "";
      String version = Build.VERSION.RELEASE;
      String build_minor = Build.VERSION.INCREMENTAL;
      return new StringBuilder().append(app).append('/').append(build_major)
          .append(build).append(" (Version ").append(version).append(" (Build ").append(build_minor)
          .append("))").toString();
    } catch (PackageManager.NameNotFoundException e) {
      Crisp.log(
          Logger.Level.WARN,
          "Crisp",
          "Unable to retrieve app versionCode, set userAgent to <unknown>"
      );
      return "<unknown>";
    }

  }

  public static boolean isRtl() {
    // Direction comes from the default Locale, not from any view's configuration.
    return (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);
  }

  /**
   * Get a list of language tags for the current configuration.
   *
   * @param langOnly if <code>true</code> only language part will be returned, without country codes
   * @return list of language tags for the current configuration
   */
  @NonNull
  public static List<String> getLocaleTags(boolean langOnly) {
    Context context = Crisp.getContext();
    if (context == null) {
      return Collections.emptyList();
    }

    // From API N every configured locale is listed in priority order; before that only the single
    // configuration locale is used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      LocaleList locales = context.getResources().getConfiguration().getLocales();
      int size = locales.size();
      ArrayList<String> languages = new ArrayList<>(size);
      for (int i = 0; i < size; i++) {
        Locale locale = locales.get(i);
        final String language = locale.getLanguage();
        final String country = locale.getCountry();
        if (!language.isEmpty()) {
          // A locale fr with country FR gives fr-FR, or just fr when langOnly is set or the
          // country is empty; locales with an empty language are skipped.
          languages.add(new StringBuilder(language).append((langOnly || country.isEmpty()) ? "" : "-" + country).toString());
        }
      }
      return languages;
    } else {
      ArrayList<String> languages = new ArrayList<>(1);
      Locale locale = context.getResources().getConfiguration().locale;
      final String language = locale.getLanguage();
      final String country = locale.getCountry();
      if (!language.isEmpty()) {
        languages.add(new StringBuilder(language).append((langOnly || country.isEmpty()) ? "" : "-" + country).toString());
      }
      return languages;
    }
  }

  @NonNull
  public static String getFileProviderAuthority(@NonNull Context context) {
    return context.getPackageName() + FILE_PROVIDER_SUFFIX;
  }

  /**
   * Returns the host application name
   *
   * @return The host application name
   */
  @NonNull
  public static String getAppName(@NonNull Context context) {
    PackageManager packageManager = context.getPackageManager();
    return context.getApplicationInfo().loadLabel(packageManager).toString();
  }

  public static long generateId(@NonNull Date date) {
    // Time scaled by 100, plus a random offset below 64
    return date.getTime() * 100 + new java.util.Random().nextInt(64);
  }

  public static boolean isSpecialMessage(@NonNull ChatMessage message) {
    // Only the fingerprint is compared against the reserved negative ids.
    return SPECIAL_IDS.contains(message.getFingerprint());
  }

  @NonNull
  public static String generateRequestId(@NonNull StorageSyncUpdateRequest.StorageSyncType type) {
    int random = new Random().nextInt(ID_RANDOM_BOUND);
    // The id has the form type/random/sequence, for example value/4821/3.
    return type.getValue() + "/" + random + "/" + (++sequence);
  }
}
