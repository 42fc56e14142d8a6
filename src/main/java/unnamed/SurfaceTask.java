package unnamed;

/**
 * A step on a SurfaceCallbackHandler's surface, picked by kind.
 */
public final class SurfaceTask {
    public final int kind;
    public final Object target;

    public SurfaceTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
