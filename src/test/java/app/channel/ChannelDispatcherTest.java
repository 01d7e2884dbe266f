/*
 * Runs under Robolectric, so Android classes such as SQLiteDatabase, PointerIcon and BackEvent
 * work on the JVM. Channel tests share one EngineExecutor: call encodes a method name and its
 * arguments with StandardCodec, sends them, and returns the decoded reply, whose expected success
 * form the success helper builds. The other tests build a ChannelDispatcher from a selector number
 * and a delegate, drive it through the library interface it is used as, such as a Retrofit adapter
 * and converter, a DataStore, a Subtitle or a MenuCallback, and check what reaches the delegate or
 * comes back. Channel error replies are lists with a code first, a message second and details
 * third.
 */
package app.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.view.PointerIcon;
import android.window.BackEvent;

import androidx.datastore.core.DataStore;
import androidx.datastore.core.DataStoreFactory;
import androidx.datastore.core.InterProcessCoordinatorKt;
import androidx.datastore.core.okio.OkioStorage;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.core.PreferencesKt;
import androidx.datastore.preferences.core.PreferencesSerializer;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.ts.TsPayloadReader;

import app.device.AppBase;
import app.device.ChannelHandler;
import app.device.ErrorResult;
import app.device.NoneOption;
import app.device.ParsedSettings;
import app.device.PayloadDecoder;
import app.device.SessionConfig;
import app.device.Success;

import async.PendingResult;

import binding.ChannelBinding;

import callbacks.ResultListener;

import collection.IntCollection;

import com.google.firebase.messaging.t_2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dispatch.DispatchException;

import engine.EngineExecutor;

import io.flutter.plugin.editing.SpellCheckPlugin;
import io.flutter.plugin.editing.j_2;
import io.flutter.plugin.editing.k_2;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugin.platform.PlatformViewsHandler;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import json.JsonMapper;
import json.ValueAdapter;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import media.format.TrackFormat;
import media.source.StreamInfo;

import menu.MenuCallback;
import menu.MenuModel;
import menu.SubMenuModel;

import messaging.CallHandler;
import messaging.StandardCodec;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import okio.FileSystem;
import okio.Path;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rest.RemoteCall;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.GET;

import util.immutable.ImmutableSequence;

import views.EngineView;
import widget.MenuPresenter;
import widget.RestorationState;

/** The roles of ChannelDispatcher, called as their libraries call them. */
@RunWith(RobolectricTestRunner.class)
public final class ChannelDispatcherTest {

    /**
     * The Robolectric application, used for the engine view, the system pointer icons and the
     * directory of the DataStore file.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Shared messenger: call sends through it, and each channel handler in these tests is
     * constructed with it.
     */
    private final EngineExecutor engine = new EngineExecutor();

    /** Sends a method call on channel as Dart would; returns the decoded reply. */
    private Object call(String channel, String method, Object args) {
        // Holds the string "no reply" until the reply callback overwrites it, so a missing reply
        // is told apart from null, which is a real answer, as for an unknown method.
        Object[] reply = {"no reply"};
        // The message is a two-element list of method name then arguments; an empty answer buffer
        // stays null instead of being decoded.
        engine.sendBufferWithReply(channel, StandardCodec.INSTANCE.encode(Arrays.asList(method, args)),
                answer -> reply[0] = answer == null ? null : StandardCodec.INSTANCE.decode(answer));
        // Read straight after sending, so a reply delivered later than this is missed and the
        // placeholder string is returned.
        return reply[0];
    }

    private void bind(String channel, ChannelDispatcher handler) {
        new t_2(engine, channel, StandardCodec.INSTANCE, null).Q(handler);
    }

    /**
     * Expected form of a successful reply: a list holding only the result, so success(4L) is a
     * list containing the long 4.
     */
    private static List<Object> success(Object value) {
        return Collections.singletonList(value);
    }

