/*
 * Receives Android network service discovery callbacks for one service type within one discovery
 * generation of a DiscoveryManager. A found service is acted on only while the owner is published
 * and the generation still matches. On API 34 and later, the listener registers one
 * ServiceInfoCallback per service key and falls back to enqueueResolve when that fails; earlier
 * APIs always use enqueueResolve. A lost service has its callback unregistered and its endpoint
 * entries removed, and the owner is notified. A failed start drops this listener, and if it was
 * the last one while published, the listener releases the legacy lock and reports
 * discovery_failed.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import java.util.concurrent.ConcurrentHashMap;

public final class ServiceDiscoveryListener implements NsdManager.DiscoveryListener {
    public final DiscoveryManager owner;
    /**
     * The generation is captured at construction. Callbacks from an older discovery round are
     * ignored by comparing it with owner.generation.
     */
    public final long generation;
    public final String serviceType;

    public ServiceDiscoveryListener(DiscoveryManager owner, long generation, String serviceType) {
        this.owner = owner;
        this.generation = generation;
        this.serviceType = serviceType;
    }

    @Override
    public final void onDiscoveryStarted(String serviceType) {
        serviceType.getClass();
        owner.logger.invoke("NSD discovery started: " + serviceType);
    }

    @Override
    public final void onDiscoveryStopped(String serviceType) {
        serviceType.getClass();
        owner.logger.invoke("NSD discovery stopped: " + serviceType);
    }

    @Override
    public final void onServiceFound(NsdServiceInfo info) {
        info.getClass();
        if (!owner.published || generation != owner.generation) {
            return;
        }
        String serviceName = info.getServiceName();
        serviceName.getClass();
        // Services with blank names are skipped.
        if (StringUtils.isBlank(serviceName)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 34) {
            FunctionDispatcher logger = owner.logger;
            ConcurrentHashMap serviceInfoCallbacks = owner.serviceInfoCallbacks;
            if (Build.VERSION.SDK_INT < 34) {
                owner.enqueueResolve(info, generation);
            } else {
                String serviceKey = DiscoveryManager.serviceKey(info);
                // The callback is given the holder, and the holder is then filled with that same
                // callback, so the callback can reach its own instance.
                ConnectionHolder ref = new ConnectionHolder();
                NsdServiceCallback callback = new NsdServiceCallback(owner, serviceKey, ref, info, generation);
                ref.value = callback;
                // putIfAbsent makes only the first sighting of a key register a callback. Repeat
                // sightings are ignored while a callback is stored.
                if (serviceInfoCallbacks.putIfAbsent(serviceKey, callback) == null) {
                    Object rawResult;
                    try {
                        // Registration runs on the app's main executor. A throw is captured as a
                        // Failure instead of propagating.
                        owner.nsdManager.registerServiceInfoCallback(info, owner.appContext.getMainExecutor(), (NsdManager.ServiceInfoCallback) ref.value);
                        rawResult = UnitValue.INSTANCE;
                    } catch (Throwable t) {
                        rawResult = new Failure(t);
                    }
                    if (!(rawResult instanceof Failure)) {
                        UnitValue unit = (UnitValue) rawResult;
                        logger.invoke("NSD service tracking requested: " + info.getServiceName());
                    }
                    Throwable err = ResultUtils.exceptionOrNull(rawResult);
                    if (err != null) {
                        NsdManager.ServiceInfoCallback cb2 = (NsdManager.ServiceInfoCallback) ref.value;
                        // The two-argument remove drops the mapping only if it still points to
                        // this callback. The service then falls back to resolution.
                        serviceInfoCallbacks.remove(serviceKey, cb2);
                        logger.invoke("NSD service tracking exception: " + err.getMessage());
                        owner.enqueueResolve(info, generation);
                    }
                }
            }
        } else {
            owner.enqueueResolve(info, generation);
        }
    }

    @Override
    public final void onServiceLost(NsdServiceInfo info) {
        info.getClass();
        long currentGen = owner.generation;
        // Only losses from the current generation are handled.
        if (generation == currentGen) {
            String serviceKey = DiscoveryManager.serviceKey(info);
            if (Build.VERSION.SDK_INT >= 34) {
                // The callback is removed from the map before it is unregistered, and any failure
                // to unregister is ignored.
                NsdManager.ServiceInfoCallback callback = (NsdManager.ServiceInfoCallback) owner.serviceInfoCallbacks.remove(serviceKey);
                if (callback != null) {
                    try {
                        owner.nsdManager.unregisterServiceInfoCallback(callback);
                    } catch (Throwable t) {
                        // ignore cleanup failures
                    }
                }
            }
            // Endpoint entries are keyed by the service name recorded for this key. Listeners are
            // notified only when a known service was actually removed.
            String id = (String) owner.keyToServiceName.remove(serviceKey);
            if (id != null) {
                owner.endpoints.remove(id);
                owner.networkByEndpoint.remove(id);
                owner.notifyServices();
            }
            owner.logger.invoke("NSD service lost: " + info.getServiceName());
        }
    }

    @Override
    public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
        serviceType.getClass();
        // The listener is removed under the type it was built with, not the type passed to this
        // callback.
        owner.discoveryListeners.remove(this.serviceType);
        owner.logger.invoke("NSD start failed: " + serviceType + " code=" + errorCode);
        // Only the last listener failing while published releases the lock and reports to the
        // network listener.
        if (owner.published && owner.discoveryListeners.isEmpty()) {
            owner.releaseLegacyLock();
            owner.networkListener.invoke("network.discovery_failed", "Android network service discovery could not start (code " + errorCode + ")");
        }
    }

    @Override
    public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
        serviceType.getClass();
        owner.logger.invoke("NSD stop failed: " + serviceType + " code=" + errorCode);
    }
}
