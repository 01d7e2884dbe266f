package im.crisp.client.internal.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import im.crisp.client.internal.util.DrawableValidator;

import java.lang.ref.WeakReference;

import p2.b_2;

import q2.c_2;

import u2.a_2;

public abstract class ImageViewTarget extends b_2 {
    protected final @NonNull WeakReference<AppCompatImageView> imageView;
    protected final @NonNull WeakReference<a_2> listener;

    public ImageViewTarget(@NonNull AppCompatImageView imageView) {
        this(imageView, null);
    }

    public ImageViewTarget(@NonNull AppCompatImageView imageView, @Nullable a_2 listener) {
        // Only weak references are held, so this target never keeps a detached view or its
        // listener alive.
        this.imageView = new WeakReference<>(imageView);
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable c_2 transition) {
        onDrawableReady((Drawable) resource, transition);
    }

    public void onDrawableReady(@NonNull final Drawable resource, @Nullable c_2 transition) {
        AppCompatImageView imgView = imageView.get();
        if (imgView != null) {
            // Drawables that fail validation are skipped and the view keeps its previous content.
            if (DrawableValidator.isValid(resource)) {
                showDrawable(imgView, resource);
            }
        }
        ensureNoListener();
    }

    public abstract void showDrawable(@NonNull AppCompatImageView imgView, @NonNull Drawable resource);

    /**
     * Throws ClassCastException whenever a listener is still reachable; it returns normally only
     * when none was given or it has been collected.
     */
    public void ensureNoListener() {
        a_2 imageLoadListener = listener.get();
        if (imageLoadListener == null) {
            return;
        }
        throw new ClassCastException();
    }

    public final void reloadImage() {
        ImageViewTarget.this.clearView(true);
    }

    public abstract void resetView(@NonNull AppCompatImageView imgView);

    public void verifyNoListener() {
        a_2 imageLoadListener = listener.get();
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
     * Does nothing once the view has been collected, and then the listener check is skipped as
     * well.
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
        clearView(false);
        ensureNoListener();
    }
}
