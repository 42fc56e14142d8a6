/*
 * Finds services of type _ptp._tcp or _ptpip._tcp over multicast DNS. sendQuery writes a
 * one-question query to the mDNS group. applyResponse decodes a received packet into PTR, SRV and
 * A records and folds them into six maps keyed by canonical instance or host name, stamping each
 * with the receive time. collectServices joins those maps into sorted ResolvedService entries;
 * evictExpired prunes stale keys before doing the same, and unresolvedTargetHosts reports SRV
 * targets that still lack an address. None of the methods lock the maps, so concurrent updates
 * must be prevented by the caller.
 */
package unnamed;

import kotlinx.coroutines.Job;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlinx.coroutines.CoroutineScope;

/**
 * Parses multicast DNS-SD responses and correlates PTR, SRV and A records by service instance name.
 *
 * <p>An endpoint becomes visible only once its service type, SRV target and IPv4 address are all
 * known and have been seen within the last eight seconds.
 */
public final class MdnsDiscovery {
   /**
    * Standard mDNS IPv4 multicast group and port; every query is sent here.
    */
   public static final InetSocketAddress MDNS_ADDRESS = new InetSocketAddress(CameraAddresses.resolve("224.0.0.251"), 5353);
   /**
    * Full service names ending in .local.; MDNS_SERVICE_TYPE_SUFFIXES holds the same types without
    * that ending, which is the form stored in serviceTypeByInstance.
    */
   public static final List MDNS_SERVICE_TYPES;
   public Job discoverySession;
   public final CoroutineScope context;
   public final FunctionDispatcher listener;
   public final DispatchingFunction clock;
   public volatile MulticastSocket socket;

   static {
      String[] serviceTypes = new String[]{"_ptp._tcp.local.", "_ptpip._tcp.local."};
      MDNS_SERVICE_TYPES = Lists.listOf(serviceTypes);
   }

   public MdnsDiscovery(CoroutineScope context, FunctionDispatcher listener, DispatchingFunction clock) {
      this.context = context;
      this.listener = listener;
      this.clock = clock;
   }

   /**
    * Builds the packet byte by byte and sends it to MDNS_ADDRESS. Only the low byte of queryType
    * is written, after a zero high byte, so the type must fit in 0..255. A label longer than 63
    * UTF-8 bytes makes the method call Logger2.fail and return without sending.
    */
   public static void sendQuery(MulticastSocket socket, String name, int queryType) throws IOException {
      Byte one = (byte)1;
      name.getClass();
      ArrayList packet = new ArrayList();
      Byte zero = (byte)0;

      // Header: id and flags, one question, no other records
      for(int i = 0; i < 4; ++i) {
         packet.add(zero);
      }

      // Question count of one, big-endian.
      packet.add(zero);
      packet.add(one);

      // Answer, authority and additional counts, all zero.
      for(int i = 0; i < 6; ++i) {
         packet.add(zero);
      }

      // Question name as length-prefixed labels
      ArrayList labels = new ArrayList();
      // Surrounding whitespace and trailing dots are removed first. "_ptp._tcp.local." therefore
      // yields the labels _ptp, _tcp and local, encoded as 4 _ptp 4 _tcp 5 local and followed by
      // the zero byte added below.
      for (String label : (List<String>)StringUtils.split(StringUtils.trimEnd(StringUtils.trim(name).toString(), '.'), new char[]{'.'}, 6)) {
         Charset charset = StandardCharsets.UTF_8;
         charset.getClass();
         byte[] bytes = label.getBytes(charset);
         bytes.getClass();
         if (bytes.length > 63) {
            Logger2.fail("Failed requirement.");
            return;
         }

         labels.add(Byte.valueOf((byte)bytes.length));
         for (byte value : bytes) {
            labels.add(Byte.valueOf(value));
         }
      }

      // A zero-length root label ends the name.
      labels.add(zero);
      byte[] encodedName = CollectionUtils.toByteArray(labels);
      for (byte value : encodedName) {
         packet.add(Byte.valueOf(value));
      }

      // Question type, then class IN
      packet.add(zero);
      packet.add(Byte.valueOf((byte)(queryType & 255)));
      packet.add(zero);
      packet.add(one);
      byte[] data = CollectionUtils.toByteArray(packet);
      socket.send(new DatagramPacket(data, data.length, MDNS_ADDRESS));
   }

