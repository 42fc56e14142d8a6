/*
 * Comparator for Android Network objects that has two modes, fixed at construction. Mode 0 ranks
 * each network by whether its link properties hold a non-default route that matches an address;
 * the link properties come from a DiscoveryManager's ConnectivityManager. Any other mode defers to
 * a RouteComparator and breaks ties by whether a network equals a preferred Network. The types of
 * target and extra depend on the mode and are cast inside compare, so a pair that does not fit the
 * mode fails with ClassCastException.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;

import java.net.InetAddress;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class NetworkRouteComparator implements Comparator {
    /**
     * 0 selects the route test; any other value selects the delegating comparison.
     */
    public final int mode;
    /**
     * A DiscoveryManager in mode 0, otherwise a RouteComparator.
     */
    public final Object target;
    /**
     * An InetAddress in mode 0, which may be null, otherwise the preferred Network.
     */
    public final Object extra;

    public NetworkRouteComparator(Object target, int mode, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final int compare(Object network1, Object network2) {
        int mode = this.mode;
        Object target = this.target;
        Object extra = this.extra;
        switch (mode) {
            case 0:
                // Networks with a route to the address sort first
                DiscoveryManager dm = (DiscoveryManager) target;
                ConnectivityManager cm = dm.connectivityManager;
                Network targetNetwork = (Network) network2;
                boolean targetMatch = false;
                // ConnectivityManager.getLinkProperties returns null for a network it does not
                // know; the check below then treats that network as not matching.
                LinkProperties props = cm.getLinkProperties(targetNetwork);
                InetAddress targetAddress = (InetAddress) extra;
                // With no address or no link properties the network counts as having no matching
                // route.
                if (targetAddress == null || props == null) {
                    // skip
                } else {
                    List<RouteInfo> routes = props.getRoutes();
                    if (routes != null && !routes.isEmpty()) {
                        Iterator iter = routes.iterator();
                        while (true) {
                            if (!iter.hasNext()) {
                                break;
                            }
                            RouteInfo route = (RouteInfo) iter.next();
                            if (route.getDestination().getPrefixLength() <= 0) {
                                continue;
                            } else if (route.matches(targetAddress)) {
                                targetMatch = true;
                                break;
                            }
                        }
                    }
                }
                
                // The same route test, now for network1.
                Network net1 = (Network) network1;
                LinkProperties props1 = cm.getLinkProperties(net1);
               
                boolean match1 = false;
                if (targetAddress == null || props1 == null) {
                    // skip
                } else {
                    List<RouteInfo> routes = props1.getRoutes();
                    if (routes != null && !routes.isEmpty()) {
                        Iterator iter = routes.iterator();
                        while (true) {
                            if (!iter.hasNext()) {
                                break;
                            }
                            RouteInfo route = (RouteInfo) iter.next();
                            if (route.getDestination().getPrefixLength() <= 0) {
                                continue;
                            } else if (route.matches(targetAddress)) {
                                match1 = true;
                                break;
                            }
                        }
                    }
                }
                // network2's result is passed first and network1's second; swapping them would
                // reverse the sort order.
                return BooleanCombiner.compareValues(Boolean.valueOf(targetMatch), match1);
            
            default:
                // On a tie the given network sorts first
                RouteComparator comparator = (RouteComparator) target;
                Network targetNet = (Network) extra;
                int v = comparator.compare(network1, network2);
                // The tie-break also passes network2 first, mirroring mode 0, so swapping the
                // arguments would reverse which side wins.
                return v == 0 ? BooleanCombiner.compareValues(Boolean.valueOf(ObjectUtils.areEqual((Network) network2, targetNet)), Boolean.valueOf(ObjectUtils.areEqual((Network) network1, targetNet))) : v;
        }
    }
}
