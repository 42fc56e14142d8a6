package unnamed;

/**
 * The kind picks the role: 1 handles the platform channel for a SystemBarController, 12 the
 * restoration channel for a RestorationManager, 23 stands beside a SurfaceCallbackHandler.
 */
public final class ChannelDelegate {
    public final int kind;
    public final Object target;

    public ChannelDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