    @Test
    public void systemChannelsAnswerThroughTheMessenger() throws Exception {
        // mouse cursor: the channel hands the kind to its plugin, which sets it on the view
        ChannelDispatcher cursorChannel = new ChannelDispatcher(engine, 20);
        EngineView view = new EngineView(context);
        cursorChannel.target = new ChannelDispatcher(0, new ChannelHandler(view, null));
        // Activating a cursor answers success with a null result.
        assertEquals(success(null), call("flutter/mousecursor", "activateSystemCursor", "resizeDownLeft"));
        // assertSame checks identity, so the view must hold the very icon instance that
        // getSystemIcon returns here.
        assertSame(PointerIcon.getSystemIcon(context, 1016), view.getPointerIcon());

        // back gesture, its events as the channel sends them, and keyboard through the engine's messenger
        new ChannelDispatcher(engine, 0);
        // Starting a back gesture accepts null arguments and still answers success with null.
        assertEquals(success(null), call("flutter/backgesture", "startBackGesture", null));
        // backEventToMap is static, so it is checked directly, with an event at x 3 and y 4,
        // halfway through, from the right edge.
        Map<?, ?> event = ChannelDispatcher.backEventToMap(new BackEvent(3f, 4f, 0.5f, BackEvent.EDGE_RIGHT));
        // The touch offset is a two-element list of floats, x first, then y.
        assertEquals(List.of(3f, 4f), event.get("touchOffset"));
        assertEquals(0.5f, event.get("progress"));
        assertEquals(BackEvent.EDGE_RIGHT, event.get("swipeEdge"));
        // A NaN coordinate drops the offset: the map has no touchOffset value, or a null one,
        // instead of a list holding NaN.
        assertNull(ChannelDispatcher.backEventToMap(new BackEvent(Float.NaN, 4f, 0f, 0)).get("touchOffset"));
        new ChannelDispatcher(new ChannelDispatcher(0, engine));
        // getKeyboardState answers an empty map, as no key has been pressed on this engine.
        assertEquals(success(new HashMap<>()), call("flutter/keyboard", "getKeyboardState", null));

        // text input: a client set, its editing state read back, then cleared
        ChannelBinding textInput = new ChannelBinding();
        k_2 plugin = new k_2(view, new PlatformViewsController());
        textInput.delegate = new j_2(0, plugin);
        bind("flutter/textinput", new ChannelDispatcher(0, textInput));
        // Selection base 1 and extent 3 lie inside the three-letter text; only the text and the
        // extent are checked below.
        JSONObject state = new JSONObject().put("text", "Ada").put("selectionBase", 1).put("selectionExtent", 3);
        assertEquals(success(null), call("flutter/textinput", "TextInput.setEditingState", state));
        assertEquals("Ada", plugin.state.text);
        assertEquals(3, plugin.state.selectionExtent);
        // The arguments are a JSON array: the client id 7 first, then a configuration object whose
        // inputType is itself an object.
        assertEquals(success(null), call("flutter/textinput", "TextInput.setClient",
                new org.json.JSONArray().put(7).put(new JSONObject().put("inputType", new JSONObject().put("type", 0)))));
        assertEquals(7, plugin.e.id);
        assertEquals(success(null), call("flutter/textinput", "TextInput.clearClient", null));
        assertEquals(1, plugin.e.type);
        // An unknown method gets no success or error list at all; the caller sees null.
        assertEquals(null, call("flutter/textinput", "TextInput.unknown", null));

        // platform views: created, resized, and an unknown one refused
        ChannelBinding platformViews = new ChannelBinding();
        PlatformViewsController controller = new PlatformViewsController();
        platformViews.delegate = new PlatformViewsHandler(controller);
        bind("flutter/platform_views", new ChannelDispatcher(21, platformViews));
        Map<String, Object> create = new HashMap<>(Map.of("id", 4, "viewType", "map", "width", 10.0,
                "height", 20.0, "direction", 0));
        // create answers the view id as the long 4, although it was sent as an int.
        assertEquals(success(4L), call("flutter/platform_views", "create", create));
        // resize answers a map of the new width and height, equal to the requested doubles.
        assertEquals(success(Map.of("width", 30.0, "height", 40.0)), call("flutter/platform_views", "resize",
                new HashMap<>(Map.of("id", 4, "width", 30.0, "height", 40.0))));
        // Disposing id 5, which was never created, gives an error reply; only its code is checked.
        assertEquals("error", ((List<?>) call("flutter/platform_views", "dispose", new HashMap<>(Map.of("id", 5)))).get(0));

        // restoration: the data put comes back packed
        RestorationState restoration = new RestorationState();
        bind("flutter/restoration", new ChannelDispatcher(22, restoration));
        byte[] data = {1, 2, 3};
        // put with a byte array answers success with null.
        assertEquals(success(null), call("flutter/restoration", "put", data));
        // get answers a map whose data entry holds the bytes that put stored.
        Map<?, ?> packed = (Map<?, ?>) ((List<?>) call("flutter/restoration", "get", null)).get(0);
        assertArrayEquals(data, (byte[]) packed.get("data"));
        // After the put and the get, the restoration state has its requested flag set.
        assertTrue(restoration.requested);

        // spell check: the words not known come back as spans
        bind("flutter/spellcheck", new ChannelDispatcher(23, new j_2(0, new SpellCheckPlugin(Set.of("world")))));
        // With only "world" known, the reply is a list with one span string, for the unknown word
        // at the start of the text.
        assertEquals(success(List.of("0.3")), call("flutter/spellcheck", "SpellCheck.initiateSpellCheck",
                new ArrayList<>(List.of("en", "helo world"))));
    }

