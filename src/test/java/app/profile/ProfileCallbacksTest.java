/*
 * EmptyProfileCallback and ProfileInstallCallback are run in the ways their libraries use them: as
 * handlers on an EngineMessenger that answer StandardCodec-encoded calls, as summary providers for
 * preferences, as static parsers, as ProfileInstaller's result callback and as a card's shadow
 * padding helper. Each test builds its own instance with the int its role takes and checks the
 * visible outcome: decoded replies, summaries, Success or ErrorResult values, log lines and
 * padding.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.profileinstaller.ProfileInstaller;

import app.device.ErrorResult;
import app.device.Holder;
import app.device.Success;

import card.CardHost;
import card.RoundedDrawable;
import card.ShadowMath;

import com.google.firebase.messaging.t_2;

import engine.EngineMessenger;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import messaging.StandardCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tuples.KeyValue;

/** The roles of EmptyProfileCallback and ProfileInstallCallback, called as their libraries call them. */
@RunWith(RobolectricTestRunner.class)
public final class ProfileCallbacksTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Sends a method call on channel as Dart would; returns the reply's bytes. */
    private static ByteBuffer[] call(EngineMessenger messenger, String channel, String method) {
        // The reply starts as a one-byte buffer, not null, so a null afterwards shows the reply
        // callback really ran with an empty answer.
        ByteBuffer[] reply = {ByteBuffer.allocate(1)};
        // A call is encoded as the list [method, null], that is, a method name with no arguments.
        messenger.sendBufferWithReply(channel, StandardCodec.INSTANCE.encode(Arrays.asList(method, null)),
                answer -> reply[0] = answer);
        return reply;
    }

    @Test
    public void flutterCallsAreAnsweredThroughTheMessenger() {
        EngineMessenger messenger = new EngineMessenger();
        // Constructing it is enough to answer on the deferred components channel, as the first
        // assertion shows.
        new ProfileInstallCallback(messenger);
        new t_2(messenger, "flutter/backgesture", channel.StandardCodec.INSTANCE, null).Q(new EmptyProfileCallback(1));

        // The deferred components channel has no component manager to hand calls to.
        assertEquals(Arrays.asList("unavailable", "No deferred component manager for install", null),
                StandardCodec.INSTANCE.decode(call(messenger, "flutter/deferredcomponent", "install")[0]));
        assertEquals(Collections.singletonList(null),
                StandardCodec.INSTANCE.decode(call(messenger, "flutter/backgesture", "startBackGesture")[0]));
        // No handler on a channel: an empty reply.
        assertNull(call(messenger, "flutter/other", "any")[0]);
    }

    @Test
    public void preferenceSummariesShowTheValueOrNotSet() {
        // The text shown when a preference has no value yet.
        String notSet = context.getString(com.bitplay.bit_flutter.R.string.not_set);
        EditTextPreference text = new EditTextPreference(context);
        text.setSummaryProvider(new EmptyProfileCallback(0));
        assertEquals(notSet, text.getSummary());
        text.setText("Ada");
        assertEquals("Ada", text.getSummary());

        ListPreference list = new ListPreference(context);
        list.setEntries(new CharSequence[]{"Light", "Dark"});
        list.setEntryValues(new CharSequence[]{"light", "dark"});
        // For a list preference the summary shows the matching entry's label, "Dark" for the value
        // "dark", not the stored value.
        list.setSummaryProvider(new ProfileInstallCallback(0));
        assertEquals(notSet, list.getSummary());
        list.setValue("dark");
        assertEquals("Dark", list.getSummary());
    }

    @Test
    public void parsersGiveResultsAndErrors() {
        // "+HHMM": a '+' offset gives negative nanoseconds, a '-' one positive.
        assertEquals(-5_400_000_000_000L, ((Success) ProfileInstallCallback.parseOffset("+0130")).value);
        assertEquals(5_400_000_000_000L, ((Success) ProfileInstallCallback.parseOffset("-0130")).value);
        // A colon, an hour of 24, an unknown sign and a non-digit are each rejected.
        for (String malformed : List.of("+05:30", "+2400", "*0130", "+0a30")) {
            assertTrue(malformed, ProfileInstallCallback.parseOffset(malformed) instanceof ErrorResult);
        }
        // Only the key "processor" with an all-numeric value counts; a text value or another key
        // does not.
        assertTrue(ProfileInstallCallback.isProcessorEntry(new KeyValue("processor", "12")));
        assertFalse(ProfileInstallCallback.isProcessorEntry(new KeyValue("processor", "ARMv8")));
        assertFalse(ProfileInstallCallback.isProcessorEntry(new KeyValue("model", "12")));
    }

    @Test
    public void installResultsAreLogged() {
        // Cleared so only the logs from this install are searched.
        ShadowLog.clear();
        // Runnable::run runs the callback on this thread, so its log is written before the
        // assertion reads it.
        ProfileInstaller.writeProfile(context, Runnable::run, new ProfileInstallCallback(0));
        // Robolectric's runtime is no ART that takes profiles: result code 3.
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").stream().anyMatch(log -> log.type == Log.DEBUG
                && log.msg.equals("RESULT_UNSUPPORTED_ART_VERSION")));
    }

    @Test
    public void cardPaddingMakesRoomForTheShadow() {
        CardHost card = new CardHost(context);
        card.setUseCompatPadding(true);
        RoundedDrawable background = new RoundedDrawable();
        background.radius = 8;
        Holder delegate = new Holder(background, card);

        // With compat padding on, the background takes the padding 4, and the shadow padding on
        // each side is ShadowMath's value for 4 and radius 8, rounded up.
        new ProfileInstallCallback(0).applyPadding(delegate, 4);
        int horizontal = (int) Math.ceil(ShadowMath.horizontalPadding(4, 8, true));
        int vertical = (int) Math.ceil(ShadowMath.verticalPadding(4, 8, true));
        assertEquals(4, background.padding, 0);
        assertEquals(new android.graphics.Rect(horizontal, vertical, horizontal, vertical), delegate.shadowPadding);

        card.setUseCompatPadding(false);
        // With compat padding off, the shadow padding is reset to an empty Rect.
        new ProfileInstallCallback(0).applyPadding(delegate, 4);
        assertEquals(new android.graphics.Rect(), delegate.shadowPadding);
    }
}
