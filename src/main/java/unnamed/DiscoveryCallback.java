package unnamed;

/**
 * The connection manager's two DiscoveryManager listeners: each hands what it gets to the
 * manager's ConnectionTask of the same id, on the manager's scope. Kind 0 takes the endpoints
 * found for a network route (published with the other routes' results while scanning); kind 1 a
 * discovery failure's code and message (logged, and shown as degraded discovery while scanning).
 */
public final class DiscoveryCallback implements ResultCallback {
    public final CameraConnectionManager manager;
    public final int kind;

    public DiscoveryCallback(CameraConnectionManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object first, Object second) {
        CoroutineUtils.launch(manager.getScope(), new ConnectionTask(manager, first, second, null, kind), 3);
        return UnitValue.INSTANCE;
    }
}
