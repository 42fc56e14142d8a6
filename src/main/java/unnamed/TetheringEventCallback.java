package unnamed;

import android.net.TetheringManager;

import java.util.LinkedHashSet;
import java.util.List;

/** Keeps the manager's set of tethered (phone hotspot) interface names current. */
public final class TetheringEventCallback implements TetheringManager.TetheringEventCallback {
    public final DiscoveryManager manager;

    public TetheringEventCallback(DiscoveryManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTetheredInterfacesChanged(List<String> interfaces) {
        manager.hotspotInterfaces = new LinkedHashSet<>(interfaces);
    }
}
