/*
 * Glide target that puts a loaded avatar drawable into an image view, holding both the view and an
 * optional listener weakly so the target never keeps them alive. A ready resource is cast to
 * Drawable, checked by DrawableValidator and shown only while the view still exists; failed or
 * cleared loads and explicit reset() all go through clearView, which empties the view. After each
 * path the weak listener reference is checked.
 */
package im.crisp.client.internal.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import im.crisp.client.internal.util.DrawableValidator;

import java.lang.ref.WeakReference;

/**
 * Glide target that shows a loaded avatar in an image view, held weakly.
 */
public final class AvatarTarget extends CustomTarget {
    protected final @NonNull WeakReference<AppCompatImageView> imageView;
    protected final @NonNull WeakReference<Listener> listener;

    public AvatarTarget(@NonNull AppCompatImageView imageView) {
        this(imageView, null);
    }

    public AvatarTarget(@NonNull AppCompatImageView imageView, @Nullable Listener listener) {
        this.imageView = new WeakReference<>(imageView);
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The superclass is used raw, so the resource arrives as Object; anything that is not a
        // Drawable fails at this cast.
        onDrawableReady((Drawable) resource, transition);
    }

    public void onDrawableReady(@NonNull final Drawable resource, @Nullable Transition transition) {
        AppCompatImageView imgView = imageView.get();
        if (imgView != null) {
            // A drawable the validator rejects leaves the view's current image unchanged.
            if (DrawableValidator.isValid(resource)) {
                showDrawable(imgView, resource);
            }
        }
        ensureNoListener();
    }

    public void showDrawable(@NonNull AppCompatImageView imgView, @NonNull Drawable resource) {
        imgView.setImageDrawable(resource);
    }

    public void ensureNoListener() {
        Listener imageLoadListener = listener.get();
        if (imageLoadListener == null) {
            return;
        }
        throw new ClassCastException();
    }

    public final void reset() {
        // Passing true makes clearView check the listener only when the view is still alive; if
        // the view was collected, clearView returns early and no check runs.
        clearView(true);
    }

    public void resetView(@NonNull AppCompatImageView imgView) {
        imgView.setImageDrawable(null);
    }

    public void verifyNoListener() {
        Listener imageLoadListener = listener.get();
        if (imageLoadListener == null) {
            return;
        }
        throw new ClassCastException();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        onCleared();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        onCleared();
    }

    /**
     * Every clearing path funnels through here, so a view that has already been garbage-collected
     * is simply skipped.
     */
    private void clearView(boolean verifyListener) {
        AppCompatImageView imgView = imageView.get();
        if (imgView == null) {
            return;
        }
        resetView(imgView);
        if (verifyListener) {
            verifyNoListener();
        }
    }

    public final void onCleared() {
        // Unlike reset(), the listener check here runs after clearView whether or not the view
        // still exists.
        clearView(false);
        ensureNoListener();
    }

    /**
     * Image load listener that can be handed to the target. It declares no callback.
     */
    public interface Listener {
    }
}
