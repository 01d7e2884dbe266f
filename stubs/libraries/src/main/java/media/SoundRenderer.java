// Stands in for media3's MediaCodecAudioRenderer as its audio sink listener reaches it after R8
// (androidx.media3:media3-exoplayer 1.5.1): the renderer's event dispatcher.
package media;

/**
 * An audio renderer, with the dispatcher of its events.
 */
public final class SoundRenderer {
    /** The renderer's event dispatcher. */
    public final AudioEvents audioEvents;

    public SoundRenderer(AudioEvents audioEvents) {
        this.audioEvents = audioEvents;
    }
}
