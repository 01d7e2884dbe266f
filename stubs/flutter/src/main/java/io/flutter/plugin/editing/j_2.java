// Stands in for a piece of the Flutter engine (not served here), one class in the bundling app.
package io.flutter.plugin.editing;

import app.device.ChannelHandler;
import app.device.EntryGroups;
import app.device.ErrorResult;
import app.device.LocationData;
import app.device.Result;
import app.device.Success;

import core.LazyValue;

import messaging.CallHandler;

import misc.InputTarget;

import platformchannel.EditingState;
import platformchannel.InputConfiguration;
import platformchannel.MethodResult;

/**
 * Picked by mode: 15 is the deferred components channel's call handler; the text input channel's
 * handler, whose b is the text input plugin (k_2); 22 is a fingerprint request's deadline (b, ms
 * since the epoch, or null for none); a fingerprint timeout (b, ms); a fingerprint scan's grouped
 * readings (b, EntryGroups); b is what the mode works on.
 */
public final class j_2 implements CallHandler, LazyValue {

    public final int mode;

    public Object b;

    public j_2(int mode, Object b) {
        this.mode = mode;
        this.b = b;
    }

    /**
     * Mode 15: the engine's injector holds no deferred component manager, so every call, to
     * install a component or ask about one, is answered with an error.
     */
    @Override
    public void onMethodCall(ChannelHandler call, MethodResult result) {
        result.error(null, "unavailable", "No deferred component manager for " + call.name);
    }

    /**
     * Text input: the Dart text field id becomes the input target, with its configuration.
     */
    public void p(int id, InputConfiguration configuration) {
        k_2 plugin = (k_2) b;
        // Unlike the engine's text input plugin, this stub does not mark input for restart (i) or
        // refresh autofill when the client changes.
        plugin.e = new InputTarget(2, id);
        plugin.f = configuration;
    }

    /**
     * Text input: the field's text and selection as Dart set them.
     */
    public void r(EditingState state) {
        ((k_2) b).state = state;
    }

    /**
     * Text input: the field's size and its 4x4 transform (column-major, scale and translation
     * read); the bounds are the transformed size's box.
     */
    public void q(double width, double height, double[] transform) {
        ((k_2) b).m = new android.graphics.Rect((int) transform[12], (int) transform[13],
                (int) Math.ceil(transform[12] + width * transform[0]), (int) Math.ceil(transform[13] + height * transform[5]));
    }

    /**
     * Mode 22: the time left before the deadline (ms), or null without one; else the timeout.
     */
    public Long a() {
        if (mode != 22) {
            return (Long) b;
        }
        return b == null ? null : (Long) b - System.currentTimeMillis();
    }

    /**
     * Mode 22: whether the deadline has passed.
     */
    public boolean j() {
        return b != null && System.currentTimeMillis() >= (Long) b;
    }

    /**
     * Grouped readings: the readings under key, from the primary group first.
     */
    public Result f(String key) {
        EntryGroups groups = (EntryGroups) b;
        LocationData data = groups.primary.containsKey(key) ? groups.primary.get(key) : groups.secondary.get(key);
        return data != null ? new Success(data) : new ErrorResult(new java.util.NoSuchElementException(key));
    }

    /**
     * Grouped readings: the groups.
     */
    @Override
    public Object get() {
        return b;
    }
}
