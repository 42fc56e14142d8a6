/*
 * Finds PTP/IP services on the local network through Android NSD, keeps the resolved endpoints,
 * classifies the current wireless route and opens sockets bound to a suitable network. Discovered
 * services go through enqueueResolve into a queue that resolveNext drains one at a time; each
 * resolved service becomes an AndroidConnectionEndpoint in the endpoint maps, and notifyServices
 * reports those of the current connection type to the services listener. The resolve queue, its
 * key set and the resolving flag are guarded together by the queue's monitor. reset tears down
 * discovery, resolution, fallback publishing and multicast locks, and clears endpoints only when
 * asked. classifyNetwork and openSocket read ConnectivityManager state on each call rather than
 * caching it.
 */
package unnamed;

import kotlinx.coroutines.Job;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TetheringManager;
import android.net.TransportInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ext.SdkExtensions;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.net.SocketFactory;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

/**
 * Holds the NSD, connectivity and Wi-Fi system services for the application context, plus the
 * per-endpoint state that the resolve callbacks and socket-opening methods share.
 */
public final class DiscoveryManager {
    public final Context appContext;

    public final NsdManager nsdManager;

    public final ConnectivityManager connectivityManager;

    public final WifiManager wifiManager;

    /**
     * Null when the SDK extension check in the constructor reports level 7 or higher; every use
     * must null-check it.
     */
    public final WifiManager.MulticastLock legacyMulticastLock;

    /**
     * Always created and set to non-reference-counted, so a single release undoes any number of
     * acquires.
     */
    public final WifiManager.MulticastLock fallbackMulticastLock;

    public final ResultCallback servicesListener;

    public final ResultCallback networkListener;

    public final FunctionDispatcher logger;

    public final TetheringManager tetheringManager;

    public final Handler mainHandler;

    public final CoroutineScope scope;

    /**
     * A plain LinkedHashMap, not a concurrent one; reset iterates a copied list of its values
     * before clearing it.
     */
    public final LinkedHashMap<String, NsdManager.DiscoveryListener> discoveryListeners;

    /**
     * Values are cast to NsdManager.ServiceInfoCallback in reset, and that unregistering happens
     * only on API 34 and above.
     */
    public final ConcurrentHashMap<String, Object> serviceInfoCallbacks;

    public final ConcurrentHashMap<String, AndroidConnectionEndpoint> endpoints;

    /**
     * Maps a serviceKey such as "Cam|_ptpip._tcp" to the endpoint id "nsd|Cam|_ptpip._tcp" set by
     * onServiceResolved; enqueueResolve skips any key already present here.
     */
    public final ConcurrentHashMap<String, String> keyToServiceName;

    /**
     * Holds the network a service was resolved on, or the one chosen for it, which openSocket
     * hands to bindNetwork; an entry is removed when no network is known.
     */
    public final ConcurrentHashMap<String, Network> networkByEndpoint;

    /**
     * Also serves as the lock for queuedKeys and resolving, so all three change together.
     */
    public final ArrayDeque<ResolutionRequest> resolveQueue;

    /**
     * Keys that are queued or being resolved; an entry is removed only in onResolveFinished or by
     * reset.
     */
    public final HashSet<String> queuedKeys;

    public final LinkedHashSet<String> pendingTypes;

    public final MdnsDiscovery fallbackPublisher;

    public final TetheringEventCallback tetheringCallback;

    /**
     * Interface names reported as tethering; classifyNetwork prefixes matching local addresses
     * with "tether:". Defaults to an empty set.
     */
    public volatile Set<String> hotspotInterfaces;

    public volatile Network activeNetwork;

    public volatile boolean published;

    /**
     * True while one NsdManager.resolveService call is outstanding; read and written only under
     * the resolveQueue monitor.
     */
    public boolean resolving;

    /**
     * Incremented by each reset and passed into every ResolutionRequest via enqueueResolve.
     */
    public long generation;

    /**
     * Starts as LocalNetwork; notifyServices reports only endpoints whose method equals this
     * value.
     */
    public ConnectionType currentNetworkType;

    /**
     * The last classification message logged, so an identical result is not logged again on
     * repeated calls.
     */
    public String lastClassification;

    public static final List<String> DISCOVERY_SERVICE_TYPES;

    /**
     * Six fixed IPv4 addresses, passed through CameraAddresses.resolveAll once in the static
     * initializer.
     */
    public static final List<String> DEFAULT_GATEWAYS;

