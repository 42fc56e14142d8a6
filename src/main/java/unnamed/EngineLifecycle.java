package unnamed;

/**
 * Told of the engine's life: start() before the engine goes away, disposeResource() before the
 * Dart side restarts.
 */
public interface EngineLifecycle {
    void start();

    void disposeResource();
}