    public static final List MDNS_SERVICE_TYPE_SUFFIXES = Lists.listOf(new String[]{"_ptp._tcp", "_ptpip._tcp"});
    // Service instance name -> DNS-SD service type.
    public final LinkedHashMap serviceTypeByInstance = new LinkedHashMap<>();
    // Service instance name -> SRV target host/port.
    public final LinkedHashMap srvTargetsByInstance = new LinkedHashMap<>();
    // DNS host name -> IPv4 address from an A record.
    public final LinkedHashMap addressesByHost = new LinkedHashMap<>();
    public final LinkedHashMap displayNameByInstance = new LinkedHashMap<>();
    // Last packet time per service instance, used to expire stale endpoints.
    public final LinkedHashMap lastPacketTimeByInstance = new LinkedHashMap<>();
    // Last A-record time per host, used to expire stale DNS addresses.
    public final LinkedHashMap lastPacketTimeByHost = new LinkedHashMap<>();

    /**
     * Parses the packet, merges its records into the maps under one timestamp, and returns
     * collectServices for that time. A packet shorter than 12 bytes adds no records but still
     * returns the current service list. Parsing stops at the first truncated or unreadable record
     * and keeps every record decoded before it.
     */
    public static List applyResponse(MdnsDiscovery discovery, byte[] packet) {
        long now = System.currentTimeMillis();
        Map displayNames = discovery.displayNameByInstance;
        Map instanceSeen = discovery.lastPacketTimeByInstance;
        Map typeByInstance = discovery.serviceTypeByInstance;
        int length = packet.length;
        Iterable records = EmptyList.INSTANCE;
        if (length >= 12) {
            // DNS header: question count at 4, answer, authority and additional counts at 6, 8, 10.
            int questionCount = ParseUtils.readUInt16(packet, 4);
            int answerCount = ParseUtils.readUInt16(packet, 6);
            int withAuthority = ParseUtils.readUInt16(packet, 8) + answerCount;
            // recordCount covers answer, authority and additional records together, and one loop
            // parses them all.
            int recordCount = ParseUtils.readUInt16(packet, 10) + withAuthority;
            int offset = 12;
            int question = 0;
            while (true) {
                if (question >= questionCount) {
                    ArrayList list = new ArrayList<>();
                    records = list;
                    for (int record = 0; record < recordCount; record++) {
                        DnsName name = ParseUtils.readName(packet, offset);
                        if (name == null) {
                            break;
                        }
                        String recordName = name.name;
                        int typeOffset = name.end;
                        /**
                         * Type, class, TTL and data length follow the name and take 10 bytes in
                         * all. The data therefore starts 10 bytes past typeOffset, and its length
                         * sits at typeOffset + 8. Class and TTL are never read.
                         */
                        int dataOffset = typeOffset + 10;
                        if (dataOffset > packet.length) {
                            break;
                        }
                        int type = ParseUtils.readUInt16(packet, typeOffset);
                        int dataLength = ParseUtils.readUInt16(packet, typeOffset + 8);
                        /**
                         * offset moves past the data before the type is examined, so records of
                         * unrecognized types are skipped without losing position.
                         */
                        offset = dataOffset + dataLength;
                        if (offset > packet.length) {
                            break;
                        }
                        if (type != 1) {
                            if (type != 12) {
                                // SRV record: priority, weight, port, target.
                                if (type == 33 && dataLength >= 7) {
                                    // The port follows the two-byte priority and weight at data
                                    // offset 4, and the target name starts at data offset 6.
                                    int port = ParseUtils.readUInt16(packet, typeOffset + 14);
                                    DnsName target = ParseUtils.readName(packet, typeOffset + 16);
                                    if (target != null) {
                                        list.add(new SrvRecord(port, recordName, target.name));
                                    }
                                }
                            } else {
                                // PTR record.
                                DnsName pointer = ParseUtils.readName(packet, dataOffset);
                                if (pointer != null) {
                                    list.add(new PtrRecord(recordName, pointer.name));
                                }
                            }
                        } else if (dataLength == 4) {
                            // A record with an IPv4 address.
                            int addressEnd = typeOffset + 14;
                            Object byAddress;
                            try {
                                byAddress = InetAddress.getByAddress(java.util.Arrays.copyOfRange(packet, dataOffset, addressEnd));
                            } catch (Throwable e) {
                                // A failed conversion is treated like a missing address, and the
                                // record is dropped.
                                byAddress = new Failure(e);
                            }
                            if (byAddress instanceof Failure) {
                                byAddress = null;
                            }
                            Inet4Address address;
                            if (byAddress instanceof Inet4Address) {
                                address = (Inet4Address) byAddress;
                            } else {
                                address = null;
                            }
                            if (address != null) {
                                String hostAddress = address.getHostAddress();
                                if (hostAddress != null) {
                                    list.add(new ARecord(recordName, hostAddress));
                                }
                            }
                        }
                    }
                    break;
                }
                // Skip the question section: name, type and class.
                DnsName name = ParseUtils.readName(packet, offset);
                if (name == null) {
                    break;
                }
                // The four bytes after the name are the question type and class.
                offset = name.end + 4;
                if (offset > packet.length) {
                    break;
                }
                question++;
            }
        }
        // Records are applied in packet order, and an A record may come before or after the SRV
        // that names its host; the two are joined later in collectServices.
        for (MdnsRecord record : (Iterable<MdnsRecord>) records) {
            boolean isPointer = record instanceof PtrRecord;
            Iterable suffixes = MDNS_SERVICE_TYPE_SUFFIXES;
            if (isPointer) {
                PtrRecord pointer = (PtrRecord) record;
                String instanceName = pointer.instanceName;
                // A PTR whose service type is neither known type is ignored. A match stores the
                // suffix without .local. and refreshes the instance's timestamp and display name.
                String serviceType = canonicalDnsName(pointer.serviceType);
                Iterator iterator = suffixes.iterator();
                Object match;
                do {
                    if (!iterator.hasNext()) {
                        match = null;
                        break;
                    }
                    match = iterator.next();
                } while (!serviceType.equals((String) match + ".local."));
                String suffix = (String) match;
                if (suffix != null) {
                    String instance = canonicalDnsName(instanceName);
                    typeByInstance.put(instance, suffix);
                    instanceSeen.put(instance, now);
                    displayNames.put(instance, displayInstanceName(instanceName));
                }
                continue;
            }
            if (record instanceof SrvRecord) {
                SrvRecord srv = (SrvRecord) record;
                String instanceName = srv.instanceName;
                String instance = canonicalDnsName(instanceName);
                instanceSeen.put(instance, now);
                // An SRV target is kept for any instance name, but collectServices reports the
                // instance only once a service type is stored for it.
                discovery.srvTargetsByInstance.put(instance, new ServiceTarget(canonicalDnsName(srv.host), srv.port));
                displayNames.put(instance, displayInstanceName(instanceName));
                // Infer the service type from the instance name when it ends with a known type.
                String canonical = canonicalDnsName(instanceName);
                Iterator iterator = suffixes.iterator();
                Object match;
                do {
                    if (!iterator.hasNext()) {
                        match = null;
                        break;
                    }
                    match = iterator.next();
                } while (!canonical.endsWith("." + (String) match + ".local."));
                String matchedType = (String) match;
                if (matchedType != null) {
                    // putIfAbsent keeps a type already learned from a PTR, while a later PTR still
                    // overwrites it through put. For "cam._ptpip._tcp.local." the inferred type is
                    // _ptpip._tcp.
                    typeByInstance.putIfAbsent(instance, matchedType);
                }
                continue;
            }
            if (record instanceof ARecord) {
                ARecord aRecord = (ARecord) record;
                // Addresses are keyed by host, so several SRV instances can share one address, and
                // the host's timestamp is refreshed separately from any instance's.
                String host = canonicalDnsName(aRecord.host);
                discovery.addressesByHost.put(host, aRecord.address);
                discovery.lastPacketTimeByHost.put(host, now);
                continue;
            }
            // Any other record class ends processing, and the method returns null instead of a
            // list.
            Log2.noWhenBranchMatched();
            return null;
        }
        return discovery.collectServices(now);
    }