    public DiscoveryManager(Context context, ResultCallback servicesListener, ResultCallback networkListener, FunctionDispatcher logger) {
        super();

        this.servicesListener = servicesListener;
        this.networkListener = networkListener;
        this.logger = logger;
        this.appContext = context.getApplicationContext();
        this.nsdManager = (NsdManager) this.appContext.getSystemService(Context.NSD_SERVICE);
        this.connectivityManager = (ConnectivityManager) this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) this.appContext.getSystemService(Context.WIFI_SERVICE);
        // The extension version is read inside a try because the call can throw on some devices; a
        // failure counts as version 0, which selects the legacy lock path.
        Object result;
        try {
            result = Integer.valueOf(SdkExtensions.getExtensionVersion(33));
        } catch (Throwable t) {
            result = new Failure(t);
        }
        int extVersion = ((Number) (result instanceof Failure ? Integer.valueOf(0) : result)).intValue();
        WifiManager.MulticastLock legacyLock;
        // Below extension level 7 a separate lock is made for NSD discovery; at 7 or above no
        // legacy lock exists.
        if (extVersion < 7) {
            legacyLock = this.wifiManager.createMulticastLock("ZConsole.PtpIpDiscovery");
            legacyLock.setReferenceCounted(false);
        } else {
            legacyLock = null;
        }
        this.legacyMulticastLock = legacyLock;
        WifiManager.MulticastLock fallbackLock = this.wifiManager.createMulticastLock("ZConsole.PtpIpDiscovery.Fallback");
        fallbackLock.setReferenceCounted(false);
        this.fallbackMulticastLock = fallbackLock;
        TetheringManager tetheringMgr;
        // TetheringManager is only looked up from API 36, and the instanceof check leaves it null
        // if the service is absent or of another type.
        if (Build.VERSION.SDK_INT >= 36) {
            Object svc = this.appContext.getSystemService("tethering");
            tetheringMgr = svc instanceof TetheringManager ? (TetheringManager) svc : null;
        } else {
            tetheringMgr = null;
        }
        this.tetheringManager = tetheringMgr;
        this.mainHandler = new Handler(Looper.getMainLooper());
        CompletableJob rootJob = JobKt.Job(null);
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        // All coroutines run on the IO dispatcher under a single root Job; the default dispatcher
        // read just above is not part of the scope.
        this.scope = CoroutineScopeKt.CoroutineScope(CoroutineHelpersKt.plusContext(rootJob, Dispatchers.getIO()));
        this.discoveryListeners = new LinkedHashMap<>();
        this.serviceInfoCallbacks = new ConcurrentHashMap<>();
        this.endpoints = new ConcurrentHashMap<>();
        this.keyToServiceName = new ConcurrentHashMap<>();
        this.networkByEndpoint = new ConcurrentHashMap<>();
        this.resolveQueue = new ArrayDeque<>();
        this.queuedKeys = new HashSet<>();
        this.pendingTypes = new LinkedHashSet<>();
        // The fallback publisher shares this manager's scope and logger and reports through a
        // callback that dispatches to publishFallbackServices with a List argument.
        this.fallbackPublisher = new MdnsDiscovery(this.scope, this.logger,
                new DispatchingFunction(1, this,
                        DiscoveryManager.class,
                        "publishFallbackServices",
                        "publishFallbackServices(Ljava/util/List;)V", 0, 0));
        this.currentNetworkType = ConnectionType.LocalNetwork;
        this.hotspotInterfaces = Collections.emptySet();
        TetheringEventCallback callback;
        if (Build.VERSION.SDK_INT >= 36) {
            callback = new TetheringEventCallback(this);
        } else {
            callback = null;
        }
        this.tetheringCallback = callback;
        // Registration uses the main executor, so tethering events arrive on the main thread. A
        // null manager yields a null result and nothing is logged; only a thrown exception
        // produces the log line.
        if (Build.VERSION.SDK_INT >= 36 && this.tetheringCallback != null) {
            Object tetherRegResult;
            try {
                if (this.tetheringManager != null) {
                    Executor executor = this.appContext.getMainExecutor();
                    TetheringEventCallback cb = this.tetheringCallback;
                    this.tetheringManager.registerTetheringEventCallback(executor, cb);
                    tetherRegResult = UnitValue.INSTANCE;
                } else {
                    tetherRegResult = null;
                }
            } catch (Throwable t) {
                tetherRegResult = new Failure(t);
            }
            Throwable ex = ResultUtils.exceptionOrNull(tetherRegResult);
            if (ex != null) {
                FunctionDispatcher logFn = this.logger;
                String msg = "Tethering status callback unavailable: " + ex.getMessage();
                logFn.invoke(msg);
            }
        }
    }

    /**
     * Releases the legacy NSD lock only when it exists and is held; errors from release are logged
     * instead of propagated, so reset can continue.
     */
    public final void releaseLegacyLock() {
        WifiManager.MulticastLock lock = this.legacyMulticastLock;
        if (lock == null) {
            return;
        }
        Object result;
        try {
            if (lock.isHeld()) {
                lock.release();
            }
            result = UnitValue.INSTANCE;
        } catch (Throwable t) {
            result = new Failure(t);
        }
        Throwable error = ResultUtils.exceptionOrNull(result);
        if (error != null) {
            FunctionDispatcher logFn = this.logger;
            String msg = "Legacy NSD multicast lock release failed: " + error.getMessage();
            logFn.invoke(msg);
        }
    }

    /**
     * Starts at most one resolve at a time. Under the queue lock it returns early if a resolve is
     * running or the queue is empty; otherwise it takes the oldest request and sets resolving
     * before leaving the lock, so a concurrent call cannot start a second resolve.
     */
    public final void resolveNext() {
        ResolutionRequest req;
        Object result;
        synchronized (resolveQueue) {
            if (this.resolving) {
                return;
            }
            if (this.resolveQueue.isEmpty()) {
                return;
            }
            req = this.resolveQueue.removeFirst();
            this.resolving = true;
        }
        String key = req.key;
        NsdServiceInfo info = req.serviceInfo;
        // The listener gets both the key and the full request, so it can finish the cycle by key
        // later.
        NsdManager.ResolveListener resolveListener = new ResolveListener(this, key, req);
        try {
            this.nsdManager.resolveService(info, resolveListener);
            result = UnitValue.INSTANCE;
        } catch (Throwable t) {
            result = new Failure(t);
        }
        Throwable error = ResultUtils.exceptionOrNull(result);
        // If resolveService throws, no listener callback will ever clear the resolving flag, so
        // onResolveFinished is called here to free the slot and move on to the next request.
        if (error != null) {
            FunctionDispatcher logFn = this.logger;
            String msg = "NSD resolve exception: " + error.getMessage();
            logFn.invoke(msg);
            this.onResolveFinished(key);
        }
    }

    /**
     * Builds the dedup key "name|type". For example a service "Cam" of type "_ptpip._tcp." gives
     * "Cam|_ptpip._tcp", and a blank type falls back to "_ptpip._tcp", giving "Cam|_ptpip._tcp" as
     * well.
     */
    public static String serviceKey(NsdServiceInfo info) {
        String name = info.getServiceName();
        String type = info.getServiceType();

        // drop the trailing dot of the service type
        String normalizedType = StringUtils.removeSuffix(StringUtils.trim(type).toString(), ".");
        String suffix = StringUtils.isBlank(normalizedType) ? "_ptpip._tcp" : normalizedType;
        return name + "|" + suffix;
    }

    /**
     * Decides whether a network can carry the given connection type. Null capabilities or a VPN
     * transport (TRANSPORT_VPN, 4) always mean no match; ordinal 1 accepts Wi-Fi (1) or Ethernet
     * (3), ordinal 3 accepts Wi-Fi only, and ordinals 0 and 2 never match.
     */
    public final boolean matchesType(Network network, ConnectionType type) {
        NetworkCapabilities capabilities = this.connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return false;
        }
        if (capabilities.hasTransport(4)) {
            return false;
        }
        switch (type.ordinal()) {
            case 0: {
                return false;
            }
            case 1: {
                return capabilities.hasTransport(1) || capabilities.hasTransport(3);
            }
            case 2: {
                return false;
            }
            case 3: {
                return capabilities.hasTransport(1);
            }
            default: {
                Logger.noWhenBranchMatched();
                return false;
            }
        }
    }

    /**
     * Picks a network for the type using the same transport rules as matchesType. The active
     * network wins if it is among the matches, otherwise the first match in getAllNetworks order
     * is returned; PhoneHotspot or no match gives null.
     */
    public final Network selectNetwork(ConnectionType type) {

        if (type == ConnectionType.PhoneHotspot) {
            return null;
        }
        Network[] all = this.connectivityManager.getAllNetworks();
        ArrayList<Network> matches = new ArrayList<>();
        for (Network network : all) {
            boolean isMatch = false;
            NetworkCapabilities capabilities = this.connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null && !capabilities.hasTransport(4)) {
                switch (type.ordinal()) {
                    case 0:
                        isMatch = false;
                        break;
                    case 1:
                        isMatch = capabilities.hasTransport(1) || capabilities.hasTransport(3);
                        break;
                    case 2:
                        isMatch = false;
                        break;
                    case 3:
                        isMatch = capabilities.hasTransport(1);
                        break;
                    default:
                        Logger.noWhenBranchMatched();
                        return null;
                }
            }
            if (isMatch) {
                matches.add(network);
            }
        }
        // The active network may be null or outside the match list; either case falls through to
        // the first match.
        Network active = this.connectivityManager.getActiveNetwork();
        Network chosen = null;
        for (Network candidate : matches) {
            if (ObjectUtils.areEqual(candidate, active)) {
                chosen = candidate;
                break;
            }
        }
        if (chosen == null) {
            return (Network) CollectionUtils.firstOrNull(matches);
        }
        return chosen;
    }

    /**
     * Lists every IPv4 address on interfaces that are up and not loopback, skipping loopback and
     * link-local (169.254.x.x) addresses, each paired with its interface name. Any exception while
     * enumerating yields an empty list instead of a partial one.
     */
    public static List listLocalIpv4Addresses() {
        Object result;
        try {
            ArrayList list = Collections.list(NetworkInterface.getNetworkInterfaces());
            ArrayList filtered1 = new ArrayList();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                NetworkInterface networkInterface = (NetworkInterface) element;
                boolean isUp = networkInterface.isUp();
                boolean isLoopback = networkInterface.isLoopback();
                if (isUp && !isLoopback) {
                    filtered1.add(element);
                }
            }
            ArrayList results = new ArrayList();
            Iterator outerIterator = filtered1.iterator();
            while (outerIterator.hasNext()) {
                NetworkInterface networkInterface = (NetworkInterface) outerIterator.next();
                ArrayList addresses1 = Collections.list(networkInterface.getInetAddresses());
                ArrayList filtered2 = new ArrayList();
                Iterator addrIterator = addresses1.iterator();
                while (true) {
                    if (!addrIterator.hasNext()) break;
                    Object item = addrIterator.next();
                    InetAddress addr = (InetAddress) item;
                    if (addr instanceof Inet4Address) {
                        filtered2.add(item);
                    }
                }
                ArrayList filtered3 = new ArrayList();
                for (Object o : filtered2) {
                    Inet4Address inet4Address = (Inet4Address) o;
                    if (!inet4Address.isLoopbackAddress() && !inet4Address.isLinkLocalAddress()) {
                        filtered3.add(o);
                    }
                }
                ArrayList mapped = new ArrayList(CollectionUtil.capacityFor(filtered3));
                for (Object type : filtered3) {
                    String interfaceName = networkInterface.getName();

                    // Null interface names and host strings become empty strings, so each
                    // AndroidNetworkInterfaceAddress gets non-null fields.
                    if (interfaceName == null) {
                        interfaceName = "";
                    }

                    Inet4Address inet4Address = (Inet4Address) type;
                    String address = inet4Address.getHostAddress();

                    if (address == null) {
                        address = "";
                    }

                    mapped.add(new AndroidNetworkInterfaceAddress(interfaceName, address));
                }
                results.addAll(mapped);
            }
            result = results;
        } catch (Throwable t) {
            result = new Failure(t);
        }
        return result instanceof Failure ? EmptyList.INSTANCE : (List) result;
    }

    /**
     * Reads the SSID from WifiManager.getConnectionInfo; a null info, a thrown exception or an
     * SSID that normalizeSsid rejects all give null.
     */
    public final String currentSsid() {
        Object wifiInfo;

        try {
            WifiInfo info = this.wifiManager.getConnectionInfo();
            wifiInfo = (info != null) ? info.getSSID() : null;
        } catch (Throwable t) {
            wifiInfo = new Failure(t);
        }

        if (wifiInfo instanceof Failure) {
            wifiInfo = null;
        }

        return normalizeSsid((String) wifiInfo);
    }

    /**
     * Queues a resolve unless the key is already queued, in progress or resolved. The check and
     * the insert share one lock, so two callers cannot both queue the same key. resolveNext is
     * then called outside the lock and does nothing if a resolve is already running.
     */
    public final void enqueueResolve(NsdServiceInfo info, long generation) {
        String key = serviceKey(info);

        synchronized (this.resolveQueue) {
            if (this.queuedKeys.contains(key) || this.keyToServiceName.containsKey(key)) {
                return;
            }
            this.queuedKeys.add(key);
            this.resolveQueue.addLast(new ResolutionRequest(key, info, generation));
        }

        this.resolveNext();
    }

    /**
     * Trims and unquotes an SSID. A null input, a blank result or "<unknown ssid>" in any case
     * returns null, so "\"Home\"" gives "Home" but "\"<unknown ssid>\"" gives null.
     */
    public static String normalizeSsid(String input) {
        if (input == null) return null;
        String trimmed = StringUtils.trim(input).toString();
        if (trimmed == null) return null;
        String cleaned = StringUtils.unquote(trimmed);
        if (!(StringUtils.isBlank(cleaned) || cleaned.equalsIgnoreCase("<unknown ssid>") || cleaned.equalsIgnoreCase("<unknown ssid>"))) {
            return cleaned;
        }
        return null;
    }

    /**
     * Clears the key and the in-flight flag together, then posts a task to the main looper rather
     * than continuing on the calling thread.
     */
    public final void onResolveFinished(String key) {
        synchronized (this.resolveQueue) {
            this.queuedKeys.remove(key);
            this.resolving = false;
        }

        this.mainHandler.post(new TaskRunnable(0, this));
    }

    /**
     * Turns a resolved service into an endpoint. From API 34 every host address is used, before
     * that only getHost. Addresses matched by the filter predicate are removed, the rest are
     * sorted when there are two or more, and the first one becomes the host. With no usable
     * address the method returns without storing anything.
     */
    public final void onServiceResolved(String key, NsdServiceInfo info) {
        List addressesObj;
        if (Build.VERSION.SDK_INT >= 34) {
            addressesObj = info.getHostAddresses();
        } else {
            InetAddress host = info.getHost();
            addressesObj = host != null ? Lists.listOfSingle(host) : EmptyList.INSTANCE;
        }

        Sequence sequence = CollectionsKt.asSequence(addressesObj);
        FunctionDispatcher excluded = new FunctionDispatcher(9);
        Sequence candidates = SequencesKt.filterNot(sequence, (kotlin.jvm.functions.Function1) excluded);
        ModeComparator comparator = new ModeComparator(7);
        ArrayList sorted = (ArrayList) SequencesKt.toCollection(candidates, new ArrayList());
        if (sorted.size() > 1) {
            Collections.sort(sorted, comparator);
        }

        Iterator sortedIterator = sorted.iterator();
        InetAddress address = (InetAddress) (sortedIterator.hasNext() ? sortedIterator.next() : null);
        if (address == null) return;
        String host = address.getHostAddress();
        if (host == null) return;

        int port = info.getPort();
        // Ports outside 1..65535 are treated as absent and replaced by 15740, so port 0 or 70000
        // both become 15740.
        Integer portInt = (port < 1 || port >= 65536) ? null : port;
        int resolvedPort = portInt != null ? portInt : 15740;

        Network network = null;
        // getNetwork is only called from API 33; before that the network comes from selectNetwork
        // for the current type.
        if (Build.VERSION.SDK_INT >= 33) {
            network = info.getNetwork();
        }

        String rawType = info.getServiceType();
        String normalizedType = StringUtils.removeSuffix(StringUtils.trim(rawType).toString(), ".");
        String type = StringUtils.isBlank(normalizedType) ? "_ptpip._tcp" : normalizedType;
        // The endpoint id puts "nsd|" in front of the service key built the same way as
        // serviceKey, for example "nsd|Cam|_ptpip._tcp". A blank service name falls back to the
        // host address for display.
        String endpointId = StringBuilders.concat("nsd|", info.getServiceName(), "|", type);
        String name = info.getServiceName();
        if (StringUtils.isBlank(name)) {
            name = host;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(type).append(" \u00b7 ");
        sb.append(host);
        sb.append(":").append(resolvedPort);
        String subtitle = sb.toString();

        ConnectionType currentType = this.currentNetworkType;
        String rawName = info.getServiceName();
        Network resolvedNetwork = network != null ? network : this.selectNetwork(this.currentNetworkType);
        String transport = this.buildLocalAddress(resolvedNetwork, host);
        String summary = "Advertised PTP/IP endpoint discovered through Android NSD.";

        // Every NSD endpoint is created as Reachable and tagged with the connection type current
        // at resolve time, which decides whether notifyServices reports it.
        AndroidConnectionEndpoint endpoint = new AndroidConnectionEndpoint(endpointId, name, subtitle,
                currentType, EndpointStatus.Reachable, true, false, null, host, resolvedPort,
                rawName, type, transport, summary, 128);
        // Registering the key here makes later enqueueResolve calls for the same service return
        // early until reset clears the map.
        this.keyToServiceName.put(key, endpointId);
        this.endpoints.put(endpointId, endpoint);

        // A null network removes any stale entry, so openSocket will not bind to a network
        // recorded from an earlier resolve.
        Network finalNetwork = network != null ? network : this.selectNetwork(this.currentNetworkType);
        ConcurrentHashMap<String, Network> map = this.networkByEndpoint;
        if (finalNetwork == null) {
            map.remove(endpointId);
        } else {
            map.put(endpointId, finalNetwork);
        }

        this.notifyServices();

        FunctionDispatcher logger = this.logger;
        String msg = "NSD resolved " + name + ": " + host + ":" + resolvedPort;
        logger.invoke(msg);
    }

    /**
     * Reports only endpoints whose method matches currentNetworkType, sorted by the comparator,
     * with the current type; an empty map still notifies with an empty list.
     */
    public final void notifyServices() {
        Iterable values = this.endpoints.values();

        ArrayList filtered = new ArrayList();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            AndroidConnectionEndpoint endpoint = (AndroidConnectionEndpoint) element;
            if (endpoint.method == this.currentNetworkType) {
                filtered.add(element);
            }
        }

        ModeComparator comparator = new ModeComparator(6);
        List sorted = CollectionUtils.sortedWith(filtered, comparator);
        this.servicesListener.invoke(this.currentNetworkType, sorted);
    }

    /**
     * Stops all discovery work and bumps generation. Unregistering and stopping errors are
     * swallowed so one bad listener cannot block the rest. Endpoint maps are kept unless z is
     * true, in which case they are cleared and listeners get an empty list.
     */
    public final void reset(boolean z) {
        this.published = false;
        this.activeNetwork = null;
        this.generation += 1L;

        if (Build.VERSION.SDK_INT >= 34) {
            Collection callbacks = this.serviceInfoCallbacks.values();

            // Iterates a copied list so the live maps can be cleared afterwards without affecting
            // the loop.
            for (Object cb : CollectionUtils.toList(callbacks)) {
                NsdManager.ServiceInfoCallback nsdCb = (NsdManager.ServiceInfoCallback) cb;
                try {
                    this.nsdManager.unregisterServiceInfoCallback(nsdCb);
                } catch (Throwable ignored) {
                }
            }
        }

        this.serviceInfoCallbacks.clear();

        Collection listeners = this.discoveryListeners.values();

        for (NsdManager.DiscoveryListener listener : (List<NsdManager.DiscoveryListener>) CollectionUtils.toList(listeners)) {
            try {
                this.nsdManager.stopServiceDiscovery(listener);
            } catch (Throwable ignored) {
            }
        }

        this.discoveryListeners.clear();

        // Clearing the queue, keys and flag under the lock leaves no half-reset state for
        // resolveNext to see.
        synchronized (this.resolveQueue) {
            this.resolveQueue.clear();
            this.queuedKeys.clear();
            this.resolving = false;
        }

        // Cancels the fallback discovery job, closes its socket and passes an empty list to its
        // clock function; both references are nulled so a later start begins fresh.
        MdnsDiscovery fb = this.fallbackPublisher;
        Job job = fb.discoverySession;
        if (job != null) job.cancel(null);
        fb.discoverySession = null;

        DatagramSocket socket = fb.socket;
        if (socket != null) socket.close();
        fb.socket = null;

        fb.clock.invoke(EmptyList.INSTANCE);

        this.releaseLegacyLock();
        Object fallbackUnlock;
        try {
            WifiManager.MulticastLock fallbackLock = this.fallbackMulticastLock;
            if (fallbackLock.isHeld()) {
                fallbackLock.release();
            }
            fallbackUnlock = UnitValue.INSTANCE;
        } catch (Throwable t) {
            fallbackUnlock = new Failure(t);
        }
        Throwable unlockErr = ResultUtils.exceptionOrNull(fallbackUnlock);
        if (unlockErr != null) {
            FunctionDispatcher logFn = this.logger;
            String msg = "DNS-SD fallback multicast lock release failed: " + unlockErr.getMessage();
            logFn.invoke(msg);
        }

        if (z) {
            this.endpoints.clear();
            this.keyToServiceName.clear();
            this.networkByEndpoint.clear();
            this.notifyServices();
        }
    }


    /**
     * Collects the interface names of non-VPN Wi-Fi networks in getAllNetworks order; duplicates
     * collapse and networks without link properties or an interface name are skipped.
     */
    public final LinkedHashSet wifiInterfaces() {
        Network[] allNetworks = this.connectivityManager.getAllNetworks();

        LinkedHashSet result = new LinkedHashSet();

        for (Network network : allNetworks) {
            NetworkCapabilities caps = this.connectivityManager.getNetworkCapabilities(network);


            String interfaceName = null;
            if (caps != null && !caps.hasTransport(4)) {
                if (caps.hasTransport(1)) {
                    LinkProperties properties = this.connectivityManager.getLinkProperties(network);
                    String name = null;
                    if (properties != null) {
                        name = properties.getInterfaceName();
                    }
                    interfaceName = name;

                }
            }

            if (interfaceName != null) {
                result.add(interfaceName);
            }

        }

        return result;
    }

    /**
     * Classifies the wireless route, then maps it together with the requested type to a
     * ConnectionType. It may return null, both from the mapping and from the default branches, so
     * callers must handle null.
     */
    public final ConnectionType classifyNetwork(ConnectionType preferredType, boolean provideNetworkTypeInfo) {
        Network wifiNetwork = this.wifiNetwork();

        NetworkCapabilities caps = null;
        if (wifiNetwork != null) {
            caps = this.connectivityManager.getNetworkCapabilities(wifiNetwork);
        }

        TransportInfo transportInfo = null;
        if (caps != null) {
            transportInfo = caps.getTransportInfo();
        }

        WifiInfo wifiInfo = null;
        if (transportInfo instanceof WifiInfo) {
            wifiInfo = (WifiInfo) transportInfo;
        }

        String rawSsid = null;
        if (wifiInfo != null) {
            rawSsid = wifiInfo.getSSID();
        }

        // The SSID from the Wi-Fi network's transport info is preferred; if it is missing or
        // rejected, the WifiManager connection info is tried.
        rawSsid = normalizeSsid(rawSsid);
        if (rawSsid == null) {
            rawSsid = this.currentSsid();
        }

        LinkedHashSet wifiIfaces = this.wifiInterfaces();

        List localIfaces = listLocalIpv4Addresses();
        ArrayList<AndroidNetworkInterfaceAddress> addresses = new ArrayList<>(CollectionUtil.capacityFor(localIfaces));

        for (AndroidNetworkInterfaceAddress address : (Iterable<AndroidNetworkInterfaceAddress>) localIfaces) {
            AndroidNetworkInterfaceAddress modified = address;
            // Addresses on interfaces listed in hotspotInterfaces are renamed, so wlan1 becomes
            // "tether:wlan1" before the tether filter sees it.
            if (hotspotInterfaces.contains(address.interfaceName)) {
                String newName = "tether:" + address.interfaceName;
                modified = new AndroidNetworkInterfaceAddress(newName, address.address);
            }
            addresses.add(modified);
        }

        List keywords = TetherNetworkFilter.cameraBrandKeywords;
        // PhoneHotspot is the starting value; each break out of the labelled block below that does
        // not assign routeClass keeps it.
        RouteClass routeClass = RouteClass.PhoneHotspot;
        boolean hasTransport = wifiNetwork != null;

        String normalized = null;
        // Lower-cases the SSID with Locale.US so brand matching does not depend on the device
        // locale; a blank SSID or "<unknown ssid>" skips the name checks.
        if (rawSsid != null) {
            String trimmed = StringUtils.trim(rawSsid).toString();
            String cleaned = trimmed != null ? StringUtils.unquote(trimmed) : null;
            if (cleaned != null) {
                String lower = cleaned.toLowerCase(Locale.US);
                if (!StringUtils.isBlank(lower) && !lower.equals("<unknown ssid>")) {
                    normalized = lower;
                }
            }
        }

        classified:
        {
            if (normalized != null) {
                // SSID names a known camera brand
                List brandKeywords = TetherNetworkFilter.cameraBrandKeywords;
                Iterator it = brandKeywords.iterator();
                while (it.hasNext()) {
                    String brand = (String) it.next();
                    if (StringUtils.contains(normalized, brand, false)) {
                        routeClass = RouteClass.CameraAccessPoint;
                        break classified;
                    }
                }

                // Keeps only letters and digits, so an SSID like "x-100_abc" becomes "x100abc"
                // before the prefix test.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < normalized.length(); i++) {
                    char c = normalized.charAt(i);
                    if (Character.isLetterOrDigit(c)) sb.append(c);
                }
                String compact = sb.toString();

                // SSID starts with a known camera model prefix
                List prefixes = TetherNetworkFilter.cameraModelPrefixes;
                Iterator prefixIt = prefixes.iterator();
                while (prefixIt.hasNext()) {
                    String prefix = (String) prefixIt.next();
                    if (compact.startsWith(prefix)) {
                        routeClass = RouteClass.CameraAccessPoint;
                        break classified;
                    }
                }
            }

            // Runs only when both Wi-Fi interfaces and local addresses exist. If any address
            // passes isCameraAccessPoint against the Wi-Fi interface set, the route stays
            // PhoneHotspot.
            if (!wifiIfaces.isEmpty() && !addresses.isEmpty()) {
                for (AndroidNetworkInterfaceAddress address : addresses) {
                    if (TetherNetworkFilter.isCameraAccessPoint(address, wifiIfaces)) {
                        break classified;
                    }
                }
            }

            // With a Wi-Fi network present the route becomes RegularNetwork. Without one, an
            // address passing isCameraAccessPoint against an empty set keeps PhoneHotspot, and
            // otherwise the route is Unknown.
            if (hasTransport) {
                routeClass = RouteClass.RegularNetwork;
            } else {
                for (AndroidNetworkInterfaceAddress address : addresses) {
                    if (TetherNetworkFilter.isCameraAccessPoint(address, Collections.emptySet())) {
                        break classified;
                    }
                }
                routeClass = RouteClass.Unknown;
            }
        }

        boolean provideSsidInfo = normalizeSsid(rawSsid) != null;

        List brandsForModelPrefixes = TetherNetworkFilter.cameraBrandKeywords;

        // without type info the request is treated as a USB preference
        ConnectionType requestedType = provideNetworkTypeInfo ? preferredType : ConnectionType.Usb;
        // CameraAccessPoint is the default, so route ordinal 0 returns it unchanged.
        ConnectionType chosen = ConnectionType.CameraAccessPoint;
        boolean wifiActive = wifiNetwork != null;
        boolean localAvailable = this.selectNetwork(ConnectionType.LocalNetwork) != null;

        switch (routeClass.ordinal()) {
            case 0:
                break;
            case 1:
                chosen = ConnectionType.PhoneHotspot;
                break;
            case 2:
                // For route ordinal 2, requested ordinals 0 and 1 become LocalNetwork and ordinals
                // 2 and 3 are passed through.
                switch (requestedType.ordinal()) {
                    case 0:
                    case 1:
                        chosen = ConnectionType.LocalNetwork;
                        break;
                    case 2:
                    case 3:
                        chosen = requestedType;
                        break;
                    default:
                        Logger.noWhenBranchMatched();
                        return null;
                }
                break;
            case 3:
                // For route ordinal 3, a PhoneHotspot request is honoured and a CameraAccessPoint
                // request is kept only while Wi-Fi is active. A LocalNetwork or Usb request
                // becomes LocalNetwork when selectNetwork finds one; every other case yields null.
                if (requestedType == ConnectionType.PhoneHotspot) {
                    chosen = ConnectionType.PhoneHotspot;
                    break;
                }

                if (requestedType != ConnectionType.CameraAccessPoint || !wifiActive) {
                    if ((requestedType == ConnectionType.LocalNetwork && localAvailable) ||
                        (requestedType == ConnectionType.Usb && localAvailable)) {
                        chosen = ConnectionType.LocalNetwork;
                    } else {
                        chosen = null;
                    }
                }
                break;
            default:
                Logger.noWhenBranchMatched();
                return null;
        }

        String message = "Wireless route classified as " + routeClass + " (SSID visible=" + provideSsidInfo + ", preferred=" +
                preferredType + ", selected=" + chosen + ", Wi-Fi interfaces=" + wifiIfaces + ", addresses=" + addresses + ")";

        // The message includes every input, so a change in SSID visibility, addresses or selection
        // triggers one new log line while unchanged results stay silent.
        boolean shouldLog = !message.equals(lastClassification);
        if (shouldLog) {
            lastClassification = message;
            logger.invoke(message);
        }

        return chosen;
    }

    /**
     * Same choice as selectNetwork with Wi-Fi only: non-VPN Wi-Fi networks, the active one if it
     * is among them, otherwise the first, or null.
     */
    public final Network wifiNetwork() {
        Network[] all = this.connectivityManager.getAllNetworks();

        ArrayList<Network> matches = new ArrayList<>();
        for (Network network : all) {
            NetworkCapabilities caps = this.connectivityManager.getNetworkCapabilities(network);
            if (caps != null && !caps.hasTransport(4)) {
                if (caps.hasTransport(1)) {
                    matches.add(network);
                }
            }
        }

        Network active = this.connectivityManager.getActiveNetwork();
        Network chosen = null;
        for (Network candidate : matches) {
            if (ObjectUtils.areEqual(candidate, active)) {
                chosen = candidate;
                break;
            }
        }

        if (chosen == null) {
            return (Network) CollectionUtils.firstOrNull(matches);
        }
        return chosen;
    }

    /**
     * Builds a network key from the SSID and a local subnet. The SSID comes from the network's
     * Wi-Fi transport info, or from WifiManager when the network is the current Wi-Fi network. The
     * subnet comes from the first non-loopback, non-link-local IPv4 link address in CIDR form with
     * its own prefix length.
     */
    public final String buildLocalAddress(Network network, String remoteAddress) {
        String localAddress = null;
        NetworkCapabilities caps = null;

        if (network != null) {
            caps = this.connectivityManager.getNetworkCapabilities(network);
        }

        TransportInfo transportInfo = null;
        if (caps != null) {
            transportInfo = caps.getTransportInfo();
        }

        WifiInfo wifiInfo = null;
        if (transportInfo instanceof WifiInfo) {
            wifiInfo = (WifiInfo) transportInfo;
        }

        String ssid = normalizeSsid(wifiInfo != null ? wifiInfo.getSSID() : null);

        // The WifiManager fallback applies only when network equals the current Wi-Fi network, so
        // no SSID is attributed to Ethernet or to a null network unless no Wi-Fi network exists
        // either.
        if (ssid == null) {
            Network wifi = this.wifiNetwork();
            if (ObjectUtils.areEqual(network, wifi)) {
                ssid = this.currentSsid();
            }
        }

        if (network != null) {
            LinkProperties linkProps = this.connectivityManager.getLinkProperties(network);

            if (linkProps != null) {
                Iterable linkAddresses = linkProps.getLinkAddresses();
                if (linkAddresses != null) {
                    Iterator iterator = linkAddresses.iterator();

                    while (iterator.hasNext()) {
                        LinkAddress linkAddr = (LinkAddress) iterator.next();
                        InetAddress addr = linkAddr.getAddress();

                        Inet4Address inet4 = null;
                        if (addr instanceof Inet4Address) {
                            inet4 = (Inet4Address) addr;
                        }

                        if (inet4 == null) continue;

                        String addrText = null;
                        if (!inet4.isLoopbackAddress() && !inet4.isLinkLocalAddress()) {
                            String hostAddr = inet4.getHostAddress();
                            if (hostAddr == null) hostAddr = "";
                            addrText = NetworkUtils.toCidr(linkAddr.getPrefixLength(), hostAddr);
                        }

                        if (addrText != null) {
                            localAddress = addrText;
                            break;
                        }

                    }
                }
            }
        }

        // fall back to a /24 around the remote address
        if (localAddress == null && remoteAddress != null) {
            localAddress = NetworkUtils.toCidr(24, remoteAddress);
        }

        return NetworkUtils.buildNetworkKey(ssid, localAddress);
    }

    /**
     * Chooses the network to bind a socket to. PhoneHotspot returns null for default routing, and
     * a recorded network that still matches the type is reused as is. Otherwise all matching
     * networks are sorted by a comparator chain built from the remote address, the type and the
     * active network, and the first is returned, or null if none match.
     */
    public final Network bindNetwork(Network originalNetwork, ConnectionType connectionType, String str) {
        if (connectionType == ConnectionType.PhoneHotspot) {
            return null;
        }

        if (originalNetwork != null && this.matchesType(originalNetwork, connectionType)) {
            return originalNetwork;
        }

        InetAddress remoteAddress;
        Object addressCandidate;

        try {
            // Text after '%' is dropped before parsing, so "fe80::1%wlan0" parses as "fe80::1". A
            // parse failure leaves the remote address null for the comparators.
            addressCandidate = InetAddress.getByName(StringUtils.substringBefore(str, '%'));
        } catch (Throwable t) {
            addressCandidate = new Failure(t);
        }

        if (addressCandidate instanceof Failure) {
            addressCandidate = null;
        }

        remoteAddress = (InetAddress) addressCandidate;

        Network active = this.connectivityManager.getActiveNetwork();
        Network[] allNetworks = this.connectivityManager.getAllNetworks();

        ArrayList matchingNetworks = new ArrayList();

        for (Network candidateNetwork : allNetworks) {
            if (this.matchesType(candidateNetwork, connectionType)) {
                matchingNetworks.add(candidateNetwork);
            }
        }

        NetworkRouteComparator comparator = new NetworkRouteComparator(this, 0, remoteAddress);
        RouteComparator comparator2 = new RouteComparator(comparator, connectionType, this);
        NetworkRouteComparator comparator3 = new NetworkRouteComparator(comparator2, 1, active);

        List sorted = CollectionUtils.sortedWith(matchingNetworks, comparator3);
        return (Network) CollectionUtils.firstOrNull(sorted);
    }

    /**
     * Pairs the bound network with a socket factory. PhoneHotspot uses the default factory; other
     * types get a NetworkBoundSocketFactory whose route provider is given the recorded network,
     * not the one bindNetwork just picked.
     */
    public final AndroidSocketBinding openSocket(String endpointId, ConnectionType type, String str, SocketConfigurer socketConfigurer) {
        Network originalNetwork = this.networkByEndpoint.get(endpointId);
        Network resolvedNetwork = this.bindNetwork(originalNetwork, type, str);
        SocketFactory socketFactory;
        if (type == ConnectionType.PhoneHotspot) {
            socketFactory = SocketFactory.getDefault();
        } else {
            SocketRouteProvider routeProvider = new SocketRouteProvider(this, originalNetwork, type, str);
            socketFactory = new NetworkBoundSocketFactory(routeProvider, socketConfigurer, type.name());
        }

        SocketFactory nonNullSocketFactory = Objects.requireNonNull(socketFactory);
        return new AndroidSocketBinding(resolvedNetwork, nonNullSocketFactory);
    }

    static {
        // NSD browses both "_ptp._tcp." and "_ptpip._tcp.".
        List serviceTypes = Lists.listOf(new String[]{"_ptp._tcp.", "_ptpip._tcp."});
        DISCOVERY_SERVICE_TYPES = serviceTypes;
        List gateways = CameraAddresses.resolveAll(Lists.listOf(new String[]{"192.168.1.1", "192.168.1.10", "192.168.0.1", "192.168.0.10", "172.16.0.1", "172.16.1.1"}));
        DEFAULT_GATEWAYS = gateways;
    }
}
