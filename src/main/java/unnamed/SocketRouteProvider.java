package unnamed;

import android.net.Network;

/**
 * The route a camera socket is created on: the network the manager binds for the endpoint's type
 * and host at that moment, with that network's socket factory.
 */
public final class SocketRouteProvider implements RouteProvider {
    public final DiscoveryManager manager;
    public final Network originalNetwork;
    public final ConnectionType type;
    public final String host;

    public SocketRouteProvider(DiscoveryManager manager, Network originalNetwork, ConnectionType type, String host) {
        this.manager = manager;
        this.originalNetwork = originalNetwork;
        this.type = type;
        this.host = host;
    }

    @Override
    public Object currentValue() {
        Network network = manager.bindNetwork(originalNetwork, type, host);
        return network == null ? null : new AndroidSocketBinding(network, network.getSocketFactory());
    }
}
