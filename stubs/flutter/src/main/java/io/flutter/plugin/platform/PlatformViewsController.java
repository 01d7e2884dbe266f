// Stands in for the Flutter platform views controller (the engine is not rebuilt here), one class in
// the bundling app.
package io.flutter.plugin.platform;

import android.os.Build;

import io.flutter.plugin.editing.k_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import platformchannel.ViewCreationRequest;

/**
 * Keeps the platform views that Dart created, by id.
 */
public final class PlatformViewsController {

    public final Map<Integer, ViewCreationRequest> views = new ConcurrentHashMap<>();

    /**
     * Whether the views are kept in the native view hierarchy.
     */
    public boolean synchronizeToNativeViewHierarchy;

    /**
     * Throws IllegalStateException below API level sdk.
     */
    public static void ensureValidAndroidVersion(int sdk) {
        if (Build.VERSION.SDK_INT < sdk) {
            throw new IllegalStateException("Needs API level " + sdk);
        }
    }

    /**
     * Throws IllegalStateException when request has a bad direction or its id is taken.
     */
    public static void ensureValidRequest(PlatformViewsController controller, ViewCreationRequest request) {
        if (request.direction != 0 && request.direction != 1) {
            throw new IllegalStateException("Bad direction " + request.direction + " for view " + request.id);
        }
        if (controller.views.containsKey(request.id)) {
            throw new IllegalStateException("View id taken: " + request.id);
        }
    }

    /**
     * Creates the view of request; hybrid tells a hybrid view.
     */
    public void createPlatformView(ViewCreationRequest request, boolean hybrid) {
        // Only records the request; no view is built, unlike the engine, which makes one through
        // the view type's registered factory.
        views.put(request.id, request);
    }

    /**
     * Detaches the text input plugin from the platform views.
     */
    public void e(k_2 plugin) {
        plugin.h = null;
    }
}
