/*
 * Keeps polling USB devices and, when automatic discovery is on, rebuilds wireless discovery
 * whenever the classified network route changes, until a USB connection succeeds. Each pass lists
 * USB devices, narrows the excluded keys to devices still attached, builds USB endpoints against
 * saved connections and records them. On a route change the network binder is reset, multicast
 * locks are taken, a camera access point candidate may be published, NSD discovery starts for each
 * service type, and the mDNS fallback job restarts on a chosen interface. Results are published
 * every pass, then the first reachable USB endpoint is tried; the loop returns only when the
 * transport reports Connected.
 */
package unnamed

import android.net.nsd.NsdManager
import android.net.wifi.WifiManager
import android.os.Build
import java.net.Inet4Address
import java.net.NetworkInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal suspend fun CameraConnectionManager.routeDiscoveryCoroutine(autoDiscovery: Boolean) {
    while (true) {
        val usbDevices = transport.listUsbDevices()
        val activeUsbKeys = usbDevices.mapTo(HashSet()) { it.usbKey() }
        // A key stays excluded only while a device with that key is still listed, so a detached
        // device loses its exclusion.
        excludedKeys = excludedKeys.filterTo(mutableSetOf()) { it in activeUsbKeys }
        val remembered = recentStore.loadSavedConnections()
        val usb = usbDevices.map { EndpointMatcher.usbEndpoint(it, excludedKeys, remembered) }
        recordUsbEndpoints(usb)
        if (autoDiscovery) {
            // A null result means no wireless route applies; the pending method-change flag feeds
            // the classification alongside the preferred method.
            val mode = networkBinder.classifyNetwork(currentState.preferredMethod, methodChangePending)
            // Discovery is torn down and rebuilt only on a change; the same mode on later passes
            // leaves the running session untouched.
            if (mode != lastMethod) {
                logger("Automatic wireless discovery route: ${lastMethod ?: "none"} -> ${mode ?: "none"}")
                networkBinder.apply {
                    // reset(true) runs in both branches; with a null mode nothing else is started.
                    if (mode == null) reset(true) else {
                        reset(true)
                        currentNetworkType = mode
                        published = true
                        // The new generation number is handed to every listener created below for
                        // this session.
                        val generation = ++this.generation
                        activeNetwork = selectNetwork(mode)
                        val network = activeNetwork
                        legacyMulticastLock?.let { lock: WifiManager.MulticastLock ->
                            runCatching { if (!lock.isHeld) lock.acquire() }
                                .fold(
                                    { logger("Legacy NSD multicast lock acquired") },
                                    { logger("Legacy NSD multicast lock unavailable: ${it.message}") },
                                )
                        }
                        // The lock is acquired only if not already held; a failure is logged and
                        // discovery continues without it.
                        val fallbackLock = fallbackMulticastLock
                        runCatching { if (!fallbackLock.isHeld) fallbackLock.acquire() }
                            .onFailure { logger("DNS-SD fallback multicast lock unavailable: ${it.message}") }
                        logger("PTP/IP discovery starting for $mode")
                        if (mode == ConnectionType.CameraAccessPoint) {
                            // Publish the Wi-Fi default gateway as a candidate without opening PTP/IP;
                            // without a usable gateway, a well-known address is used instead.
                            val routeGateway = network?.let { activeNetwork ->
                                (
                                    connectivityManager.getLinkProperties(activeNetwork)
                                        ?.routes
                                        ?.firstNotNullOfOrNull { route ->
                                            (route.gateway as? Inet4Address).takeIf {
                                                // Keeps the first IPv4 gateway that is neither the
                                                // wildcard address nor link-local; non-IPv4 or null
                                                // gateways are skipped, so only routes with a usable
                                                // gateway count.
                                                it?.isAnyLocalAddress != true && it?.isLinkLocalAddress != true
                                            }?.hostAddress
                                        }
                                )
                            }
                            val gateway = routeGateway ?: DiscoveryManager.DEFAULT_GATEWAYS.first()
                            val key = "host|$gateway|15740"
                            endpoints[key] = AndroidConnectionEndpoint(
                                key, gateway, "Camera AP candidate · tcp/15740", ConnectionType.CameraAccessPoint,
                                EndpointStatus.Discovered, true, false, null, gateway, 15740, null, null,
                                buildLocalAddress(network, gateway),
                                "Camera AP route candidate; the PTP/IP port is opened only for the real connection.", 128,
                            )
                            // The endpoint is tied to a Network only when one was selected.
                            network?.let { networkByEndpoint[key] = it }
                            notifyServices()
                            logger("Camera AP candidate published from ${if (routeGateway == null) "well-known fallback" else "Wi-Fi gateway"}")
                        }
                        var lastFailure: Throwable? = null
                        // Each listener is stored before its start attempt and removed if starting
                        // throws, so the map ends up holding only listeners that started.
                        DiscoveryManager.DISCOVERY_SERVICE_TYPES.forEach { serviceType ->
                            val listener = ServiceDiscoveryListener(this, generation, serviceType)
                            discoveryListeners[serviceType] = listener
                            val failure = runCatching {
                                // On API 33 and later with a selected network, discovery is bound
                                // to that network with callbacks on the main executor; otherwise
                                // the unbound discoverServices call is used.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && network != null) {
                                    AndroidCompat.startServiceDiscovery(nsdManager, serviceType, network, appContext.mainExecutor, listener)
                                } else {
                                    nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, listener)
                                }
                            }.exceptionOrNull()
                            if (failure != null) {
                                discoveryListeners.remove(serviceType)
                                logger("NSD start exception for $serviceType: ${failure.message}")
                                lastFailure = failure
                            }
                        }
                        // Failure is reported only while discovery is published and no
                        // listener started for any service type.
                        val startFailure = lastFailure
                        // For example, if every service type throws, the map is empty and the last
                        // exception's message is reported; one successful start suppresses the
                        // report.
                        if (startFailure != null && published && discoveryListeners.isEmpty()) {
                            releaseLegacyLock()
                            networkListener(
                                "network.discovery_failed",
                                startFailure.message ?: "Android network service discovery could not start",
                            )
                        }
                        // DNS-SD fallback uses the Network selected above, not an implicitly active network.
                        val interfaceName = network?.let { selectedNetwork ->
                            connectivityManager.getLinkProperties(selectedNetwork)?.interfaceName
                        }
                        // Interface choice: the selected network's interface name first; for a
                        // phone hotspot, the first known hotspot interface or else the first local
                        // address TetherNetworkFilter accepts, with any "tether:" prefix stripped;
                        // otherwise null. A getByName failure also yields null.
                        val probeInterface = if (!interfaceName.isNullOrBlank()) {
                            runCatching { NetworkInterface.getByName(interfaceName) }.getOrNull()
                        } else if (mode == ConnectionType.PhoneHotspot) {
                            val tetheredInterface = hotspotInterfaces.firstOrNull()
                                ?: run {
                                    val addresses = DiscoveryManager.listLocalIpv4Addresses() as List<AndroidNetworkInterfaceAddress>
                                    val wifi = wifiInterfaces()
                                    addresses
                                        .firstOrNull { TetherNetworkFilter.isCameraAccessPoint(it, wifi) }
                                        ?.interfaceName
                                        ?.removePrefix("tether:")
                                }
                            if (tetheredInterface != null && tetheredInterface.isNotBlank()) {
                                logger("Phone hotspot DNS-SD binding to $tetheredInterface")
                                runCatching { NetworkInterface.getByName(tetheredInterface) }.getOrNull()
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        val socketConfigurer = DnsSdIpv4SocketConfigurer(network)
                        // Restart the fallback browser: stop the previous job and socket, clear its results.
                        fallbackPublisher.apply {
                            discoverySession?.cancel()
                            discoverySession = null
                            socket?.close()
                            socket = null
                            clock.invoke(EmptyList.INSTANCE)
                            @Suppress("UNCHECKED_CAST")
                            discoverySession = context.launch(
                                block = MdnsFallbackJob(this, socketConfigurer, probeInterface, null) as suspend CoroutineScope.() -> Unit,
                            )
                        }
                    }
                    // Recorded even when the mode is null, so a later non-null route starts
                    // discovery again.
                    lastMethod = mode
                }
            }
        }
        // Runs on every pass, whether or not automatic discovery is enabled.
        publishDiscoveryResults()
        val first = usbDevices.firstOrNull()
        val candidate = usb.firstOrNull()?.takeIf {
            it.connectable && it.state == EndpointStatus.Reachable
        }
        // Only the first USB device is considered; a permission watch starts only when its
        // endpoint is Discovered and connectable and USB auto-connect is enabled.
        if (usb.firstOrNull()?.state == EndpointStatus.Discovered && usb.firstOrNull()?.connectable == true && first != null && usbAutoConnectEnabled) {
            watchUsbPermission(first, usb.first())
        }
        // Try the first reachable USB endpoint; failures are ignored and retried after a pause.
        if (candidate != null) {
            runCatching {
                // The lock serializes this attempt with other connect calls; runCatching swallows
                // any exception so the loop keeps going.
                connectLock.withLock {
                    connectEndpoint(candidate, null, false)
                }
            }
            // This is the loop's only exit; any other phase after the attempt falls through to the
            // pause.
            if (transport.currentState().phase == ConnectionState3.Connected) return
        }
        // Passes are spaced 2000 ms apart, and the delay is where the loop yields between them.
        delay(2_000)
    }
}
