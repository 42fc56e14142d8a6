/*
 * One function class whose invoke behavior depends on variant, casting the stored receiver and
 * argument to the types that variant expects. Variant 0 rebuilds discovery endpoints from a list
 * of resolved DNS-SD services, 1 parses a live-view frame from bytes, 2 tests whether a Coordinate
 * is in a set, 3 cancels a job with a Throwable, and any other value passes the argument to an
 * event payload's success. Each variant's receiver must have that variant's type, or invoke throws
 * ClassCastException.
 */
package unnamed;

import android.net.Network;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class DispatchingFunction extends FunctionReferenceBase implements UnaryFunction {
    public final int variant;

    public DispatchingFunction(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2);
        this.variant = i3;
    }

    @Override
    public final Object invoke(Object obj) {
        // Variant is fixed at construction, so each instance always takes the same branch.
        int i2 = this.variant;
        if (i2 != 0) {
            if (i2 != 1) {
                if (i2 != 2) {
                    if (i2 != 3) {
                        ((EventPayload) this.receiver).success(obj);
                        return UnitValue.INSTANCE;
                    }
                    ((JobSupport) this.receiver).cancelInternal((Throwable) obj);
                    return UnitValue.INSTANCE;
                }
                Coordinate coordinate = (Coordinate) obj;
                int i3 = coordinate.value;
                return Boolean.valueOf(((Set) this.receiver).contains(coordinate));
            }
            byte[] bArr = (byte[]) obj;
            ((CameraProtocolUtils) this.receiver).getClass();
            return CameraProtocolUtils.parseLiveViewFrame(bArr);
        }
        List list = (List) obj;
        DiscoveryManager discoveryManager = (DiscoveryManager) this.receiver;
        // Nothing changes while the manager is not published.
        if (!discoveryManager.published) {
            return UnitValue.INSTANCE;
        }
        // Endpoints added by the previous fallback batch are listed in pendingTypes, so they are
        // removed before the new batch replaces them. Endpoints added elsewhere are left alone.
        for (String endpointId : (LinkedHashSet<String>) discoveryManager.pendingTypes) {
            discoveryManager.endpoints.remove(endpointId);
            discoveryManager.networkByEndpoint.remove(endpointId);
        }
        discoveryManager.pendingTypes.clear();
        // One network is chosen for the whole batch and reused for each service.
        Network selectNetwork = discoveryManager.selectNetwork(discoveryManager.currentNetworkType);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ResolvedService resolvedService = (ResolvedService) it.next();
            String join = StringBuilders.join("", resolvedService.title, "|", resolvedService.subtitle);
            // The description reads subtitle, " · ", host, ":", port; with subtitle "S", host "h"
            // and port 1234 it becomes "S · h:1234".
            AndroidConnectionEndpoint androidConnectionEndpoint = new AndroidConnectionEndpoint(join, resolvedService.title, resolvedService.subtitle + " · " + resolvedService.host + ":" + resolvedService.port, discoveryManager.currentNetworkType, EndpointStatus.Reachable, true, false, null, resolvedService.host, Integer.valueOf(resolvedService.port), resolvedService.title, resolvedService.subtitle, discoveryManager.buildLocalAddress(selectNetwork, resolvedService.host), "Advertised PTP/IP endpoint discovered through DNS-SD fallback.", 128);
            discoveryManager.pendingTypes.add(join);
            // Services that yield the same key overwrite earlier entries in endpoints.
            discoveryManager.endpoints.put(join, androidConnectionEndpoint);
            // A null network leaves the endpoint without an entry in networkByEndpoint.
            if (selectNetwork != null) {
                discoveryManager.networkByEndpoint.put(join, selectNetwork);
            }
            discoveryManager.logger.invoke("DNS-SD fallback resolved " + resolvedService.title + ": " + resolvedService.host + ":" + resolvedService.port);
        }
        // Listeners are notified once, after the whole batch is stored, not once per service.
        discoveryManager.notifyServices();
        return UnitValue.INSTANCE;
    }
}
