package im.crisp.client.internal.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import im.crisp.client.internal.viewer.ImageViewer;

import java.lang.ref.WeakReference;

/**
 * Glide target that hands a loaded image to an {@link ImageViewer}: a bitmap goes through
 * {@link ImageViewer#setBitmap}, so it can be fitted and zoomed, any other drawable (an animated
 * GIF, for example) is shown as it is. The viewer is held weakly.
 */
public final class ImageAttacher extends CustomTarget<Drawable> {
    /**
     * Held weakly so a pending Glide load does not keep a closed viewer reachable.
     */
    private final @NonNull WeakReference<ImageViewer> viewer;

    public ImageAttacher(@NonNull ImageViewer viewer) {
        this.viewer = new WeakReference<>(viewer);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // The viewer may be gone when the load ends; the result is then dropped.
        ImageViewer imageViewer = viewer.get();
        if (imageViewer == null) {
            return;
        }
        // A BitmapDrawable can hold a null bitmap; it then goes to setDrawable like any other
        // drawable.
        if (resource instanceof BitmapDrawable && ((BitmapDrawable) resource).getBitmap() != null) {
            imageViewer.setBitmap(((BitmapDrawable) resource).getBitmap());
        } else {
            imageViewer.setDrawable(resource);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // Glide takes the resource back here, so the viewer must stop drawing it.
        reset();
    }

    /**
     * Removes the image shown by the viewer, before a new one is loaded.
     */
    public void reset() {
        ImageViewer imageViewer = viewer.get();
        if (imageViewer != null) {
            imageViewer.setImageDrawable(null);
        }
    }
}
