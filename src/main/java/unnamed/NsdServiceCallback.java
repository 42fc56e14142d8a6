/*
 * Tracks one NSD service on behalf of a DiscoveryManager and updates the manager's shared maps as
 * the platform reports changes. Each callback carries the registrationId it was created with and
 * compares it with the manager's current generation, so events from an earlier registration change
 * nothing. A failed registration drops the tracking entry and, if still current and published,
 * falls back to resolving the service. A lost service removes its endpoint and network entries and
 * notifies listeners; an update is passed to onServiceResolved.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

/**
 * A Service Info callback.
 */
public final class NsdServiceCallback implements NsdManager.ServiceInfoCallback {

  public NsdServiceCallback(
      DiscoveryManager manager,
      String key,
      ConnectionHolder connectionHolder,
      NsdServiceInfo info,
      long registrationId
  ) {
    this.manager = manager;
    this.key = key;
    this.connectionHolder = connectionHolder;
    this.info = info;
    this.registrationId = registrationId;
  }

  @Override
  public final void onServiceInfoCallbackRegistrationFailed(int i) {
    this.manager.serviceInfoCallbacks.remove(key, connectionHolder.value);
    this.manager.logger.invoke(
        ("NSD service tracking failed: " + info.getServiceName() + " code=" + i)
    );

    // The fallback resolve runs only while the manager is published and this registration is the
    // current one.
    if (this.manager.published && registrationId == (this.manager).generation) {
      this.manager.enqueueResolve(info, registrationId);
    }
  }

  @Override
  public final void onServiceInfoCallbackUnregistered() {

  }

  @Override
  public final void onServiceLost() {
    // Stale events from an older generation are dropped before touching any shared map.
    if(registrationId != this.manager.generation) {
      return;
    }

    String name = (String) this.manager.keyToServiceName.remove(key);
    // A null name means the key was already removed, so nothing is removed and no notification is
    // sent.
    if(name != null) {
      this.manager.endpoints.remove(name);
      this.manager.networkByEndpoint.remove(name);
      this.manager.notifyServices();
    }

    this.manager.logger.invoke(("NSD tracked service lost: " + info.getServiceName()));
  }

  @Override
  public final void onServiceUpdated(NsdServiceInfo serviceInfo) {
    NsdServiceInfo info2 = serviceInfo;
    if(this.manager.published && registrationId == (this.manager).generation) {
      this.manager.onServiceResolved(key, info2);
    }
  }

  public final DiscoveryManager manager;
  public final String key;
  public final ConnectionHolder connectionHolder;
  public final NsdServiceInfo info;
  public final long registrationId;
}
