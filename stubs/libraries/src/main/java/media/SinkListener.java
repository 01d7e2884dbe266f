// Stands in for media3's MediaCodecAudioRenderer.AudioSinkListener (private in
// androidx.media3:media3-exoplayer 1.5.1): the audio sink's listener, inside its renderer.
package media;

/**
 * The audio sink's listener of one renderer.
 */
public final class SinkListener {
    /** The renderer it listens for. */
    public final SoundRenderer renderer;

    public SinkListener(SoundRenderer renderer) {
        this.renderer = renderer;
    }
}
