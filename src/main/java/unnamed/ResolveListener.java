package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

/**
 * Hears one NSD resolve of the manager's queue: a service resolved under the generation it was
 * queued in is recorded; either way the next queued resolve may start.
 */
public final class ResolveListener implements NsdManager.ResolveListener {
    public final DiscoveryManager manager;
    public final String key;
    public final ResolutionRequest request;

    public ResolveListener(DiscoveryManager manager, String key, ResolutionRequest request) {
        this.manager = manager;
        this.key = key;
        this.request = request;
    }

    @Override
    public void onResolveFailed(NsdServiceInfo info, int errorCode) {
        manager.logger.invoke("NSD resolve failed: " + info.getServiceName() + " code=" + errorCode);
        manager.onResolveFinished(key);
    }

    @Override
    public void onServiceResolved(NsdServiceInfo info) {
        try {
            if (request.generation == manager.generation) {
                manager.onServiceResolved(key, info);
            }
        } finally {
            manager.onResolveFinished(key);
        }
    }
}
