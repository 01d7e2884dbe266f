/*
 * Plays an audio message from its URL and keeps a play/pause button, a progress bar and a
 * remaining-time label in step with playback. The holder's own state is the bound `audio`, the
 * `player` and the `prepared` flag. The first tap creates the player and starts preparing it
 * asynchronously. Once it is prepared it starts playing, and the progress is refreshed every 250
 * ms through a self-reposting runnable. Later taps toggle pause and start. Binding a different
 * message, a playback error or detaching the row releases the player, and `updateControls` redraws
 * everything from the current state after each change.
 */
package im.crisp.client.internal.messages;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import im.crisp.client.R;
import im.crisp.client.external.Crisp;
import im.crisp.client.external.Logger;
import im.crisp.client.internal.content.AudioMessage;
import im.crisp.client.internal.theme.ChatText.ThemeColor;
import im.crisp.client.internal.util.ColorUtils;

import java.io.IOException;
import java.util.Locale;

/**
 * View holder for an audio message: a play/pause button, the playback progress and the duration.
 * The audio is streamed from its URL by a MediaPlayer, made on the first play and released when
 * the row leaves the screen.
 */
final class AudioViewHolder extends MessageViewHolder {
    private static final String TAG = "AudioViewHolder";

    private static final long PROGRESS_INTERVAL_MS = 250L;

    private final MaterialCardView audioCard;

    private final MaterialButton playButton;

    private final ProgressBar progressBar;

    private final TextView durationView;

    /**
     * Compared by reference in `bind`, so rebinding the same object keeps the current playback.
     */
    private AudioMessage audio;

    private MediaPlayer player;

    /**
     * Set only by the prepared listener and cleared by `release`. The controls and `onPlayClick`
     * query or drive the player only while it is true.
     */
    private boolean prepared;

    /**
     * A single Runnable instance, so `removeCallbacks` in `release` can cancel the pending
     * refresh.
     */
    private final Runnable progressUpdater = this::updateProgress;

    public AudioViewHolder(@NonNull View view) {
        super(view);

        audioCard = view.findViewById(R.id.crisp_sdk_message_content);
        playButton = view.findViewById(R.id.crisp_sdk_audio_play);
        progressBar = view.findViewById(R.id.crisp_sdk_audio_progress);
        durationView = view.findViewById(R.id.crisp_sdk_audio_duration);

        playButton.setOnClickListener(this::onPlayClick);
        applyTheme(view.getContext());
    }

    @Override
    public void applyTheme(@NonNull Context context) {
        super.applyTheme(context);

        final ThemeColor themeColor = ThemeColor.getThemeColor();
        final int primaryBackground = themeColor.getRegular(context);
        final int primaryForeground = themeColor.getShade900(context);
        final int primaryText = themeColor.getReverse(context);

        audioCard.setCardBackgroundColor(primaryBackground);
        playButton.setBackgroundTintList(ColorUtils.createSolidColors(primaryForeground));
        playButton.setTextColor(primaryText);
        progressBar.setProgressTintList(ColorUtils.createSolidColors(primaryText));
        durationView.setTextColor(primaryText);
    }

    public void bind(@NonNull AudioMessage audio) {
        // A new audio stops whatever the reused holder was playing.
        if (this.audio != audio) {
            release();
        }
        this.audio = audio;
        durationView.setText(formatDuration(audio.getDuration()));
        updateControls();
    }

    /**
     * The row is back on screen: the controls show the player's state again.
     */
    public void onAttached() {
        updateControls();
        // The refresh loop is restarted here only if the player is still playing.
        if (player != null && player.isPlaying()) {
            itemView.postDelayed(progressUpdater, PROGRESS_INTERVAL_MS);
        }
    }

    /**
     * The row left the screen: playback stops and the player is released.
     */
    public void onDetached() {
        release();
        updateControls();
    }

    private void onPlayClick(View v) {
        if (audio == null) {
            return;
        }
        // A tap while the player exists but is still preparing starts nothing; it only redraws the
        // controls.
        if (player == null) {
            startPlayer();
        } else if (prepared) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
                // The loop has to be posted again after a resume, because `updateProgress` stops
                // reposting once playback is paused.
                itemView.postDelayed(progressUpdater, PROGRESS_INTERVAL_MS);
            }
        }
        updateControls();
    }

    private void startPlayer() {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        mediaPlayer.setOnPreparedListener(mp -> {
            // The flag is set before `start` so that the `updateControls` call below already shows
            // the playing state.
            prepared = true;
            mp.start();
            updateControls();
            itemView.postDelayed(progressUpdater, PROGRESS_INTERVAL_MS);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            // Rewinding to the start means the next tap's `start` replays from the beginning. The
            // progress loop ends by itself because the player is no longer playing.
            mp.seekTo(0);
            updateControls();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Crisp.log(Logger.Level.WARN, TAG, "Audio playback failed: " + what + "/" + extra);
            release();
            updateControls();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mediaPlayer.setDataSource(audio.getUrl().toString());
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Crisp.log(Logger.Level.WARN, TAG, "Audio can't be played: " + e.getMessage());
            // `player` stays null here, so a later tap tries again with a new player.
            mediaPlayer.release();
            return;
        }
        // The player is stored before `prepareAsync`, so a release during preparation can still
        // free it.
        player = mediaPlayer;
        prepared = false;
        mediaPlayer.prepareAsync();
    }

    private void release() {
        itemView.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void updateProgress() {
        updateControls();
        if (player != null && prepared && player.isPlaying()) {
            itemView.postDelayed(progressUpdater, PROGRESS_INTERVAL_MS);
        }
    }

    private void updateControls() {
        final boolean playing = player != null && prepared && player.isPlaying();
        playButton.setText(playing ? "\u275A\u275A" : "\u25B6");

        // The bar is in milliseconds. For example, a duration of 90000 and a position of 15000
        // leave 75000 ms, which is 75 s and shows as "1:15".
        if (player != null && prepared && player.getDuration() > 0) {
            progressBar.setMax(player.getDuration());
            progressBar.setProgress(player.getCurrentPosition());
            durationView.setText(formatDuration((player.getDuration() - player.getCurrentPosition()) / 1000));
        } else {
            // With a max of 1 and a progress of 0 the bar shows empty before preparation or after
            // a release.
            progressBar.setMax(1);
            progressBar.setProgress(0);
            if (audio != null) {
                durationView.setText(formatDuration(audio.getDuration()));
            }
        }
    }

    /**
     * 75 seconds gives "1:15".
     */
    private static String formatDuration(int seconds) {
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
