/*
 * Sorts candidate networks: the wrapped comparator decides first, and ties prefer Wi-Fi transport,
 * except for USB and phone-hotspot connection types.
 */
package unnamed;

import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.Comparator;

/**
 * Orders networks by the wrapped comparator, then, for the types reached over Wi-Fi, Wi-Fi
 * networks first.
 */
public final class RouteComparator implements Comparator {
    public final Comparator first;
    public final ConnectionType type;
    public final DiscoveryManager manager;

    public RouteComparator(Comparator first, ConnectionType type, DiscoveryManager manager) {
        this.first = first;
        this.type = type;
        this.manager = manager;
    }

    @Override
    public int compare(Object network1, Object network2) {
        int order = first.compare(network1, network2);
        // A nonzero order from the first comparator stands, and for USB and PhoneHotspot a tie
        // stays 0.
        if (order != 0 || type == ConnectionType.Usb || type == ConnectionType.PhoneHotspot) {
            return order;
        }
        // The arguments are swapped so that Wi-Fi sorts first: isWifi(n1)=true and
        // isWifi(n2)=false give compare(false, true) = -1.
        return Boolean.compare(isWifi((Network) network2), isWifi((Network) network1));
    }

    private boolean isWifi(Network network) {
        NetworkCapabilities caps = manager.connectivityManager.getNetworkCapabilities(network);
        // Missing capabilities count as not Wi-Fi.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
