// Stands in for the Flutter engine's task queue (not served here).
package queue;

/**
 * A queue that a channel's handler runs on.
 */
public interface TaskQueue {
}
