package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class MdnsDiscovery {
   /**
    * Standard mDNS multicast group and port; every query goes there.
    */
   public static final InetSocketAddress MDNS_ADDRESS = new InetSocketAddress("224.0.0.251", 5353);
   public static final List MDNS_SERVICE_TYPES;
   public CoroutineJob discoverySession;
   public final CoroutineScope context;
   public final FunctionDispatcher listener;
   public final DispatchingFunction clock;
   public volatile MulticastSocket socket;

   static {
      String[] serviceTypes = new String[]{"_ptp._tcp.local.", "_ptpip._tcp.local."};
      MDNS_SERVICE_TYPES = ListUtils.listOf(serviceTypes);
   }

   public MdnsDiscovery(CoroutineScope context, FunctionDispatcher listener, DispatchingFunction clock) {
      this.context = context;
      this.listener = listener;
      this.clock = clock;
   }

   /**
    * Sends one DNS question in a single datagram and waits for no reply.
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

      packet.add(zero);
      packet.add(one);

      for(int i = 0; i < 6; ++i) {
         packet.add(zero);
      }

      // Question name as length-prefixed labels
      ArrayList labels = new ArrayList();
      // Whitespace and trailing dots are trimmed first, so "_ptp._tcp.local." encodes as 4 _ptp 4
      // _tcp 5 local 0.
      for (String label : (List<String>)StringUtils.split(StringUtils.trimEnd(StringUtils.trim(name).toString(), '.'), new char[]{'.'}, 6)) {
         Charset charset = StandardCharsets.UTF_8;
         charset.getClass();
         byte[] bytes = label.getBytes(charset);
         bytes.getClass();
         // Label lengths fit one byte capped at 63; a longer label stops the query before anything
         // is sent.
         if (bytes.length > 63) {
            Logger2.fail("Failed requirement.");
            return;
         }

         labels.add(Byte.valueOf((byte)bytes.length));
         for (byte value : bytes) {
            labels.add(Byte.valueOf(value));
         }
      }

      labels.add(zero);
      byte[] encodedName = CollectionUtils.toByteArray(labels);
      for (byte value : encodedName) {
         packet.add(Byte.valueOf(value));
      }

      // Question type, then class IN
      packet.add(zero);
      // Only the low byte of queryType is written; the high byte is always zero.
      packet.add(Byte.valueOf((byte)(queryType & 255)));
      packet.add(zero);
      packet.add(one);
      byte[] data = CollectionUtils.toByteArray(packet);
      socket.send(new DatagramPacket(data, data.length, MDNS_ADDRESS));
   }
}
