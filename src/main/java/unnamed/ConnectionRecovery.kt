/*
 * Retries a lost camera connection after a network event, by looking for a single saved camera
 * that fits the current network. After a 1.5 s pause and a set of guard checks, it picks a
 * connection method and starts discovery. It then waits 900 ms and checks the guards again. Next
 * it matches saved connections against the discovered endpoints, or against each one's stored
 * network scope, keeping one candidate per camera. Exactly one match is migrated, stored as the
 * preferred method and channel, and connected under the manager's shared lock. Two or more matches
 * are only logged.
 */
package unnamed

import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock
import java.util.Locale

internal class ConnectionRecovery(
    private val manager: CameraConnectionManager,
    private val tag: String,
    private val network: Network?
) {
    suspend fun run() {
        // Pauses 1.5 s before checking. If any guard below holds, recovery ends without starting
        // discovery.
        delay(1500)
        if (manager.authorizationRequired ||
            manager.isReconnectBlocked ||
            manager.currentState.phase == ConnectionPhase.Connected ||
            CameraConnectionManager.isBusy(manager.currentState.phase)
        ) {
            return
        }
        manager.logger("Connection recovery: $tag")
        // Uses the last method if there is one. Otherwise it classifies the current network from
        // the preferred method and the pending-change flag. If neither gives a method, recovery
        // stops.
        val preferredMethod = manager.lastMethod ?: manager.networkBinder.classifyNetwork(
            manager.currentState.preferredMethod,
            manager.methodChangePending
        ) ?: return
        // True only when a network was passed in, the method is not PhoneHotspot, and the bound
        // network lacks the needed transport. For example, LocalNetwork while bound to a
        // cellular-only network gives true.
        val changed = network != null && preferredMethod != ConnectionType.PhoneHotspot && !isOnBoundNetwork(preferredMethod)
        manager.startDiscovery(
            changed
        )
        delay(900)
        // Discovery or another path may have connected during the 900 ms wait, so the guards run
        // again, this time also checking the transport's own phase.
        if (manager.authorizationRequired ||
            manager.isReconnectBlocked ||
            manager.currentState.phase == ConnectionPhase.Connected ||
            CameraConnectionManager.isBusy(manager.currentState.phase) ||
            manager.transport.currentState().phase == ConnectionState3.Connected
        ) {
            return
        }

        val endpoints = manager.currentState.endpoints as List<AndroidConnectionEndpoint>
        // When discovery already found a connectable, reachable endpoint of the same method type,
        // saved entries without a reachable endpoint are dropped instead of being tried at their
        // stored address.
        val hasReachableFallback = endpoints.any {
            it.connectable && it.state == EndpointStatus.Reachable && NetworkUtils.sameType(it.method, preferredMethod)
        }
        val matches = (manager.recentStore.loadSavedConnections() as List<SavedConnection>)
            .mapNotNull { saved ->
                if (!NetworkUtils.sameType(saved.method, preferredMethod)) return@mapNotNull null
                // A reachable discovered endpoint for this saved entry takes priority over its
                // stored address.
                val reachable = manager.findReachableEndpoint(saved)
                if (reachable != null) return@mapNotNull CandidatePair(reachable, saved)
                if (hasReachableFallback) return@mapNotNull null
                val selectedNetwork = manager.networkBinder.selectNetwork(preferredMethod)
                val savedAddress = manager.networkBinder.buildLocalAddress(selectedNetwork, saved.lastKnownHost)
                // The stored address is used only for non-USB entries that have a host and a
                // scope, where the scope matches the address built on the selected network.
                if (saved.lastKnownHost != null &&
                    saved.method != ConnectionType.Usb &&
                    NetworkUtils.sameType(saved.method, preferredMethod) &&
                    saved.networkScope != null &&
                    savedAddress != null &&
                    NetworkUtils.matchesKey(saved.networkScope, savedAddress)
                ) {
                    CandidatePair(CameraConnectionManager.savedEndpoint(saved), saved)
                } else {
                    null
                }
            }
            // One candidate per camera: keyed by service name, else by host and port.
            .distinctBy { saved ->
                val serviceName = saved.saved.serviceName?.trim()?.lowercase(Locale.US)?.takeIf(String::isNotBlank)
                // LocalNetwork and PhoneHotspot share one scope, so the same camera seen both ways
                // collapses into one entry. For example, service " Cam1 " becomes
                // "shared-network|service|cam1". With no service, host or port, a camera access
                // point entry keys as "camera-ap|host||15740". distinctBy keeps the first
                // occurrence.
                val scope = when (saved.saved.method) {
                    ConnectionType.Usb -> "usb"
                    ConnectionType.LocalNetwork,
                    ConnectionType.PhoneHotspot -> "shared-network"
                    ConnectionType.CameraAccessPoint -> "camera-ap"
                }
                if (serviceName != null) {
                    "$scope|service|$serviceName"
                } else {
                    "$scope|host|${saved.saved.lastKnownHost.orEmpty().lowercase(Locale.US)}|${saved.saved.lastKnownPort ?: 15740}"
                }
            }
        when {
            // Only an unambiguous single match connects automatically. Zero matches do nothing.
            matches.size == 1 -> {
                val only = matches.single()
                val saved = only.saved
                if (!manager.authorizationRequired && !manager.isReconnectBlocked) {
                    val effectiveEndpoint = AndroidConnectionEndpoint.copy(only.endpoint, preferredMethod, false, null, 0xC0)
                    // The pending flag, pairing, stored preferences and state are all updated
                    // before the connect attempt.
                    manager.methodChangePending = false
                    manager.migratePairing(effectiveEndpoint, saved)
                    manager.recentStore.setPreferredMethod(preferredMethod)
                    manager.recentStore.setPreferredChannel(saved.lastChannel)
                    manager.stateStore.update {
                        it.copy(
                            selectedMethod = preferredMethod,
                            selectedChannel = saved.lastChannel
                        )
                    }
                    try {
                        // Authorization is checked again inside the lock because it can change
                        // while waiting for the lock. Failures are logged, not rethrown.
                        manager.connectLock.withLock {
                            if (!manager.authorizationRequired) {
                                manager.connectEndpoint(effectiveEndpoint, null, true, saved.lastChannel)
                            }
                        }
                    } catch (error: Throwable) {
                        manager.logger("Saved connection recovery failed: ${error.message}")
                    }
                }
            }
            matches.size > 1 -> manager.logger("Saved connection recovery needs camera selection")
        }
    }

    // Whether the binder's current network carries the transport the method needs.
    private fun isOnBoundNetwork(method: ConnectionType): Boolean {
        // PhoneHotspot always counts as bound and USB never does. A missing network or missing
        // capabilities gives false.
        if (method == ConnectionType.PhoneHotspot) return true
        val binder = manager.networkBinder
        val boundNetwork = binder.activeNetwork ?: return false
        val capabilities = binder.connectivityManager.getNetworkCapabilities(boundNetwork) ?: return false
        return when (method) {
            ConnectionType.Usb -> false
            ConnectionType.LocalNetwork ->
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            ConnectionType.PhoneHotspot -> false
            ConnectionType.CameraAccessPoint -> capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        }
    }
}
