// Stands in for an R8-merged media3 lambda (androidx.media3:media3-exoplayer 1.5.1) that the audio
// event dispatcher posts, picked by index: 2 tells of an initialized audio track.
package media;

import androidx.media3.exoplayer.audio.AudioSink;

/**
 * One audio event, run on the dispatcher's handler.
 */
public final class AudioEventTask implements Runnable {
    private final AudioEvents events;
    private final AudioSink.AudioTrackConfig config;
    private final int index;

    public AudioEventTask(AudioEvents events, AudioSink.AudioTrackConfig config, int index) {
        this.events = events;
        this.config = config;
        this.index = index;
    }

    @Override
    public void run() {
        // Any other index does nothing here.
        if (index == 2) {
            events.bridge.onAudioTrackInitialized(config);
        }
    }
}