    /**
     * Removes instance and host entries last seen more than eight seconds ago, then returns
     * collectServices for now. Expired keys are gathered into a separate map first, so no map is
     * changed while it is being iterated. Removing an instance clears its timestamp, type, SRV
     * target and display name; removing a host clears its address and timestamp.
     */
    public static List evictExpired(MdnsDiscovery discovery) {
        long now = System.currentTimeMillis();
        LinkedHashMap hostSeen = discovery.lastPacketTimeByHost;
        // Entries not refreshed within eight seconds expire.
        long cutoff = now - 8000L;
        LinkedHashMap instanceSeen = discovery.lastPacketTimeByInstance;
        LinkedHashMap expiredInstances = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) instanceSeen.entrySet()) {
            if (((Number) entry.getValue()).longValue() < cutoff) {
                expiredInstances.put(entry.getKey(), entry.getValue());
            }
        }
        for (String instance : (List<String>) CollectionUtils.toList(expiredInstances.keySet())) {
            instanceSeen.remove(instance);
            discovery.serviceTypeByInstance.remove(instance);
            discovery.srvTargetsByInstance.remove(instance);
            discovery.displayNameByInstance.remove(instance);
        }
        LinkedHashMap expiredHosts = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) hostSeen.entrySet()) {
            if (((Number) entry.getValue()).longValue() < cutoff) {
                expiredHosts.put(entry.getKey(), entry.getValue());
            }
        }
        for (String host : (List<String>) CollectionUtils.toList(expiredHosts.keySet())) {
            hostSeen.remove(host);
            discovery.addressesByHost.remove(host);
        }
        return discovery.collectServices(now);
    }

    /**
     * Walks SRV targets in insertion order. An instance is kept only if its own timestamp and its
     * target host's A-record timestamp are both at or after now - 8000, and a service type and an
     * address are stored. With now = 20000, an instance seen at 12000 qualifies and one seen at
     * 11999 does not; a missing timestamp counts as 0 and fails.
     */
    public final List collectServices(long now) {
        long cutoff = now - 8000L;
        ArrayList list = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) srvTargetsByInstance.entrySet()) {
            String instance = (String) entry.getKey();
            ServiceTarget target = (ServiceTarget) entry.getValue();
            Long instanceTime = (Long) lastPacketTimeByInstance.get(instance);
            long hostSeen = 0L;
            long instanceSeen = instanceTime != null ? instanceTime.longValue() : 0L;
            ResolvedService service = null;
            if (instanceSeen >= cutoff) {
                Long hostTime = (Long) lastPacketTimeByHost.get(target.host);
                if (hostTime != null) {
                    hostSeen = hostTime;
                }
                if (hostSeen >= cutoff) {
                    String serviceType = (String) serviceTypeByInstance.get(instance);
                    if (serviceType != null) {
                        String address = (String) addressesByHost.get(target.host);
                        if (address != null) {
                            String title = (String) displayNameByInstance.get(instance);
                            if (title == null) {
                                // The fallback title strips the instance suffix, so
                                // "cam._ptp._tcp.local." with type _ptp._tcp becomes "cam".
                                title = StringUtils.removeSuffix(instance, "." + serviceType + ".local.");
                            }
                            service = new ResolvedService(title, serviceType, address, target.port);
                        }
                    }
                }
            }
            if (service != null) {
                list.add(service);
            }
        }
        // SwitchComparator(5) sets the order of the result, not insertion order.
        return CollectionUtils.sortedWith(list, new SwitchComparator(5));
    }

    /**
     * Returns the distinct SRV target hosts with no stored address. Timestamps are not checked, so
     * an expired address still counts as resolved until evictExpired removes it.
     */
    public final ArrayList unresolvedTargetHosts() {
        Iterable targets = srvTargetsByInstance.values();
        ArrayList hosts = new ArrayList<>(CollectionUtil.capacityFor(targets));
        for (ServiceTarget target : (Iterable<ServiceTarget>) targets) {
            hosts.add(target.host);
        }
        Iterable distinctHosts = CollectionUtils.toSet(hosts);
        ArrayList unresolved = new ArrayList<>();
        for (Object host : distinctHosts) {
            if (!this.addressesByHost.containsKey((String) host)) {
                unresolved.add(host);
            }
        }
        return unresolved;
    }

    /**
     * Canonical key form for every map: trimmed, lower-cased with Locale.US, and given a trailing
     * dot when it lacks one. "Cam.Local" becomes "cam.local.".
     */
    public static String canonicalDnsName(String name) {
        String trimmed = StringUtils.trim(name).toString();
        Locale locale = Locale.US;
        String lower = trimmed.toLowerCase(locale);
        if (lower.length() > 0 && lower.charAt(lower.length() - 1) == '.') {
            return lower;
        }
        return lower.concat(".");
    }

    /**
     * Trims the name, drops trailing dots, then removes a ._ptp._tcp.local or ._ptpip._tcp.local
     * ending. Flags 66 make that match case-insensitive, including Unicode case, while the rest of
     * the name keeps its case: "Living Room._PTP._tcp.local." gives "Living Room".
     */
    public static String displayInstanceName(String name) {
        String trimmed = StringUtils.trimEnd(StringUtils.trim(name).toString(), '.');
        Pattern pattern = Pattern.compile("\\._ptp(?:ip)?\\._tcp\\.local$", 66);
        return pattern.matcher(trimmed).replaceAll("");
    }
}
