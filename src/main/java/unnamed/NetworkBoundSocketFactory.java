/*
 * Routes every socket this factory creates through whatever network route the provider currently
 * holds. Each createSocket overload asks currentFactory for the route's own SocketFactory, which
 * first hands the route's network to onRoute, and then delegates with the same arguments. The
 * route is looked up afresh on every call, so sockets made at different times may use different
 * routes.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.SocketFactory;

public final class NetworkBoundSocketFactory extends SocketFactory {
    public final SocketConfigurer onRoute;
    public final String networkName;
    public final RouteProvider routeProvider;

    public NetworkBoundSocketFactory(RouteProvider routeProvider, SocketConfigurer onRoute, String networkName) {
        this.routeProvider = routeProvider;
        this.onRoute = onRoute;
        this.networkName = networkName;
    }

    /**
     * Throws SocketException naming networkName when the provider has no route, so no socket is
     * created without one; onRoute runs before the factory is returned, on every successful
     * lookup.
     */
    public final SocketFactory currentFactory() throws SocketException {
        AndroidSocketBinding routeSnapshot = (AndroidSocketBinding) this.routeProvider.currentValue();
        if (routeSnapshot == null) {
            throw new SocketException(MessageFormat.concat("No current ", this.networkName, " network route"));
        }
        this.onRoute.invoke(routeSnapshot.network);
        return routeSnapshot.socketFactory;
    }

    @Override
    public final Socket createSocket(String str, int i, InetAddress inetAddress, int i2) throws IOException {
        Socket createSocket = currentFactory().createSocket(str, i, inetAddress, i2);
        // getClass() throws NullPointerException if the delegate factory returned null, so null is
        // never handed back to the caller.
        createSocket.getClass();
        return createSocket;
    }

    @Override
    public final Socket createSocket(String str, int i) throws IOException {
        Socket createSocket = currentFactory().createSocket(str, i);
        createSocket.getClass();
        return createSocket;
    }

    @Override
    public final Socket createSocket() throws IOException {
        Socket createSocket = currentFactory().createSocket();
        createSocket.getClass();
        return createSocket;
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        Socket createSocket = currentFactory().createSocket(inetAddress, i);
        createSocket.getClass();
        return createSocket;
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        Socket createSocket = currentFactory().createSocket(inetAddress, i, inetAddress2, i2);
        createSocket.getClass();
        return createSocket;
    }
}