    @Test
    public void sqfliteAnswersWithAValueOrItsError() {
        // the plugin runs each statement and answers through its result callback
        SQLiteDatabase database = SQLiteDatabase.create(null);
        // The handler is written inline and wraps each channel result in a ChannelDispatcher, used
        // as a ResultListener.
        new t_2(engine, "com.tekartik.sqflite", StandardCodec.INSTANCE, null).Q((CallHandler) (call, result) -> {
            // putValue sends a success reply and sendError an error reply through the wrapped
            // result.
            ResultListener reply = new ChannelDispatcher(0, result);
            String sql = (String) ((Map<?, ?>) call.args).get("sql");
            try {
                // A statement on a missing table makes execSQL throw SQLException, which becomes
                // the error reply.
                database.execSQL(sql);
                reply.putValue(null);
            } catch (SQLException e) {
                // Only the message and the details are passed here, so the code "sqlite_error"
                // checked below is added by the dispatcher.
                reply.sendError(e.getMessage(), new HashMap<>(Map.of("sql", sql)));
            }
        });
        assertEquals(success(null), call("com.tekartik.sqflite", "execute", Map.of("sql", "CREATE TABLE t (a)")));
        List<?> error = (List<?>) call("com.tekartik.sqflite", "execute", Map.of("sql", "INSERT INTO u VALUES (1)"));
        assertEquals("sqlite_error", error.get(0));
        // The SQLite message doubles as the assertion message, so it is shown if the check fails.
        assertTrue((String) error.get(1), ((String) error.get(1)).contains("no such table"));
        // The details come back as a map equal to the one sent, after the round trip through the
        // codec.
        assertEquals(Map.of("sql", "INSERT INTO u VALUES (1)"), error.get(2));
    }

    /** A service as an app declares it. */
    public interface Items {

        /** The item, through the future role. */
        @GET("item")
        CompletableFuture<Item> item();

        /** The item, as a plain call. */
        @GET("item")
        Call<Item> call();
    }

    /** A response body. */
    public static final class Item {

        /**
         * Filled by Gson from the name field of the JSON body.
         */
        String name;
    }

