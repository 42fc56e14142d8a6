package unnamed;

import android.net.Network;

import javax.net.SocketFactory;

/**
 * A network route and the socket factory that opens sockets on it.
 */
public final class RouteSnapshot {
    public final Network route;
    public final SocketFactory factory;

    public RouteSnapshot(Network route, SocketFactory factory) {
        this.route = route;
        this.factory = factory;
    }
}
