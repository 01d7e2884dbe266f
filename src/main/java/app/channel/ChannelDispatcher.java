/*
 * One class plays many unrelated roles, chosen by the int kind given at construction, and the
 * untyped target field holds the collaborator for that role. The roles cover Flutter channel
 * handling for platform views, restoration bytes, spell check and text input; mouse-cursor,
 * back-gesture and keyboard channel setup; forwarding of binary messages to an engine messenger;
 * bridging HTTP responses into pending coroutine results and decoding JSON bodies; DataStore
 * access; menu callbacks; settings parsing; and closed-caption descriptor parsing. Most instance
 * methods cast target to the type their role needs, so calling a method meant for another kind
 * throws ClassCastException. onMethodCall switches on kind to pick a dispatch table, then on the
 * method name.
 */
package app.channel;

import dispatch.DispatchException;

import media.source.StreamInfo;

import http.CharsetReader;
import http.ContentType;
import http.HttpBody;

import json.JsonFailure;
import json.JsonMapper;
import json.ValueAdapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.PointerIcon;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.window.BackEvent;

import io.flutter.plugin.editing.SpellCheckPlugin;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugin.platform.PlatformViewsHandler;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rest.BodyConverter;
import rest.CallFuture;
import rest.HttpCall;
import rest.HttpResponse;
import rest.Invocation;
import rest.RemoteCall;
import rest.ResponseAdapter;
import rest.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import menu.MenuCallback;
import menu.MenuModel;
import menu.SubMenuModel;

import widget.ErrorListener;
import widget.MenuPresenter;
import widget.RestorationState;

import functions.Transform;

import media.format.FormatBuilder;
import media.format.MimeTypeUtil;
import media.format.TrackFormat;

import util.immutable.ImmutableSequence;

import media.common.ByteArrays;
import media.common.ByteReader;
import media.common.Checks;

import app.device.AppBase;
import app.device.BatchSizeKey;
import app.device.ChannelHandler;
import app.device.DisconnectedState;
import app.device.ErrorResult;
import app.device.FailedState;
import app.device.IgnoredState;
import app.device.IntervalKey;
import app.device.LevelKey;
import app.device.LimitKey;
import app.device.LoggingKey;
import app.device.NoneOption;
import app.device.ParsedSettings;
import app.device.PayloadDecoder;
import app.device.Result;
import app.device.SectionKey;
import app.device.SessionConfig;
import app.device.SingletonO;
import app.device.SingletonQ3;
import app.device.SingletonT;
import app.device.SingletonU;
import app.device.SingletonU3;
import app.device.SingletonW0;
import app.device.SingletonW2;
import app.device.Success;
import app.device.TimeoutKey;
import app.profile.EmptyProfileCallback;

import messaging.BinaryReply;
import messaging.CallHandler;
import messaging.MessageHandler;
import messaging.Messenger;
import messaging.StandardCodec;
import messaging.TaskQueueOptions;

import androidx.datastore.core.DataStore;
import state.StateStore;
import callbacks.ResultListener;
import subtitle.CueTimeline;
import engine.EngineExecutor;
import engine.EngineMessenger;
import queue.TaskQueue;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import async.PendingResult;
import results.MissingValueException;
import checks.NullChecks;
import misc.InputTarget;
import misc.RequestInfo;
import platformchannel.EditingState;
import platformchannel.InputConfiguration;
import platformchannel.MethodResult;
import platformchannel.ViewCreationRequest;
import platformchannel.ViewResizeRequest;
import platformchannel.ViewTouch;
import replies.IndexedReply;
import binding.ChannelBinding;
import support.IndexedCallback;
import text.TextViewHelper;
import collection.IntCollection;
import stream.ByteSource;
import charset.DefaultCharsets;
import reader.JsonTokenReader;
import jsonutil.JsonFields;
import options.ModeOption;
import cursor.CursorTarget;
import views.EngineView;
import maps.CompactMap;

/**
 * Each interface is served only by instances built for the matching role. The caller must pair the
 * kind and the target it supplies with the methods it later calls, because nothing here checks
 * that pairing before the casts.
 */
public final class ChannelDispatcher implements StateStore, ResultListener, CueTimeline, Messenger, ResponseAdapter, ResponseCallback, BodyConverter, MenuCallback, ErrorListener, CallHandler {

    /**
     * Fixed at construction. onMethodCall treats 21 as platform views, 22 as restoration, 23 as
     * spell check and any other value as text input. The constructors set other values, for
     * example 19 for the keyboard binding and 5 for the TextView wrapper.
     */
    public final int kind;
    /**
     * Mutable and untyped. Its runtime type must match the cast in whichever method is called, and
     * several constructors leave it null.
     */
    public Object target;

    /**
     * The caller supplies both kind and collaborator directly and is responsible for pairing them
     * so that later casts succeed.
     */
    public ChannelDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 20 passes an IndexedCallback wrapping this to Q of an object built for
     * "flutter/mousecursor" with StandardCodec, and leaves target null. Any other kind builds the
     * "flutter/backgesture" object, stores it in target and passes an EmptyProfileCallback to Q.
     */
    public ChannelDispatcher(EngineExecutor param1, int kind) {
        this.kind = kind;
        switch (kind)
        {
            case 20:
            {
                IndexedCallback handler = new IndexedCallback(12, this);
                // On this path only the handler keeps a reference back to this instance; the
                // channel object itself is not stored anywhere.
                new com.google.firebase.messaging.t_2(param1, "flutter/mousecursor", StandardCodec.INSTANCE, null).Q(handler);
                return;
            }
            default:
            {
                EmptyProfileCallback cb = new EmptyProfileCallback(1);
                com.google.firebase.messaging.t_2 channel = new com.google.firebase.messaging.t_2(param1, "flutter/backgesture", StandardCodec.INSTANCE, null);
                // Stored before Q is called, so later code can reach the back-gesture object
                // through target.
                target = channel;
                channel.Q(cb);
            }
        }
    }

    /**
     * Kind 5. The TextView is wrapped in a TextViewHelper held in target.
     */
    public ChannelDispatcher(TextView param1) {
        this.kind = 5;
        target = new TextViewHelper(param1);
    }

