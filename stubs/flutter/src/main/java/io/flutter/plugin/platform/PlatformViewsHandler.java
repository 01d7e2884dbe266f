// Stands in for the Flutter platform views channel's handler (the engine is not rebuilt here), one
// class in the bundling app.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

import platformchannel.ViewCreationRequest;
import platformchannel.ViewResizeRequest;
import platformchannel.ViewTouch;
import replies.IndexedReply;

/**
 * Hands the platform views channel's calls to its controller; each throws
 * IllegalStateException for an unknown view id.
 */
public final class PlatformViewsHandler {

    public final PlatformViewsController controller;

    public PlatformViewsHandler(PlatformViewsController controller) {
        this.controller = controller;
    }

    private ViewCreationRequest view(int id) {
        ViewCreationRequest view = controller.views.get(id);
        if (view == null) {
            throw new IllegalStateException("No platform view " + id);
        }
        return view;
    }

    /**
     * Creates a texture view; returns its id.
     */
    public long createForTextureLayer(ViewCreationRequest request) {
        PlatformViewsController.ensureValidRequest(controller, request);
        controller.createPlatformView(request, false);
        return request.id;
    }

    /**
     * Disposes of a view.
     */
    public void dispose(int id) {
        view(id);
        controller.views.remove(id);
    }

    /**
     * Resizes a view and answers with its new size.
     */
    public void resize(ViewResizeRequest request, IndexedReply reply) {
        ViewCreationRequest old = view(request.id);
        controller.views.put(request.id, new ViewCreationRequest(old.id, old.viewType, old.top, old.left, request.width,
                request.height, old.direction, old.displayMode, old.params));
        Map<String, Object> size = new HashMap<>();
        size.put("width", request.width);
        size.put("height", request.height);
        reply.success(size);
    }

    /**
     * Moves a view.
     */
    public void offset(int id, double top, double left) {
        ViewCreationRequest old = view(id);
        controller.views.put(id, new ViewCreationRequest(id, old.viewType, top, left, old.width, old.height, old.direction,
                old.displayMode, old.params));
    }

    /**
     * Delivers a touch to a view.
     */
    public void onTouch(ViewTouch touch) {
        // Only checks the id; unlike the engine, no motion event reaches any view.
        view(touch.viewId);
    }

    /**
     * Sets a view's layout direction.
     */
    public void setDirection(int id, int direction) {
        ViewCreationRequest old = view(id);
        ViewCreationRequest changed = new ViewCreationRequest(id, old.viewType, old.top, old.left, old.width,
                old.height, direction, old.displayMode, old.params);
        if (direction != 0 && direction != 1) {
            throw new IllegalStateException("Bad direction " + direction + " for view " + id);
        }
        controller.views.put(id, changed);
    }

    /**
     * Clears a view's focus.
     */
    public void clearFocus(int id) {
        // Only checks the id; unlike the engine, no view loses focus here.
        view(id);
    }
}