    /** Waits on call as Retrofit's suspending await does, its callback resuming the caller; gives the failure. */
    @SuppressWarnings("unchecked")
    private static Throwable awaitFailure(Call<?> call) throws Exception {
        // Completed by resumeWith, so the test thread can block on it.
        CompletableFuture<Object> resumed = new CompletableFuture<>();
        // A continuation with an empty context whose resumeWith completes the future with the raw
        // result.
        PendingResult caller = new PendingResult() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                resumed.complete(result);
            }
        };
        // RemoteCall enqueues the call, with the dispatcher wrapping the continuation as its
        // callback, so the response or the failure resumes it.
        new RemoteCall((Call<Object>) call).enqueue(new ChannelDispatcher(0, caller));
        // Waits up to ten seconds; the value is a Kotlin Result, which is a failure wrapper when
        // the call failed.
        Object result = resumed.get(10, TimeUnit.SECONDS);
        // throwOnFailure rethrows the wrapped exception, which assertThrows returns; a successful
        // result makes the assertion fail.
        return assertThrows(Throwable.class, () -> ResultKt.throwOnFailure(result));
    }

    @Test
    public void retrofitCallsConvertTheirBodyOrFail() throws Exception {
        Gson gson = new Gson();
        try (MockWebServer server = new MockWebServer()) {
            Items items = new Retrofit.Builder().baseUrl(server.url("/"))
                    .addCallAdapterFactory(new CallAdapter.Factory() {
                        @Override
                        public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
                            // Only CompletableFuture return types get the dispatcher, built from
                            // the future's type argument; null lets Retrofit use its built-in
                            // adapter, as for Call.
                            return getRawType(type) != CompletableFuture.class ? null
                                    : new ChannelDispatcher(0, getParameterUpperBound(0, (ParameterizedType) type));
                        }
                    })
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                Retrofit retrofit) {
                            // Every response body is converted by the dispatcher, built from a
                            // JsonMapper over the Gson instance and a ValueAdapter for the
                            // declared type.
                            return new ChannelDispatcher(new JsonMapper(gson),
                                    new ValueAdapter(gson.getAdapter(TypeToken.get(type))));
                        }
                    })
                    .build().create(Items.class);

            server.enqueue(new MockResponse().setBody("{\"name\":\"Ada\"}"));
            // The future completes with the converted Item; get waits up to ten seconds.
            assertEquals("Ada", items.item().get(10, TimeUnit.SECONDS).name);

            // a failed response, and an empty one where a body was declared, fail the waiting caller
            server.enqueue(new MockResponse().setResponseCode(500));
            // A 500 response fails the caller with a DispatchException that carries the response,
            // whose raw status is checked.
            assertEquals(500, ((DispatchException) awaitFailure(items.call())).response.raw.code());
            // A 204 response has no body, so a call whose body type was declared non-null fails
            // with the null-body message.
            server.enqueue(new MockResponse().setResponseCode(204));
            assertEquals("Response from " + Items.class.getName() + ".call was null but response body type was declared"
                    + " as non-null", awaitFailure(items.call()).getMessage());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dataStorePreferenceIsUpdated() throws Exception {
        // The preferences file goes in the application's files directory.
        File file = new File(context.getFilesDir(), "settings.preferences_pb");
        // A single-process coordinator keyed by the file path, and a producer that returns the
        // same file path on every call.
        DataStore<Preferences> delegate = DataStoreFactory.INSTANCE.create(new OkioStorage<>(FileSystem.SYSTEM,
                PreferencesSerializer.INSTANCE,
                (path, fileSystem) -> InterProcessCoordinatorKt.createSingleProcessCoordinator(path.toString()),
                () -> Path.get(file)));
        // The dispatcher wraps the delegate store, and the test reads and writes only through this
        // wrapper.
        DataStore<Preferences> store = new ChannelDispatcher(0, delegate);
        Preferences.Key<Integer> visits = PreferencesKeys.intKey("visits");

        // runBlocking drives the suspending edit from this thread; edit applies the update to a
        // mutable copy and returns the preferences it saved.
        Preferences saved = (Preferences) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, caller) -> PreferencesKt.edit(store, (preferences, next) -> {
                    preferences.set(visits, 2);
                    return Unit.INSTANCE;
                }, caller));
        // first takes the first value the data flow emits, the stored state after the edit.
        Preferences read = (Preferences) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, caller) -> FlowKt.first(store.getData(), caller));
        assertEquals(Integer.valueOf(2), read.get(visits));
        // the update step froze what it handed to the store
        assertThrows(IllegalStateException.class, () -> ((MutablePreferences) saved).set(visits, 3));
    }

    @Test
    public void menuCallbackHearsOfSubmenus() {
        MenuPresenter presenter = new MenuPresenter();
        presenter.menu = new MenuModel();
        List<String> heard = new ArrayList<>();
        // Records each call it gets, so the order of open and close events is checked at the end.
        presenter.callback = new MenuCallback() {
            @Override
            public boolean isTopRoute(MenuModel menu) {
                heard.add("open");
                return true;
            }

            @Override
            public void onPopRoute(MenuModel menu, boolean complete) {
                heard.add("close " + complete);
            }
        };
        // The dispatcher sits in front of the presenter's callback and decides which calls reach
        // it.
        MenuCallback popup = new ChannelDispatcher(0, presenter);
        SubMenuModel submenu = new SubMenuModel("item", presenter.menu);

        // The root menu is refused with false and not passed on, since heard ends with a single
        // "open".
        assertFalse(popup.isTopRoute(presenter.menu));
        // A submenu is passed on, and the callback's true comes back.
        assertTrue(popup.isTopRoute(submenu));
        // Closing the submenu with complete set closes the root menu and passes the close on with
        // the same flag.
        popup.onPopRoute(submenu, true);
        assertTrue(presenter.menu.closed);
        assertEquals(List.of("open", "close true"), heard);
    }

    @Test
    public void playerCommandsAreAddedOnlyWhenAvailable() {
        // With selector 16 the dispatcher keeps an IntCollection as its target, whose flags are
        // read below.
        ChannelDispatcher commands = new ChannelDispatcher(16);
        // The boolean decides: true adds the command and false leaves it out, so only
        // seek-to-default ends in the bit set.
        commands.checkOrSetDisplay(Player.COMMAND_SEEK_TO_DEFAULT_POSITION, true);
        commands.checkOrSetDisplay(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM, false);
        BitSet expected = new BitSet();
        expected.set(Player.COMMAND_SEEK_TO_DEFAULT_POSITION);
        assertEquals(expected, ((IntCollection) commands.target).flags);
    }

    @Test
    public void cuesAreFoundForAPosition() {
        Cue cue = new Cue.Builder().setText("Hello").build();
        // A Subtitle over a single cue list, with one event time.
        Subtitle subtitle = new ChannelDispatcher(0, List.of(cue));
        assertEquals(List.of(cue), subtitle.getCues(5_000));
        // Before that event there are no cues.
        assertEquals(List.of(), subtitle.getCues(-1));
        // From time -1 the next event is index 0; from 0 on there is none, so the answer is -1.
        assertEquals(0, subtitle.getNextEventTimeIndex(-1));
        assertEquals(-1, subtitle.getNextEventTimeIndex(0));
    }

    @Test
    public void closedCaptionDescriptorIsParsed() {
        // descriptor 134: two services, an English 708 service 3 with its flag set, a French 608 one
        byte[] descriptors = {(byte) 134, 13, 0x02, 'e', 'n', 'g', (byte) 0x83, 0x40, 0, 'f', 'r', 'a', 0x00, 0, 0};
        // An EsInfo with stream type 0x1b and the descriptor bytes; the other fields are empty.
        StreamInfo info = new StreamInfo(new TsPayloadReader.EsInfo(0x1b, null, 0, null, descriptors));
        // The dispatcher is built around an empty list, so the two formats returned come from the
        // descriptor.
        List<?> formats = new ChannelDispatcher(0, ImmutableSequence.copyOf(List.of())).parseClosedCaptions(info);
        Format english = ((TrackFormat) formats.get(0)).format;
        Format french = ((TrackFormat) formats.get(1)).format;
        assertEquals("application/cea-708", english.sampleMimeType);
        assertEquals(3, english.accessibilityChannel);
        // The set flag shows as initialization data holding the single byte 1.
        assertArrayEquals(new byte[]{1}, english.initializationData.get(0));
        assertEquals("application/cea-608", french.sampleMimeType);
        // The three-letter language code comes out as a two-letter tag.
        assertEquals("fr", french.language);
        assertEquals(2, formats.size());
    }

    @Test
    public void fingerprintSettingsAreParsed() throws Exception {
        // The base config; an empty payload keeps its limit of 2.
        SessionConfig base = new SessionConfig(false, 1, 2, 3, false, 4, 5, 6, false, false, 7, 8, false, false);
        // parseSettings takes UTF-8 bytes and the base config, and answers a Success or an
        // ErrorResult.
        ChannelDispatcher parser = new ChannelDispatcher(0, new PayloadDecoder());
        // hidden keys stay hidden: each holder's key is its class name in lower case
        String payload = new JSONObject().put("singletonw2", "SINGLETONT")
                .put("sectionkey", new JSONObject().put("limitkey", 9).put("loggingkey", true)).toString();
        // A parsed payload comes back as a Success whose value is the ParsedSettings.
        ParsedSettings parsed = (ParsedSettings) ((Success) parser.parseSettings(
                payload.getBytes(StandardCharsets.UTF_8), base)).value;
        // The mode string in the payload maps to the shared NoneOption instance.
        assertSame(NoneOption.INSTANCE, parsed.mode);
        assertEquals(9, parsed.config.limit);
        assertTrue(parsed.config.logging);
        // With an empty object the limit stays the base's 2.
        assertEquals(2, ((ParsedSettings) ((Success) parser.parseSettings("{}".getBytes(StandardCharsets.UTF_8),
                base)).value).config.limit);
        // The mode then defaults to an AppBase instead of NoneOption.
        assertTrue(((ParsedSettings) ((Success) parser.parseSettings("{}".getBytes(StandardCharsets.UTF_8),
                base)).value).mode instanceof AppBase);
        // Bytes that are not JSON give an ErrorResult instead of throwing.
        assertTrue(parser.parseSettings("not json".getBytes(StandardCharsets.UTF_8), base) instanceof ErrorResult);
        // strict is false after the parse, as the payload has no value for it.
        assertFalse(parsed.config.strict);
    }
}
