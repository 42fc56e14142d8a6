package unnamed;

import java.util.List;

/**
 * The connection manager's two DiscoveryManager listeners. Kind 0 takes the endpoints found for a
 * network route and publishes them with the other routes' results; kind 1 takes a discovery
 * failure's code and message and logs it, while the other routes keep scanning.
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
        if (kind == 0) {
            ConnectionType method = (ConnectionType) first;
            List<AndroidConnectionEndpoint> endpoints = (List<AndroidConnectionEndpoint>) second;
            synchronized (manager.getStateLock()) {
                manager.getListsByMethod().put(method, endpoints);
            }
            manager.publishDiscoveryResults();
        } else {
            manager.getLogger().invoke(first + ": " + second);
        }
        return UnitValue.INSTANCE;
    }
}
