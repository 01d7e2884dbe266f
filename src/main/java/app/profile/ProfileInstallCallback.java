/*
 * Gathers parsing helpers for signed HHMM offsets and timestamps, install-result logging, a
 * ListPreference summary, card shadow padding and a pool resetter in one class whose instances
 * carry a constructor-chosen mode. Timestamp text flows from parseWithPrefix to parseTimestamp to
 * parseOffset, and each of these steps returns exceptions as an ErrorResult instead of throwing
 * them. onResult and onProfileCompressed write to the ProfileInstaller log tag. applyPadding reads
 * and updates the RoundedDrawable and CardHost held in a Holder.
 */
package app.profile;

import android.text.TextUtils;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.device.DatePatternText;
import app.device.ErrorResult;
import app.device.FallbackZoneText;
import app.device.Holder;
import app.device.OffsetPatternText;
import app.device.Result;
import app.device.StringTriple;
import app.device.Success;
import app.device.TriplePatternText;
import app.device.ZoneIdText;

import card.CardHost;
import card.RoundedDrawable;
import card.ShadowMath;

import channel.StandardCodec;

import com.bitplay.bit_flutter.R;
import com.google.firebase.messaging.t_2;

import common.CommonUtils;

import install.InstallListener;

import io.flutter.plugin.editing.j_2;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import messenger.Messenger;

import pools.FactoryPool;

import ranges.IndexRange;

import results.ResultValues;
import results.Results;

import summary.SummarySource;

import text.RegexGroup;
import text.RegexMatch;
import text.StringRanges;

import tuples.KeyValue;

public final class ProfileInstallCallback implements InstallListener, SummarySource, FactoryPool.Resetter {

    public static ProfileInstallCallback shared;

    public final int mode;

    public ProfileInstallCallback(int mode) {
        this.mode = mode;
    }

    // Parses a "+HHMM"/"-HHMM" offset into nanoseconds; a '+' offset yields a negative value.
    public static Result parseOffset(String offset) {
        Result result;
        try {
            int minus = 0;
            // Only a sign followed by exactly four characters passes this check, e.g. "+0530";
            // "+530" and "+05:30" fail.
            if (offset.length() != 5) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            if (!ArraysKt.asList(new Character[]{'-', '+'}).contains(offset.charAt(0))) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            String digits = StringRanges.substring(offset, new IndexRange(1, 4, 1));
            for (int i = 0; i < digits.length(); i++) {
                if (!Character.isDigit(digits.charAt(i))) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
            // Hours come from the two digits after the sign and must be 0..23, and minutes from
            // the last two must be 0..59, so "+2400" and "+0060" fail.
            long hours = Long.parseLong(StringRanges.substring(offset, new IndexRange(1, 2, 1)));
            if (0L > hours || hours >= 24L) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            long minutes = Long.parseLong(StringRanges.substring(offset, new IndexRange(3, 4, 1)));
            if (0L > minutes || minutes >= 60L) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            char sign = offset.charAt(0);
            if (sign != '+') {
                if (sign != '-') {
                    throw new Exception();
                }
                minus = 1;
            }
            long sixty = 60;
            // Example: "+0530" gives (5*60+30)*60*1,000,000,000 = 19,800,000,000,000 ns, which is
            // returned as -19,800,000,000,000; "-0530" returns it positive.
            long nanos = (hours * sixty + minutes) * sixty * 1000000000;
            Long value = minus == 0 ? -nanos : nanos;
            result = new Success(value);
        } catch (Throwable e) {
            result = new ErrorResult(e);
        }
        return result;
    }

    public static Result parseTimestamp(String dateText, String nanosText, String offsetText) {
        Result result;
        try {
            // The pattern is applied with Locale.US, so month and day names in the text don't
            // depend on the device language.
            DateFormat format = new SimpleDateFormat(DatePatternText.INSTANCE.get(), Locale.US);
            Result zoneResult;
            try {
                TimeZone timeZone = TimeZone.getTimeZone(ZoneIdText.INSTANCE.get());
                zoneResult = new Success(timeZone);
            } catch (Throwable e) {
                zoneResult = new ErrorResult(e);
            }
            // If obtaining the configured zone throws, the fallback zone ID is used instead; the
            // zone is set on the format's calendar before parsing so the parsed Date reflects it.
            TimeZone zone = (TimeZone) ResultValues.valueOr(zoneResult, TimeZone.getTimeZone(FallbackZoneText.INSTANCE.get()));
            format.getCalendar().setTimeZone(zone);
            Date date = format.parse(dateText);
            long nanos = Long.parseLong(nanosText);
            Long offset;
            long offsetNanos;
            // A missing or unparseable offset counts as zero; parseOffset's error is dropped
            // rather than failing the whole parse.
            if (offsetText != null && (offset = (Long) ResultValues.valueOrNull(parseOffset(offsetText))) != null) {
                offsetNanos = offset;
            } else {
                offsetNanos = 0L;
            }
            // Milliseconds times 1,000,000 give nanoseconds, and the nanosecond text and the
            // offset are then added as is: 1,000 ms, "500" and "-0100" give 1,000,000,000 + 500 +
            // 3,600,000,000,000. The sum has to fit in a long.
            Long total = date.getTime() * 1000000 + nanos + offsetNanos;
            result = new Success(total);
        } catch (Throwable e) {
            result = new ErrorResult(e);
        }
        return result;
    }

    public static final Result parseWithPrefix(ProfileInstallCallback callback, String input, String prefix) {
        Result result;
        try {
            // The group numbers read below (3, 5 and 7) also count any groups inside the prefix
            // and the offset pattern, so changing either text shifts them.
            String regex = prefix + "(.*?)(" + OffsetPatternText.INSTANCE.get() + ")";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(input);
            RegexMatch match = CommonUtils.findMatch(matcher, 0, input);
            String offset = null;
            RegexGroup dateGroup;
            String date;
            if (match != null && (dateGroup = match.groups.get(3)) != null) {
                date = dateGroup.text;
            } else {
                date = null;
            }
            // A match without a date or nanosecond group makes checkNotNull throw, and the catch
            // below turns that into an ErrorResult; only the offset group may be absent.
            Intrinsics.checkNotNull(date);
            RegexGroup nanosGroup;
            String nanos;
            if (match != null && (nanosGroup = match.groups.get(5)) != null) {
                nanos = nanosGroup.text;
            } else {
                nanos = null;
            }
            Intrinsics.checkNotNull(nanos);
            if (match != null) {
                RegexGroup offsetGroup = match.groups.get(7);
                if (offsetGroup != null) {
                    offset = offsetGroup.text;
                }
            }
            Result parsed = parseTimestamp(date, nanos, offset);
            // parseTimestamp already returns a Result, so it is wrapped here and then flattened,
            // giving callers a single level of Result.
            result = new Success(parsed);
        } catch (Throwable e) {
            result = new ErrorResult(e);
        }
        return Results.flatten(result);
    }

    public static StringTriple parseTriple(String input) {
        Object value;
        try {
            // Groups 1 to 3 of the triple pattern become the three strings, and no match yields
            // null.
            Pattern pattern = Pattern.compile(TriplePatternText.INSTANCE.get());
            Matcher matcher = pattern.matcher(input);
            RegexMatch match = CommonUtils.findMatch(matcher, 0, input);
            if (match != null) {
                String first = match.groupValues().get(1);
                String second = match.groupValues().get(2);
                String third = match.groupValues().get(3);
                value = new StringTriple(first, second, third);
            } else {
                value = null;
            }
        } catch (Throwable e) {
            // An exception, such as an invalid pattern, is stored as a failure value instead of
            // propagating.
            value = kotlin.ResultKt.createFailure(e);
        }
        // valueOr with a null default makes the method return null both when nothing matched and
        // when an exception was caught.
        return (StringTriple) ResultValues.valueOr(Results.fromValue(value), null);
    }

    // True when the key is "processor" and the value consists only of digits.
    public static final boolean isProcessorEntry(KeyValue entry) {
        // An empty value under the "processor" key also returns true, because the digit loop never
        // runs; a value that is not a CharSequence throws ClassCastException.
        boolean isProcessor = Intrinsics.areEqual(entry.key, "processor");
        boolean result = false;
        if (isProcessor) {
            CharSequence value = (CharSequence) entry.value;
            for (int i = 0; i < value.length(); i++) {
                if (!Character.isDigit(value.charAt(i))) {
                    return result;
                }
            }
            return true;
        }
        return result;
    }

    private final void discard(Object o) {}

    /**
     * Mode 0, the pools' resetter: an object goes back into its pool as it is.
     */
    @Override
    public void reset(Object object) {
        discard(object);
    }

    @Override
    public void onResult(int code, Serializable data) {
        String message;
        // Each listed code maps to its result name; 9 and any unlisted code log an empty message.
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so for those codes
        // data must be a Throwable or null; every other code goes to the debug log.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) data);
        }
    }

