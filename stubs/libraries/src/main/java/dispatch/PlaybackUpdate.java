// Stands in for media3's ExoPlayerImplInternal.PlaybackInfoUpdate (package-private in
// androidx.media3:media3-exoplayer 1.5.1): what the playback thread reports after operations.
package dispatch;

/**
 * A playback state with the number of operations it acknowledges and the discontinuity it
 * reports.
 */
public final class PlaybackUpdate {
    /** The new state. */
    public final PlaybackState newState;
    /** How many of the player's operations this update acknowledges. */
    public final int operationAcks;
    /** Whether the position jumped. */
    public final boolean positionDiscontinuity;
    /** Why it jumped. */
    public final int discontinuityReason;

    public PlaybackUpdate(PlaybackState newState, int operationAcks, boolean positionDiscontinuity, int discontinuityReason) {
        this.newState = newState;
        this.operationAcks = operationAcks;
        this.positionDiscontinuity = positionDiscontinuity;
        this.discontinuityReason = discontinuityReason;
    }
}
