/*
 * Formats dates and elapsed times for display. It compares calendar days in the default time zone
 * and locale. Elapsed times are bucketed into now, seconds, minutes, hours or days and turned into
 * localized resource strings, with plural forms for minutes and hours.
 */
package im.crisp.client.internal.theme;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import im.crisp.client.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

  public static boolean isSameDay(final Date a, final Date b) {
    // After the time fields are cleared, each calendar resolves to midnight of its date, so equal
    // calendars mean the same day.
    return clearTime(toCalendar(a)).equals(clearTime(toCalendar(b)));
  }

  @NonNull
  private static Calendar toCalendar(@NonNull final Date date) {
    // Each call gets a new Calendar, so clearing fields in clearTime never changes a shared
    // instance.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar;
  }

  @NonNull
  private static String formatMediumDate(@NonNull final Date date) {
    // Medium style gives a short date such as Jan 5, 2024, depending on the default locale.
    return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
  }

  @NonNull
  public static String formatFullDate(@NonNull final Date date) {
    return DateFormat.getDateInstance(DateFormat.FULL).format(date);
  }

  public static boolean isToday(@NonNull final Date date) {
    return clearTime(toCalendar(date)).equals(clearTime(Calendar.getInstance()));
  }

  @NonNull
  private static Calendar clearTime(Calendar calendar) {
    // HOUR, HOUR_OF_DAY and AM_PM are all cleared so that no leftover field sets the hour; with
    // every time field unset, the time resolves to 00:00:00.000.
    calendar.clear(Calendar.AM_PM);
    calendar.clear(Calendar.HOUR);
    calendar.clear(Calendar.HOUR_OF_DAY);
    calendar.clear(Calendar.MINUTE);
    calendar.clear(Calendar.SECOND);
    calendar.clear(Calendar.MILLISECOND);
    return calendar;
  }

  @NonNull
  public static String formatDuration(@NonNull Context context, long duration) {
    Resources resources = context.getResources();

    // The duration is in milliseconds, and integer division truncates at each step: 5,430,000 ms
    // gives 5430 s, then 90 min, then 1 h.
    int seconds = (int) Math.floor(duration / 1000L);
    int minutes = (int) Math.floor(seconds / 60);
    int hours = (int) Math.floor(minutes / 60);

    // Durations of 24 hours or more collapse into one fixed days string with no count.
    if (hours >= 24) {
      // days
      return resources.getString(R.string.crisp_sdk_duration_days);
    } else if (hours > 0) {
      // The count is passed both to choose the plural form and as the format argument.
      return resources.getQuantityString(R.plurals.crisp_sdk_duration_hour, hours, hours);
    } else if (minutes > 0) {
      return resources.getQuantityString(R.plurals.crisp_sdk_duration_minute, minutes, minutes);
    } else if (seconds > 15) {
      return resources.getString(R.string.crisp_sdk_duration_second);
    } else {
      return resources.getString(R.string.crisp_sdk_duration_now);
    }
  }

  @NonNull
  public static String formatRelativeTime(@NonNull Context context, @NonNull final Date date) {
    // diff is negative for a date in the future, and that case falls through to the now string.
    long diff = (new Date()).getTime() - date.getTime();

    Resources resources = context.getResources();

    int seconds = (int) Math.floor(diff / 1000L);
    int minutes = (int) Math.floor(seconds / 60);
    int hours = (int) Math.floor(minutes / 60);

    // Dates more than a day old are shown as a medium date rather than a relative phrase.
    if (hours >= 24) {
      // Days
      return formatMediumDate(date);
    } else if (hours > 0) {
      return resources.getQuantityString(R.plurals.crisp_sdk_date_hour, hours, hours);
    } else if (minutes > 0) {
      return resources.getQuantityString(R.plurals.crisp_sdk_date_minute, minutes, minutes);
    } else if (seconds > 15) {
      return resources.getString(R.string.crisp_sdk_date_second);
    } else {
      return resources.getString(R.string.crisp_sdk_date_now);
    }
  }
}
