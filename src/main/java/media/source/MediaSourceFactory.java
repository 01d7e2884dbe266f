/*
 * Creates a MediaSource for a MediaItem; the setters return a factory, so DRM and lazy-preparation
 * settings can be chained before createMediaSource.
 */
package media.source;

import androidx.media3.common.MediaItem;

import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.MediaSource;

public interface MediaSourceFactory {
    MediaSourceFactory setDrmSessionManager(DrmSessionManagerProvider drmSessionManager);
    MediaSourceFactory setLazyPreparation(boolean lazyPreparation);
    MediaSource createMediaSource(MediaItem mediaItem);
}
