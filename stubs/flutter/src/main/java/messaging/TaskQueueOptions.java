// Stands in for the Flutter engine's task queue options (not served here).
package messaging;

/**
 * How a task queue is made; the stand-in's queues are always serial.
 */
public final class TaskQueueOptions {
}