    /**
     * Kind 19. The ChannelBinding gets this as its delegate and an empty entries map before it is
     * passed to Q of the "flutter/keyboard" object; target stays null.
     */
    public ChannelDispatcher(Messenger param1) {
        this.kind = 19;

        ChannelBinding px = new ChannelBinding();
        px.delegate = this;
        px.entries = new HashMap<>();

        new com.google.firebase.messaging.t_2(param1, "flutter/keyboard", StandardCodec.INSTANCE, null).Q(px);
    }

    /**
     * Only kind 16 gets a target here, an IntCollection(11), which checkOrSetDisplay needs. Any
     * other kind leaves target null until it is assigned directly.
     */
    public ChannelDispatcher(int kind) {
        this.kind = kind;
        switch (kind)
        {
            case 16:
            {
                target = new IntCollection(11);
                return;
            }
        }
    }

    /**
     * Kind 12. The ValueAdapter is the reader decodeJson uses for the response body.
     */
    public ChannelDispatcher(JsonMapper param1, ValueAdapter target) {
        this.kind = 12;
        this.target = target;
    }

    /**
     * Builds the map for a back gesture. touchOffset is the list [x, y], or null when either
     * coordinate is NaN; for example x=12.5 and y=NaN gives null. progress and swipeEdge are
     * copied as they are, and the capacity of 3 matches the three keys.
     */
    public static HashMap backEventToMap(BackEvent event) {
        HashMap map = new HashMap<>(3);
        float touchX = event.getTouchX();
        float touchY = event.getTouchY();
        map.put("touchOffset",
                !Float.isNaN(touchX) && !Float.isNaN(touchY)
                ? Arrays.asList(new Float[]{Float.valueOf(touchX), Float.valueOf(touchY)}) : null);
        map.put("progress", event.getProgress());
        map.put("swipeEdge", event.getSwipeEdge());
        return map;
    }

    /**
     * Records value in the IntCollection target only when enabled is true; false does nothing. The
     * target is an IntCollection only for kind 16.
     */
    public void checkOrSetDisplay(int value, boolean enabled)
    {
        IntCollection px = (IntCollection) target;
        if (enabled) {
            px.record(value);
        }
    }

    /**
     * True for the ASCII codes of '*' (42), '#' (35) and the digits '0' to '9' (48 to 57). For
     * example 53 ('5') gives true and 65 ('A') gives false.
     */
    public static boolean isDtmfChar(int x) {
        switch (x)
        {
            case 42:
            case 35:
                return true;
            default:
            {
                return x >= 48 && x <= 57;
            }
        }
    }

    /**
     * Only index 0 is accepted, since checkArgument rejects any other, and its offset is always 0.
     */
    @Override
    public long getPositionOffset(int position) {
        Checks.checkArgument(position == 0);
        long offset = 0;
        return offset;
    }
    @Override
    public int sign(long x) {
        return (x < 0) ? 0 : -1;
    }
    /**
     * Any time at or after 0 returns the whole target list, and a time before 0 returns an empty
     * list. For example -1 gives an empty list and 5000 gives the target list.
     */
    @Override
    public List getList(long index) {
        return (index >= 0) ? (List)target : Collections.emptyList();
    }

    /**
     * Returns false at once when oldRoute is the presenter's own menu. Otherwise the cast and the
     * getClass() call throw ClassCastException if oldRoute is not a SubMenuModel, or
     * NullPointerException if its item is null. The answer then comes from the presenter's
     * callback, or is false when no callback is set.
     */
    @Override
    public boolean isTopRoute(MenuModel oldRoute) {
        MenuPresenter P = (MenuPresenter) target;
        MenuModel j = P.menu;
        if (oldRoute == j) return false;

        boolean ret = false;
        ((SubMenuModel) oldRoute).item.getClass();
        MenuCallback e = P.callback;
        if (e != null) {
            ret = e.isTopRoute(oldRoute);
        }
        return ret;
    }

    /**
     * For a submenu, the root of its parent menu is closed with false before anyone is notified.
     * The same arguments are then forwarded to the presenter's callback when one is set; a plain
     * menu is only forwarded.
     */
    @Override
    public void onPopRoute(MenuModel menu, boolean complete) {

        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parent.getRoot().close(false);
        }


