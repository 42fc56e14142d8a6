/*
 * Coroutine body that does one of two jobs, chosen by kind. Kind 0 records a downloaded media item
 * in a DownloadedMediaStore and fails when the item has no source signature. Kind 1 runs a DNS-SD
 * listener on a multicast socket bound to port 5353: it sends queries every two seconds, parses
 * each received datagram into a fresh record cache, and pushes changed record lists to
 * discovery.clock until the coroutine scope stops being active. invoke builds a new copy through
 * create and runs it, so each launch starts from the constructor's fields.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;

public final class MdnsFallbackJob extends SuspendLambda implements Function2<Object, Object, Object> {
    // 0: records a downloaded media source in the history store, 1: runs the DNS-SD fallback listener
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;
    /**
     * For kind 0 this is the media item; for kind 1 it is the CoroutineScope handed to create,
     * which the loop reads to decide whether to keep running.
     */
    public Object subject;

    public MdnsFallbackJob(DownloadedMediaItemData media, DownloadedMediaStore store, String entryKey, String entryValue, Continuation completion) {
        super(2, completion);
        this.kind = 0;
        this.subject = media;
        this.target = store;
        this.argument = entryKey;
        this.extra = entryValue;
    }

    public MdnsFallbackJob(MdnsDiscovery discovery, SocketConfigurer socketConfigurer, NetworkInterface iface, Continuation completion) {
        super(2, completion);
        this.kind = 1;
        this.target = discovery;
        this.argument = socketConfigurer;
        this.extra = iface;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (this.kind) {
            case 0:
                return new MdnsFallbackJob((DownloadedMediaItemData) this.subject, (DownloadedMediaStore) this.target,
                        (String) this.argument, (String) this.extra, completion);
            default: {
                MdnsFallbackJob job = new MdnsFallbackJob((MdnsDiscovery) this.target,
                        (SocketConfigurer) this.argument, (NetworkInterface) this.extra, completion);
                job.subject = value;
                return job;
            }
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call runs a new instance built by create, with Unit as the starting result.
        return ((MdnsFallbackJob) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.kind) {
                case 0: {
                    // Rethrows if the coroutine was resumed with a failure.
                    ResultKt.throwOnFailure(result);
                    DownloadedMediaItemData media = (DownloadedMediaItemData) this.subject;
                    // Without a source signature the receipt cannot be keyed, so nothing is written.
                    if (media.getSourceSignature() != null) {
                        // addReceipt runs under the store's monitor, so two recorders cannot
                        // overwrite each other's additions.
                        ((DownloadedMediaStore) this.target).addReceipt(media, (String) this.argument, (String) this.extra);
                        return Unit.INSTANCE;
                    }
                    // Thrown out of the coroutine, so the caller sees a missing signature as a
                    // failure and not as a silent skip.
                    throw new IllegalStateException("Downloaded media source identity is unavailable");
                }
                default: {
                    CoroutineScope scope = (CoroutineScope) this.subject;
                    ResultKt.throwOnFailure(result);
                    // Created unbound so that options can be set before bind. It is stored in
                    // discovery.socket while the loop runs, and the finally block clears it again.
                    MulticastSocket socket = new MulticastSocket(null);
                    MdnsDiscovery discovery = (MdnsDiscovery) this.target;
                    discovery.socket = socket;

                    try {
                        // Reuse is set before the configurer runs and before bind, because the
                        // option only takes effect on an unbound socket. This lets the socket
                        // share port 5353 with other mDNS listeners on the host.
                        socket.setReuseAddress(true);
                        ((SocketConfigurer) this.argument).invoke(socket);
                        socket.bind(new InetSocketAddress(5353));
                        NetworkInterface iface = (NetworkInterface) this.extra;
                        if (!MdnsDiscovery.MDNS_ADDRESS.getAddress().isMulticastAddress()) {
                            // zconsole.camera.host puts one host in the group's place: no group to join.
                        } else if (iface != null) {
                            // With a given interface, outgoing multicast uses it and the group is
                            // joined only there; without one, the group is joined on the system
                            // default interface.
                            socket.setNetworkInterface(iface);
                            socket.joinGroup(MdnsDiscovery.MDNS_ADDRESS, iface);
                        } else {
                            socket.joinGroup(MdnsDiscovery.MDNS_ADDRESS.getAddress());
                        }

                        // A 750 ms receive timeout wakes the loop when no packet arrives, so
                        // cancellation is noticed and expired records are evicted even on a quiet
                        // network.
                        socket.setSoTimeout(750);
                        // Fresh record state for this run, kept apart from discovery itself, so
                        // each start begins with no known services.
                        MdnsDiscovery cache = new MdnsDiscovery(discovery.context, discovery.listener, discovery.clock);
                        // Starts empty so that the first non-empty result is reported.
                        List lastRecordsSnapshot = EmptyList.INSTANCE;
                        // receive cuts longer datagrams to these 9000 bytes.
                        byte[] buffer = new byte[9000];
                        FunctionDispatcher listener = discovery.listener;
                        String suffix = iface != null && iface.getName() != null ? " on " + iface.getName() : "";
                        listener.invoke("DNS-SD fallback started" + suffix);
                        // Starting at 0 makes the first pass send queries at once, since now minus
                        // 0 is far above 2000.
                        long lastQuery = 0L;

                        while (CoroutineScopeKt.isActive(scope)) {
                            long now = System.currentTimeMillis();
                            // Queries go out at most every 2000 ms. With 750 ms timeouts and no
                            // traffic, the passes fall at 750, 1500 and 2250 ms, so queries go out
                            // roughly every third pass.
                            if (now - lastQuery >= 2000L) {
                                // PTR queries for every browsed service type
                                for (Object serviceType : MdnsDiscovery.MDNS_SERVICE_TYPES) {
                                    MdnsDiscovery.sendQuery(socket, (String) serviceType, 12);
                                }

                                // Collects instances whose service type is known but whose SRV
                                // target is not yet cached.
                                ArrayList unresolvedHosts = new ArrayList<>();
                                for (Object host : cache.serviceTypeByInstance.keySet()) {
                                    if (!cache.srvTargetsByInstance.containsKey((String) host)) {
                                        unresolvedHosts.add(host);
                                    }
                                }

                                // SRV queries for instances without a known service record
                                for (Object name : unresolvedHosts) {
                                    MdnsDiscovery.sendQuery(socket, (String) name, 33);
                                }

                                // A queries for targets without a known address
                                for (Object name : cache.unresolvedTargetHosts()) {
                                    MdnsDiscovery.sendQuery(socket, (String) name, 1);
                                }

                                lastQuery = now;
                            }

                            // A new packet on each pass over the shared buffer keeps its length at
                            // 9000, so a short earlier datagram does not shrink the next read.
                            DatagramPacket packet = new DatagramPacket(buffer, 9000);

                            List newRecordsSnapshot;
                            try {
                                socket.receive(packet);
                                byte[] data = packet.getData();
                                // Only the bytes of this datagram are copied out, so leftovers in
                                // the buffer from a longer earlier datagram are not parsed.
                                newRecordsSnapshot = MdnsDiscovery.applyResponse(cache,
                                        ArraysKt.copyOfRange(data, packet.getOffset(), packet.getOffset() + packet.getLength()));
                                // Listeners get a list only when it differs from the last one
                                // sent. An unchanged result continues without updating
                                // lastRecordsSnapshot, which already equals it.
                                if (!newRecordsSnapshot.equals(lastRecordsSnapshot)) {
                                    discovery.clock.invoke(newRecordsSnapshot);
                                } else {
                                    continue;
                                }
                            } catch (SocketTimeoutException timeout) {
                                // On timeout, expiry is applied in place of parsing, and a
                                // shrunken list is reported in the same way.
                                newRecordsSnapshot = MdnsDiscovery.evictExpired(cache);
                                if (!newRecordsSnapshot.equals(lastRecordsSnapshot)) {
                                    discovery.clock.invoke(newRecordsSnapshot);
                                } else {
                                    continue;
                                }
                            }

                            lastRecordsSnapshot = newRecordsSnapshot;
                        }
                    } catch (Throwable error) {
                        // A stop message is logged only while the job is still active, or when
                        // there is no job, so normal cancellation ends quietly.
                        Job job = (Job) this.getContext().get(Job.Key);
                        if (job == null || job.isActive()) {
                            discovery.listener.invoke("DNS-SD fallback stopped: " + error.getMessage());
                        }
                    } finally {
                        try {
                            // Close errors are swallowed so that discovery.socket is cleared
                            // whatever happens.
                            socket.close();
                        } catch (Throwable ignored) {
                        }

                        discovery.socket = null;
                    }

                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException from the socket pass through unwrapped,
            // although invoke declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
