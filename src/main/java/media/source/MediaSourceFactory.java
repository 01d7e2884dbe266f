package media.source;

import playback.PlaybackItem;

import support.FileSupport;

/**
 * Builds sources from items. Setters return the factory so calls can be chained.
 */
public interface MediaSourceFactory {
    MediaSourceFactory setDrmSessionManager(FileSupport drmSessionManager);
    MediaSourceFactory setLazyPreparation(boolean lazyPreparation);
    PlaybackSource createMediaSource(PlaybackItem mediaItem);
}