    @Override
    public CharSequence summaryFor(Preference preference) {
        ListPreference listPreference = (ListPreference) preference;
        // A null preference throws NullPointerException here.
        listPreference.getClass();
        // The chosen value's entry, or the not_set string when none is chosen.
        return TextUtils.isEmpty(listPreference.getEntry()) ? listPreference.getContext().getString(R.string.not_set) : listPreference.getEntry();
    }

    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    public void applyPadding(Holder holder, float padding) {
        RoundedDrawable background = (RoundedDrawable) holder.first;
        CardHost card = (CardHost) holder.second;
        boolean useCompatPadding = card.getUseCompatPadding();
        boolean preventCornerOverlap = card.getPreventCornerOverlap();
        // The fields are written, and the drawable re-laid-out and redrawn, only when the padding
        // or either flag differs from the drawable's current values, so repeated calls with the
        // same values do no work.
        if (padding != background.padding || background.insetForPadding != useCompatPadding
                || background.insetForRadius != preventCornerOverlap) {
            background.padding = padding;
            background.insetForPadding = useCompatPadding;
            background.insetForRadius = preventCornerOverlap;
            background.updateBounds(null);
            background.invalidateSelf();
        }
        // Without compat padding the shadow takes no space. Otherwise each side gets the
        // ShadowMath value rounded up, e.g. 2.1 becomes 3, with the horizontal value on left and
        // right and the vertical value on top and bottom.
        if (!card.getUseCompatPadding()) {
            holder.setShadowPadding(0, 0, 0, 0);
        } else {
            // The drawable is read again after the update above, so the new padding is used.
            RoundedDrawable drawable = (RoundedDrawable) holder.first;
            float drawablePadding = drawable.padding;
            float radius = drawable.radius;
            int horizontal = (int) Math.ceil(ShadowMath.horizontalPadding(drawablePadding, radius, card.getPreventCornerOverlap()));
            int vertical = (int) Math.ceil(ShadowMath.verticalPadding(drawablePadding, radius, card.getPreventCornerOverlap()));
            holder.setShadowPadding(horizontal, vertical, horizontal, vertical);
        }
    }

    public ProfileInstallCallback(EmptyProfileCallback callback) {
        mode = 5;
    }

    public ProfileInstallCallback(Messenger messenger) {
        mode = 2;
        j_2 handler = new j_2(15, this);
        new t_2(messenger, "flutter/deferredcomponent", StandardCodec.INSTANCE, null).Q(handler);
        com.google.firebase.messaging.g_2.D().getClass();
        new HashMap<>();
    }
}
