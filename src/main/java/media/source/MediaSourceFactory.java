package media.source;

import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * Builds sources from items. Setters return the factory so calls can be chained.
 */
public interface MediaSourceFactory {
    MediaSourceFactory setDrmSessionManager(DrmSessionManagerProvider drmSessionManager);
    MediaSourceFactory setLazyPreparation(boolean lazyPreparation);
    MediaSource createMediaSource(MediaItem mediaItem);
}