        MenuCallback e = ((MenuPresenter) target).callback;
        if (e != null) {
            e.onPopRoute(menu, complete);
        }
    }

    /**
     * Returns target as a reflective Type, so this instance must have been built with a Type in
     * target.
     */
    @Override
    public Type getType() {
        return ((Type) target);
    }

    @Override
    public int getApiVersion() {
        return 1;
    }

    /**
     * Exposes the DataStore's flow; wrapCall writes through the same store.
     */
    @Override
    public Flow getData() {
        return ((DataStore) target).getData();
    }

    /**
     * Creates a task queue from the engine messenger in target, using default TaskQueueOptions.
     */
    @Override
    public TaskQueue createTaskQueue() {
        TaskQueueOptions options = new TaskQueueOptions();
        return ((EngineMessenger) target).makeTaskQueue(options);
    }

    /**
     * Returns the CallFuture immediately, before any response. The enqueued IndexedCallback holds
     * that same future, so later results reach the caller through it.
     */
    @Override
    public Object adapt(RemoteCall proxy) {
        CallFuture future = new CallFuture(proxy);
        proxy.enqueue(new IndexedCallback(4, future));
        return future;
    }

    /**
     * A transport failure becomes a Kotlin Result failure, and the PendingResult in target is
     * resumed with it so the awaiting side receives the throwable. call must be non-null because
     * checkParameter enforces it.
     */
    @Override
    public void onFailure(HttpCall call, Throwable throwable) {
        NullChecks.checkParameter(call, "call");
        Object exception = kotlin.ResultKt.createFailure(throwable);
        ((PendingResult) target).resume(exception);
    }

    /**
     * Three outcomes reach the PendingResult. A successful response with a body resumes with that
     * body. A successful response with a null body resumes with a MissingValueException failure.
     * An unsuccessful status resumes with a DispatchException wrapping the response.
     */
    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        NullChecks.checkParameter(call, "call");
        boolean isSuccessful = response.raw.isSuccessful();
        PendingResult cont = (PendingResult) target;

        if (isSuccessful) {
            Object body = response.body;
            if (body == null) {
                // The request's tags map is keyed by class. The Method stored in its Invocation
                // tag is used only to build the error message.
                RequestInfo i = call.request();
                i.getClass();
                Object obj = Invocation.class.cast(((Map) i.tags).get(Invocation.class));
                // Without an Invocation tag the exception is thrown out of onResponse instead of
                // going to resume, so the pending result is not resumed on this path. Its stack
                // trace is trimmed by sanitizeStackTrace first.
                if (obj == null) {
                    MissingValueException missing = new MissingValueException();
                    NullChecks.sanitizeStackTrace(missing, NullChecks.class.getName());
                    throw missing;
                }

                Method method = ((Invocation) obj).method;
                NullChecks.checkExpression(method, "method");
                Class<?> declaringClass = method.getDeclaringClass();
                NullChecks.checkExpression(declaringClass, "method.declaringClass");
                // For example, method fetch declared in app.Api gives "Response from app.Api.fetch
                // was null but response body type was declared as non-null".
                String message = "Response from "
                                + declaringClass.getName()
                                + '.'
                                + method.getName()
                                + " was null but response body type was declared as non-null";
                cont.resume(kotlin.ResultKt.createFailure(new MissingValueException(message)));
                return;
            }

            cont.resume(body);
        } else {
            cont.resume(kotlin.ResultKt.createFailure(new DispatchException(response)));
        }
    }

    /**
     * kind picks the table: 21, 22 and 23, with every other value handled as text input. Method
     * names outside a table get notImplemented.
     */
    @Override
    public void onMethodCall(ChannelHandler call, MethodResult result) {
        ChannelBinding px;
        switch (this.kind) {
            case 21:
            {
                px = (ChannelBinding) target;
                // With no PlatformViewsHandler attached, the call returns and no reply of any kind
                // is sent.
                if ((PlatformViewsHandler) px.delegate != null) {
                    String method = (String)call.name;
                    method.getClass();
                    Object arguments = call.args;
                    switch(method) {
                        case "create":
                        {
                            Map cargs = ((Map)arguments);
                            // If "hybrid" is present and true, the first path is taken. If the key
                            // is present but its value is null, unboxing throws
                            // NullPointerException, and this happens outside the try.
                            boolean isVirtualDisplay = cargs.containsKey("hybrid") && ((Boolean) cargs.get("hybrid")).booleanValue();

                            ByteBuffer byteBuffer = null;
                            // "params" is optional. ByteBuffer.wrap shares the byte array rather
                            // than copying it.
                            if(cargs.containsKey("params")) {
                                byteBuffer = ByteBuffer.wrap((byte[]) cargs.get("params"));
                            }

                            try {
                                ViewCreationRequest createParams;
                                // This request has zero position and size, the given direction and
                                // mode 3. The controller creates the view directly, the Android
                                // version is checked against KITKAT before and after, and the
                                // reply is success with null instead of a view id.
                                if (isVirtualDisplay) {
                                    createParams = new ViewCreationRequest((Integer) cargs.get("id"),
                                            (String) cargs.get("viewType"), 0.0, 0.0, 0.0, 0.0,
                                            (Integer) cargs.get("direction"), 3, byteBuffer);

                                    PlatformViewsController controller = ((PlatformViewsHandler) px.delegate).controller;
                                    PlatformViewsController.ensureValidAndroidVersion(Build.VERSION_CODES.KITKAT);
                                    PlatformViewsController.ensureValidRequest(controller, createParams);
                                    controller.createPlatformView(createParams, false);
                                    PlatformViewsController.ensureValidAndroidVersion(Build.VERSION_CODES.KITKAT);
                                    result.success((Object)null);
                                    return;
                                }

                                boolean hybridFallback = cargs.containsKey("hybridFallback") && (Boolean) cargs.get("hybridFallback");
                                // Mode is 2 when hybridFallback is true and 1 otherwise. top and
                                // left default to 0.0 when absent, but width and height must be
                                // present or unboxing fails.
                                int displayMode = hybridFallback ? 2 : 1;

                                createParams = new ViewCreationRequest((Integer) cargs.get("id"), (String) cargs.get("viewType"),
                                        cargs.containsKey("top") ? ((Double) cargs.get("top")).doubleValue() : 0.0,
                                        cargs.containsKey("left") ? ((Double) cargs.get("left")).doubleValue() : 0.0,
                                        (Double) cargs.get("width"), (Double) cargs.get("height"),
                                        (Integer) cargs.get("direction"), displayMode, byteBuffer);

                                long platformViewId = ((PlatformViewsHandler) px.delegate).createForTextureLayer(createParams);
                                // -2 means the view fell back to hybrid mode.
                                boolean hybridFallbackInvoked = platformViewId == -2L;
                                // For example, a returned id of 7 replies success(7). A return of
                                // -2 with hybridFallback true replies success(null). A return of
                                // -2 with hybridFallback false throws AssertionError, which is not
                                // an IllegalStateException and so escapes the catch below.
                                if (!hybridFallbackInvoked) {
                                    result.success(platformViewId);
                                    return;
                                } else if (hybridFallback) {
                                    result.success((Object)null);
                                    return;
                                } else {
                                    throw new AssertionError("Platform view attempted to fall back to hybrid mode when not requested.");
                                }
                            } catch (IllegalStateException ex) {
                                // An IllegalStateException from any step becomes an error reply
                                // whose third argument is the full stack trace text.
                                String stackTrace = Log.getStackTraceString((Throwable)ex);
                                result.error((String)null, "error", stackTrace);
                                return;
                            }
                        }
                        case "dispose":
                        {
                            Map args = (Map)call.args;
                            // "id" is required. If it is absent, unboxing throws
                            // NullPointerException before the try, and only IllegalStateException
                            // is caught.
                            int viewId = (Integer) args.get("id");

                            try {
                                ((PlatformViewsHandler) px.delegate).dispose(viewId);
                                result.success((Object)null);
                            } catch (IllegalStateException ex) {
                                String exceptionStr = Log.getStackTraceString((Throwable)ex);
                                result.error((String)null, "error", exceptionStr);
                            }
                            return;
                        }

                        case "resize":
                        {
                            Map cargs = (Map)call.args;
                            // width and height must be present, as must id.
                            ViewResizeRequest resizeParams = new ViewResizeRequest((Integer) cargs.get("id"),
                                    (Double) cargs.get("width"), (Double) cargs.get("height"));
                            // This branch itself replies only on IllegalStateException. The
                            // success reply is left to the IndexedReply built around result, which
                            // resize receives.
                            try {
                                ((PlatformViewsHandler) px.delegate).resize(resizeParams
                                        , new IndexedReply(7, result));


                            } catch (IllegalStateException ex) {
                                String stackTrace = Log.getStackTraceString((Throwable)ex);
                                result.error((String)null, "error", stackTrace);
                            }
                            return;
                        }
                        case "offset":
                        {
                            Map offsetArgs = ((Map)call.args);

                            // top and left are required here, unlike in create, where they default
                            // to 0.0.
                            try {
                                ((PlatformViewsHandler) px.delegate).offset((Integer) offsetArgs.get("id"), (Double) offsetArgs.get("top"),
                                        (Double) offsetArgs.get("left"));
                                result.success((Object)null);
                            } catch (IllegalStateException ex2) {
                                String exceptionStr = Log.getStackTraceString((Throwable)ex2);
                                result.error((String)null, "error", exceptionStr);
                            }
                            return;
                        }
                        case "touch":
                        {
                            List touchArgs = (List)call.args;

                            // The arguments are a positional list of 16 entries. Entries 9 and 10
                            // are narrowed from Double to float, entry 15 is any Number converted
                            // to long, and entries 5 and 6 are passed untyped. A shorter list
                            // throws IndexOutOfBoundsException while the request is built, before
                            // the try.
                            ViewTouch touchParams = new ViewTouch((Integer) touchArgs.get(0), (Number) touchArgs.get(1),
                                    (Number) touchArgs.get(2), (Integer) touchArgs.get(3), (Integer) touchArgs.get(4),
                                    touchArgs.get(5), touchArgs.get(6), (Integer) touchArgs.get(7), (Integer) touchArgs.get(8),
                                    (float) ((Double) touchArgs.get(9)).doubleValue(),
                                    (float) ((Double) touchArgs.get(10)).doubleValue(), (Integer) touchArgs.get(11),
                                    (Integer) touchArgs.get(12), (Integer) touchArgs.get(13), (Integer) touchArgs.get(14),
                                    ((Number) touchArgs.get(15)).longValue());

                            try {
                                ((PlatformViewsHandler) px.delegate).onTouch(touchParams);
                                result.success((Object)null);
                            } catch (IllegalStateException ex) {
                                String exceptionStr = Log.getStackTraceString((Throwable)ex);
                                result.error((String)null, "error", exceptionStr);
                            }

                            return;
                        }
                        case "setDirection":
                        {
                            Map directionArgs = (Map)call.args;
                            // Both id and direction are required ints inside the argument map.
                            int id = ((Integer)directionArgs.get("id")).intValue();
                            int direction = ((Integer)directionArgs.get("direction")).intValue();

                            try {
                                ((PlatformViewsHandler) px.delegate).setDirection(id, direction);
                                result.success((Object)null);
                            } catch (IllegalStateException ex) {
                                String exceptionStr = Log.getStackTraceString((Throwable)ex);
                                result.error((String)null, "error", exceptionStr);
                            }

                            return;
                        }
                        case "clearFocus":
                        {
                            // The argument is the bare view id, not a map.
                            int id = ((Integer)call.args).intValue();

                            try {
                                ((PlatformViewsHandler) px.delegate).clearFocus(id);
                                result.success((Object)null);
                            } catch (IllegalStateException ex) {
                                String stackTrace = Log.getStackTraceString((Throwable)ex);
                                result.error((String)null, "error", stackTrace);
                            }
                            return;
                        }
                        case "synchronizeToNativeViewHierarchy":
                        {
                            // The argument is a bare Boolean written straight onto the
                            // controller's field; a null argument throws NullPointerException on
                            // unboxing, before the try.
                            boolean yes = (Boolean)call.args;
                            try {
                                ((PlatformViewsHandler) px.delegate).controller.synchronizeToNativeViewHierarchy = yes;
                                result.success((Object)null);
                            } catch (IllegalStateException ex) {
                                String exceptionStr = Log.getStackTraceString((Throwable)ex);
                                result.error((String)null, "error", exceptionStr);
                            }

                            return;
                        }
                        default:
                            break;
                    }
                    result.notImplemented();
                    return;
                }

                return;
            }
            case 22:
            {
                String method = (String)call.name;
                method.getClass();
                // Restoration data lives in the RestorationState target and is shared by "put" and
                // "get".
                RestorationState state = (RestorationState) target;
                switch(method) {
                    case "put":
                    {
                        // Replaces the stored bytes with the argument as given and replies at
                        // once.
                        state.data = (byte[])call.args;
                        result.success((Object)null);
                        return;
                    }
                    case "get":
                    {
                        // requested is always set. When the data has not been provided yet and the
                        // state is waiting, result is parked in pendingResult and no reply is sent
                        // here.
                        state.requested = true;
                        if (!state.provided && state.waiting) {
                            state.pendingResult = result;
                            return;
                        }

                        Object arguments = state.data;

                        byte[] bytes = (byte[])arguments;
                        // Otherwise the current bytes, as last stored by put or elsewhere, are
                        // packed by packData and sent.
                        arguments = RestorationState.packData(bytes);

                        result.success(arguments);
                        return;
                    }
                    default:
                        break;
                }
                result.notImplemented();
                return;
            }
            case 23:
            {
                io.flutter.plugin.editing.j_2 spellCheck = (io.flutter.plugin.editing.j_2) target;
                // With no SpellCheckPlugin in b, the call gets no reply at all.
                if ((SpellCheckPlugin) spellCheck.b != null) {
                    String method = (String)call.name;
                    Object arguments = call.args;
                    method.getClass();
                    switch(method) {
                        case "SpellCheck.initiateSpellCheck":
                        {
                            try {
                                // The arguments are the list [locale, text]. The plugin receives
                                // result and is the one that replies.
                                ArrayList list = (ArrayList)arguments;
                                String locale = (String)list.get(0);
                                String text = (String)list.get(1);
                                SpellCheckPlugin spellCheckPlugin = (SpellCheckPlugin) spellCheck.b;
                                spellCheckPlugin.initiateSpellCheck(locale, text, result);
                            } catch (IllegalStateException ex) {
                                // An IllegalStateException becomes an error reply carrying only
                                // the exception message, not the stack trace.
                                result.error((String)null, "error", ex.getMessage());
                            }


                            return;
                        }
                        default:
                            result.notImplemented();
                            return;
                    }
                }

                return;
            }
            default:
            {
                px = (ChannelBinding) target;
                // Every other kind is text input. With a null delegate the call returns with no
                // reply.
                if ((io.flutter.plugin.editing.j_2) px.delegate != null) {
                    String method = (String)call.name;
                    method.getClass();
                    Object arguments = call.args;

                    switch(method) {
                        case "TextInput.requestAutofill":
                        {
                            io.flutter.plugin.editing.j_2 handler = (io.flutter.plugin.editing.j_2)px.delegate;
                            int sdk = Build.VERSION.SDK_INT;
                            io.flutter.plugin.editing.k_2 controller = (io.flutter.plugin.editing.k_2)handler.b;
                            // The autofill API exists only from API 26, so below that nothing
                            // happens except the success reply.
                            if (sdk < 26) {
                                controller.getClass();
                            } else {
                                // Runs only when both c and g are set. The virtual child id is the
                                // hashCode of the autofill unique identifier, and the bounds are a
                                // copy of m shifted by the view's screen position. For example, m
                                // of (10,20,110,60) with the view at (0,300) gives
                                // (10,320,110,360), and m itself keeps its original coordinates.
                                if (controller.c != null && controller.g != null) {
                                    int virtualId = ((String) controller.f.autofill.uniqueIdentifier).hashCode();
                                    int[] location = new int[2];
                                    controller.a.getLocationOnScreen(location);
                                    Rect boundsCopy = new Rect(controller.m);
                                    boundsCopy.offset(location[0], location[1]);

                                    controller.c.notifyViewEntered(controller.a, virtualId, boundsCopy);
                                }
                            }

                            result.success((Object)null);

                            return;
                        }
                        case "TextInput.finishAutofillContext":
                        {
                            px = (ChannelBinding) target;
                            io.flutter.plugin.editing.j_2 handler = (io.flutter.plugin.editing.j_2) px.delegate;

                            // true commits the autofill session and false cancels it. A null
                            // argument throws NullPointerException on unboxing.
                            boolean yes = (Boolean)call.args;

                            int sdk = Build.VERSION.SDK_INT;


                            // Below API 26, and also when no AutofillManager is present, the reply
                            // is still success.
                            if (sdk < 26) {
                                handler.getClass();
                                result.success((Object)null);
                                return;
                            }

                            io.flutter.plugin.editing.k_2 controller = (io.flutter.plugin.editing.k_2) handler.b;
                            AutofillManager manager = controller.c;
                            if (manager != null) {
                                if (yes) {
                                    manager.commit();
                                } else {
                                    manager.cancel();
                                }
                            }

                            result.success((Object)null);

                            return;
                        }
                        case "TextInput.clearClient":
                        {
                            io.flutter.plugin.editing.j_2 handler = (io.flutter.plugin.editing.j_2)px.delegate;
                            io.flutter.plugin.editing.k_2 controller = (io.flutter.plugin.editing.k_2)handler.b;
                            // Skipped when the current input target has type 3, the type
                            // setPlatformViewClient sets for virtual-display platform views.
                            // Otherwise the configuration f is cleared, the target is reset to
                            // InputTarget(1, 0) and m is dropped. The reply is success either way.
                            if (controller.e.type != 3) {
                                controller.h.e(controller);
                                controller.d();
                                controller.f = null;
                                controller.e(null);
                                controller.e = new InputTarget(1, 0);
                                controller.m = null;
                            }


                            result.success((Object)null);

                            return;
                        }
                        case "TextInput.sendAppPrivateCommand":
                        {
                            try {
                                JSONObject argumentMap = (JSONObject)arguments;
                                // getString throws JSONException when "action" or "data" is
                                // missing, and that becomes an error reply.
                                String action = argumentMap.getString("action");
                                String executions = argumentMap.getString("data");

                                Bundle bundle = null;
                                String data = executions;
                                // An empty data string sends a null bundle; non-empty data is sent
                                // under the key "data".
                                if (executions != null) {
                                    boolean check = executions.isEmpty();
                                    if (!check) {
                                        bundle = new Bundle();
                                        bundle.putString("data", data);
                                    }
                                }

                                io.flutter.plugin.editing.k_2 controller = (io.flutter.plugin.editing.k_2)((io.flutter.plugin.editing.j_2)px.delegate).b;
                                InputMethodManager mgr = controller.b;
                                View view = controller.a;
                                String action1 = action;
                                // The command goes to the InputMethodManager held in b, for the
                                // view held in a.
                                mgr.sendAppPrivateCommand(view, action1, bundle);
                                result.success((Object)null);
                            } catch (JSONException ex) {
                                result.error((String)null, "error", ex.getMessage());
                            }

                            return;
                        }
                        case "TextInput.setEditingState":
                        {
                            try {
                                JSONObject editingState = (JSONObject)arguments;
                                px = (ChannelBinding) target;
                                io.flutter.plugin.editing.j_2 handler = (io.flutter.plugin.editing.j_2) px.delegate;
                                // A malformed editing state throws JSONException, which becomes an
                                // error reply before the delegate sees anything.
                                EditingState state = EditingState.fromJson(editingState);

                                handler.r(state);
                                result.success((Object)null);
                            } catch (JSONException ex) {
                                result.error((String)null, "error", ex.getMessage());
                            }

                            return;
                        }
                        case "TextInput.setEditableSizeAndTransform":
                        {
                            try {
                                JSONObject arg = (JSONObject)call.args;
                                // width and height are required.
                                double width = arg.getDouble("width");
                                double height = arg.getDouble("height");
                                JSONArray  transformJson = arg.getJSONArray("transform");

                                // Only the first 16 entries of "transform" are read, and extra
                                // entries are ignored. A shorter array throws JSONException, which
                                // becomes an error reply, so the delegate is never called with a
                                // partial matrix.
                                double transform[] = new double[16];
                                int i = 0;
                                while(i < 16) {
                                    transform[i] = transformJson.getDouble(i);
                                    i++;
                                }

                                io.flutter.plugin.editing.j_2 px2 = (io.flutter.plugin.editing.j_2) px.delegate;
                                px2.q(width, height, transform);
                                result.success((Object)null);
                            } catch (JSONException ex) {
                                String error = ex.getMessage();
                                result.error(null, "error", error);
                            }
                            return;
                        }
                        case "TextInput.setPlatformViewClient":
                        {
                            try {
                                JSONObject arg = (JSONObject)call.args;
                                int id = arg.getInt("platformViewId");
                                // usesVirtualDisplay is optional and defaults to false.
                                boolean usesVirtualDisplay = arg.optBoolean("usesVirtualDisplay", false);

                                io.flutter.plugin.editing.k_2 textHandler = (io.flutter.plugin.editing.k_2)((io.flutter.plugin.editing.j_2)px.delegate).b;
                                // Virtual display: the host view takes focus, the target becomes
                                // type 3 with the view id, input is restarted on the host view and
                                // i is cleared. Otherwise: the target becomes type 4 with the id,
                                // j is cleared and input is not restarted.
                                if (usesVirtualDisplay) {
                                    textHandler.a.requestFocus();
                                    textHandler.e = new InputTarget(3, id);

                                    InputMethodManager mgr = textHandler.b;
                                    View view = textHandler.a;
                                    mgr.restartInput(view);
                                    textHandler.i = false;
                                } else {
                                    textHandler.getClass();
                                    textHandler.e = new InputTarget(4, id);
                                    textHandler.j = null;
                                }
                                result.success((Object)null);
                            } catch (JSONException ex) {
                                String error = ex.getMessage();
                                result.error(null, "error", error);
                            }
                            return;
                        }
                        case "TextInput.setClient":
                        {
                            try {
                                px = (ChannelBinding) target;
                                Object data = (JSONArray)arguments;
                                io.flutter.plugin.editing.j_2 handler = (io.flutter.plugin.editing.j_2) px.delegate;

                                // The arguments are [clientId, configuration object]. fromJson can
                                // also throw NoSuchFieldException, which is reported as an error
                                // like a JSON failure.
                                int id = ((JSONArray)data).getInt(0);

                                JSONObject json_param = ((JSONArray)data).getJSONObject(1);
                                InputConfiguration args = InputConfiguration.fromJson(json_param);

                                handler.p(id, args);
                                result.success((Object)null);
                            } catch (JSONException | NoSuchFieldException ex) {
                                String error = ex.getMessage();
                                result.error(null, "error", error);
                            }
                            return;
                        }
                        case "TextInput.show":
                        {
                            io.flutter.plugin.editing.k_2 controller = (io.flutter.plugin.editing.k_2)((io.flutter.plugin.editing.j_2)px.delegate).b;
                            View view = controller.a;
                            InputConfiguration setClientArgs = controller.f;
                            InputMethodManager imm = controller.b;
                            // Input type 11 keeps the keyboard hidden instead of showing it.
                            if (setClientArgs == null || setClientArgs.inputType.type != 11) {
                                // Focus is requested first, then the soft keyboard is shown with
                                // no flags.
                                view.requestFocus();
                                imm.showSoftInput(view, 0);
                            } else {
                                // For the hidden-keyboard input type, d() runs and the keyboard is
                                // hidden from the application window token instead.
                                controller.d();
                                IBinder applicationWindowToken = controller.a.getApplicationWindowToken();
                                imm.hideSoftInputFromWindow(applicationWindowToken, 0);
                            }
                            result.success((Object)null);

                            return;
                        }
                        case "TextInput.hide":
                        {
                            io.flutter.plugin.editing.k_2 controller = (io.flutter.plugin.editing.k_2)((io.flutter.plugin.editing.j_2)px.delegate).b;
                            int targetType = controller.e.type;
                            // Type 4 is the non-virtual-display platform view target from
                            // setPlatformViewClient. For it only d() runs and the keyboard is not
                            // hidden here; for any other target the keyboard is also hidden.
                            if (targetType != 4) {
                                controller.d();
                                IBinder applicationWindowToken = controller.a.getApplicationWindowToken();
                                InputMethodManager imm = controller.b;
                                imm.hideSoftInputFromWindow(applicationWindowToken, 0);
                            } else {
                                controller.d();
                            }
                            result.success((Object)null);
                            return;
                        }
                        default:
                            result.notImplemented();
                            return;
                    }
                }

                return;
            }

        }
    }

    @Override
    public Object decodeJson(Object source) {
        // A reader already cached on the body is reused. Otherwise one is built over the body
        // source using the content type's charset, falling back to DefaultCharsets.DEFAULT when
        // there is no content type or no charset, and cached on the body.
        HttpBody imp = (HttpBody)source;
        CharsetReader getFile = imp.reader;
        if (getFile == null) {
            ByteSource input = imp.source();
            ContentType reqChecker = imp.contentType();

            Charset charset2;
            if (reqChecker != null) {
                charset2 = reqChecker.charset(DefaultCharsets.DEFAULT);
                if (charset2 == null) {
                    charset2 = DefaultCharsets.DEFAULT;
                }
            } else {
                charset2 = DefaultCharsets.DEFAULT;
            }

            getFile = new CharsetReader(input, charset2);
            imp.reader = getFile;
        }

        JsonTokenReader jsonReader = new JsonTokenReader(getFile);
        // Lenient parsing is switched off, so input that is not strict JSON fails in the adapter.
        jsonReader.lenient = false;

        try {
            Object responseProperty = ((ValueAdapter)target).read(jsonReader);
            // After the value is read, the next token kind must be 10, and any other kind is
            // treated as leftover input. For example, a body of {"a":1} followed by more text
            // throws JsonFailure.
            int t = jsonReader.peekKind();
            var problemJson = 10;
            if (t != problemJson) {
                throw new JsonFailure("JSON document was not fully consumed.");
            }

            source = responseProperty;

        } finally {
            // The body is closed whether decoding succeeds or throws.
            imp.close();
        }

        return source;
    }

    /**
     * Works in two stages, each captured as a Result instead of propagating. First the payload is
     * decoded by the PayloadDecoder target; then it is parsed as JSON and merged onto baseConfig.
     * Any Throwable in either stage yields ErrorResult, and success yields ParsedSettings holding
     * the merged config and the mode.
     */
    public Result parseSettings(byte[] baseJson, SessionConfig baseConfig) {
        Result result;
        try {
            byte[] jsonBytesDecrypted = ((PayloadDecoder) target).decode(baseJson);
            result = new Success(jsonBytesDecrypted);
        } catch (Throwable exc) {
            result = new ErrorResult(exc);
        }


        if (result instanceof Success) {
            byte[] arg = (byte[]) ((Success) result).value;

            try {
                // The decoded bytes are read with DefaultCharsets.DEFAULT. Bytes that are not a
                // JSON object throw JSONException, which is caught below as an ErrorResult.
                JSONObject f = new JSONObject(new String(arg, DefaultCharsets.DEFAULT));

                String tKey = SingletonW2.INSTANCE.text();
                String tString = JsonFields.optString(tKey, f);
                // Lowercasing uses Locale.ROOT so the match does not depend on the device
                // language. A value equal to SingletonT's text selects NoneOption, and any other
                // value selects AppBase.
                String typeName = tString != null ? tString.toLowerCase(Locale.ROOT) : null;
                ModeOption tValue;
                if (NullChecks.areEqual(typeName, SingletonT.INSTANCE.text())) {
                    tValue = NoneOption.INSTANCE;
                } else {
                    tValue = new AppBase();
                }

                // The section object is optional. When it is absent, all fourteen overrides stay
                // null and the new config equals baseConfig field by field.
                JSONObject part = f.optJSONObject(SectionKey.INSTANCE.text());

                Boolean eValue;
                if (part != null) {
                    eValue = JsonFields.optBoolean(IgnoredState.INSTANCE.text(), part);
                } else {
                    eValue = null;
                }

                Long e2Value;
                if (part != null) {
                    e2Value = JsonFields.optLong(IntervalKey.INSTANCE.text(), part);
                } else {
                    e2Value = null;
                }

                Integer xValue;
                if (part != null) {
                    xValue = JsonFields.optInt(LimitKey.INSTANCE.text(), part);
                } else {
                    xValue = null;
                }

                Integer yValue;
                if (part != null) {
                    yValue = JsonFields.optInt(FailedState.INSTANCE.text(), part);
                } else {
                    yValue = null;
                }

                Boolean wValue;
                if (part != null) {
                    wValue = JsonFields.optBoolean(SingletonU3.INSTANCE.text(), part);
                } else {
                    wValue = null;
                }

                Long zValue;
                if (part != null) {
                    zValue = JsonFields.optLong(TimeoutKey.INSTANCE.text(), part);
                } else {
                    zValue = null;
                }

                Integer oValue;
                if (part != null) {
                    oValue = JsonFields.optInt(BatchSizeKey.INSTANCE.text(), part);
                } else {
                    oValue = null;
                }

                Integer rValue;
                if (part != null) {
                    rValue = JsonFields.optInt(SingletonQ3.INSTANCE.text(), part);
                } else {
                    rValue = null;
                }

                Boolean fValue;
                if (part != null) {
                    fValue = JsonFields.optBoolean(LoggingKey.INSTANCE.text(), part);
                } else {
                    fValue = null;
                }

                Boolean aValue;
                if (part != null) {
                    aValue = JsonFields.optBoolean(SingletonO.INSTANCE.text(), part);
                } else {
                    aValue = null;
                }

                Long iValue;
                if (part != null) {
                    iValue = JsonFields.optLong(SingletonU.INSTANCE.text(), part);
                } else {
                    iValue = null;
                }

                Integer vValue;
                if (part != null) {
                    vValue = JsonFields.optInt(LevelKey.INSTANCE.text(), part);
                } else {
                    vValue = null;
                }

                Boolean dValue;
                if (part != null) {
                    dValue = JsonFields.optBoolean(DisconnectedState.INSTANCE.text(), part);
                } else {
                    dValue = null;
                }

                Boolean uValue;
                if (part != null) {
                    uValue = JsonFields.optBoolean(SingletonW0.INSTANCE.text(), part);
                } else {
                    uValue = null;
                }

                // Final value creation
                boolean ignored = eValue != null ? eValue.booleanValue() : baseConfig.ignored;
                long interval = e2Value != null ? e2Value.longValue() : baseConfig.interval;
                int limit = xValue != null ? xValue.intValue() : baseConfig.limit;
                int failures = yValue != null ? yValue.intValue() : baseConfig.failures;
                boolean strict = wValue != null ? wValue.booleanValue() : baseConfig.strict;
                long timeout = zValue != null ? zValue.longValue() : baseConfig.timeout;
                int batchSize = oValue != null ? oValue.intValue() : baseConfig.batchSize;
                int priority = rValue != null ? rValue.intValue() : baseConfig.priority;
                boolean logging = fValue != null ? fValue.booleanValue() : baseConfig.logging;
                boolean caching = aValue != null ? aValue.booleanValue() : baseConfig.caching;
                long delay = iValue != null ? iValue.longValue() : baseConfig.delay;
                int level = vValue != null ? vValue.intValue() : baseConfig.level;
                boolean disconnected = dValue != null ? dValue.booleanValue() : baseConfig.disconnected;
                boolean tracking = uValue != null ? uValue.booleanValue() : baseConfig.tracking;

                // The argument order must follow SessionConfig's 14 parameters. Swapping two of
                // the same type still compiles and silently mixes up the fields.
                SessionConfig newConfig = new SessionConfig(ignored, interval, limit, failures, strict, timeout,
                                                          batchSize, priority, logging, caching, delay, level,
                                                          disconnected, tracking);



                result = new Success(new ParsedSettings(newConfig, tValue));

            } catch(Throwable exc) {
                result = new ErrorResult(exc);
            }

        } else if (!(result instanceof ErrorResult)) {
            throw new DispatchException(0);
        }

        return result;
    }

    @Override
    public void sendBufferWithReply(String param1, ByteBuffer buffer, BinaryReply callback) {
        ((EngineMessenger)target).sendBufferWithReply(param1, buffer, callback);
    }

    @Override
    public void sendBuffer(String param1, ByteBuffer buffer) {
        ((EngineMessenger)target).sendBufferWithReply(param1, buffer, null);
    }

    @Override
    public void sendMessage(String param1, MessageHandler msg) {
        ((EngineMessenger)target).sendWithReply(param1, msg, null);
    }

    @Override
    public void sendWithReply(String param1, MessageHandler msg, TaskQueue callback) {
        ((EngineMessenger)target).sendWithReply(param1, msg, callback);
    }

    public void setCursor(String param1) {
        // The object in handler.name is cast both to CursorTarget, which receives the icon, and to
        // EngineView, which supplies the context, so it must be both.
        ChannelHandler handler = (ChannelHandler)target;
        CursorTarget owner = (CursorTarget) handler.name;
        Integer iVar;
        CompactMap ivariants = ChannelHandler.sharedInstance;
        // The name-to-id table is built once and cached in the static
        // ChannelHandler.sharedInstance, so every instance shares it and later calls skip this
        // block. Its values are the system pointer type ids passed to getSystemIcon.
        if(ivariants == null) {
            ivariants = new CompactMap(0);

            ivariants.put("alias", 1010);
            iVar = 1013;
            ivariants.put("allScroll", iVar);
            iVar = 1000;
            ivariants.put("basic", iVar);
            iVar = 1006;
            ivariants.put("cell", iVar);
            iVar = 1002;
            ivariants.put("click", iVar);
            iVar = 1001;
            ivariants.put("contextMenu", iVar);
            iVar = 1011;
            ivariants.put("copy", iVar);
            iVar = 1012;
            ivariants.put("forbidden", iVar);
            iVar = 1020;
            ivariants.put("grab", iVar);
            iVar = 1021;
            ivariants.put("grabbing", iVar);
            iVar = 1003;
            ivariants.put("help", iVar);
            iVar = 1013;
            ivariants.put("move", iVar);
            iVar = 0;
            ivariants.put("none", iVar);
            iVar = 1012;
            ivariants.put("noDrop", iVar);
            iVar = 1007;
            ivariants.put("precise", iVar);
            iVar = 1008;
            ivariants.put("text", iVar);
            iVar = 1014;
            ivariants.put("resizeColumn", iVar);
            iVar = 1015;
            ivariants.put("resizeDown", iVar);
            iVar = 1016;
            ivariants.put("resizeDownLeft", iVar);
            iVar = 1017;
            ivariants.put("resizeDownRight", iVar);
            // Several names share an id. resizeLeft, resizeLeftRight and resizeRight all map to
            // 1014, and the up/down names share 1015.
            iVar = 1014;
            ivariants.put("resizeLeft", iVar);
            ivariants.put("resizeLeftRight", iVar);
            ivariants.put("resizeRight", iVar);
            iVar = 1015;
            ivariants.put("resizeRow", iVar);
            ivariants.put("resizeUp", iVar);
            ivariants.put("resizeUpDown", iVar);
            iVar = 1017;
            ivariants.put("resizeUpLeft", iVar);
            iVar = 1016;
            ivariants.put("resizeUpRight", iVar);
            iVar = 1017;
            ivariants.put("resizeUpLeftDownRight", iVar);
            iVar = 1016;
            ivariants.put("resizeUpRightDownLeft", iVar);
            iVar = 1009;
            ivariants.put("verticalText", iVar);
            iVar = 1004;
            ivariants.put("wait", iVar);
            iVar = 1018;
            ivariants.put("zoomIn", iVar);
            iVar = 1019;
            ivariants.put("zoomOut", iVar);

            ChannelHandler.sharedInstance = ivariants;
        }

        // Unknown names fall back to PointerIcon.TYPE_ARROW; for example "grab" gives 1021 while
        // "foo" gives the arrow.
        iVar = (Integer) ChannelHandler.sharedInstance.getOrDefault(param1, PointerIcon.TYPE_ARROW);

        Context context = ((EngineView) handler.name).getContext();

        PointerIcon pi = PointerIcon.getSystemIcon(context, iVar);

        owner.setPointerIcon(pi);
    }

    /**
     * Replies success on the MethodResult in target with the message as is.
     */
    @Override
    public void putValue(Serializable message) {
        ((MethodResult)target).success(message);
    }

    /**
     * Replies with an error on the same MethodResult, using the fixed label "sqlite_error" and
     * passing param1 and details through.
     */
    @Override
    public void sendError(String param1, HashMap details) {
        ((MethodResult)target).error(details, "sqlite_error", param1);
    }

    /**
     * Walks the descriptor bytes as tag, length and body records. The target list is returned
     * unless a tag-134 descriptor supplies a new list of caption formats.
     */
    public List parseClosedCaptions(StreamInfo info) {
        ByteReader reader = new ByteReader((byte[])info.descriptorBytes);
        List track = (ImmutableSequence)target;
        while (reader.bytesLeft() > 0) {
            int type = reader.readUnsignedByte();
            int size = reader.readUnsignedByte();
            // gap marks the end of this descriptor; the length byte counts only the bytes after
            // the two header bytes.
            int gap = reader.position + size;
            // Descriptor tag 134 lists the closed-caption services.
            if (type == 134) {
                List list = new ArrayList();
                track = list;
                int flags = reader.readUnsignedByte();
                // The low 5 bits give the service count, from 0 to 31; for example flags 0xE2
                // gives 2 services.
                int count = flags & 31;

                for (int channel = 0; channel < count; ++channel) {
                    String lang = reader.readString(3, StandardCharsets.UTF_8);
                    int coded = reader.readUnsignedByte();
                    // For example, coded 0x85 has its top bit set, so it is CEA-708 on channel
                    // 0x85 & 63 = 5. With the top bit clear it is CEA-608 on channel 1.
                    boolean digital = (coded & 128) != 0;
                    int index;
                    String type1;
                    if (digital) {
                        index = coded & 63;
                        type1 = "application/cea-708";
                    } else {
                        type1 = "application/cea-608";
                        index = 1;
                    }

                    // The next byte is kept as flags and the byte after it is skipped. For digital
                    // services, bit 64 of the flags selects initialization data of [1] or [0];
                    // analog services get none.
                    byte data = (byte)reader.readUnsignedByte();
                    reader.skipBytes(1);
                    List result2;
                    if (digital) {
                        boolean etc = true;
                        if ((data & 64) == 0) {
                            etc = false;
                        }

                        byte[] emptyBytes = ByteArrays.EMPTY;
                        List<byte[]> init = Collections.singletonList(etc ? new byte[]{1} : new byte[]{0});
                        result2 = init;
                    } else {
                        result2 = null;
                    }

                    FormatBuilder builder = new FormatBuilder();
                    // The MIME type is normalized before it is stored on the format.
                    builder.mimeType = MimeTypeUtil.normalize(type1);
                    builder.language = lang;
                    builder.channel = index;
                    builder.initData = result2;
                    TrackFormat final_caption = new TrackFormat(builder);
                    list.add(final_caption);
                }
            }

            // Reading jumps to gap no matter how many bytes were read, so unknown descriptors and
            // trailing bytes inside tag 134 are skipped. With several tag-134 descriptors, the
            // last one's list is returned.
            reader.setPosition(gap);
        }

        return track;
    }

    @Override
    public Object wrapCall(Transform transform, Continuation continuation) {
        WrappedTransform d = new WrappedTransform(transform, null);
        Object e =
                ((DataStore)this.target).updateData(d, continuation);
        return e;
    }
}
