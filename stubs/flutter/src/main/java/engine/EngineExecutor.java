// Stands in for the Flutter engine's Dart executor (the engine is not rebuilt here).
package engine;

/**
 * Runs Dart code; its messages go through the engine's messenger.
 */
public class EngineExecutor extends EngineMessenger {
}
