/*
 * A Comparator whose fixed mode picks one of ten orderings, each over a different element type.
 * Every branch casts both arguments and passes one pair of derived keys to
 * BooleanCombiner.compareValues. The order of those two keys sets the direction: swapping them, as
 * modes 3, 4, 7 and the default do, reverses the ordering. A mode other than 0 to 8 uses the
 * default branch. Passing elements of another type than the mode expects fails with
 * ClassCastException.
 */
package unnamed;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Comparator;
import java.util.Locale;

public final class ModeComparator implements Comparator {
   public final int mode;

   public ModeComparator(int mode) {
      this.mode = mode;
   }

   @Override
   public final int compare(Object a, Object b) {
      // Text keys are lowercased with Locale.US, so the order does not depend on the device's
      // default locale.
      switch (this.mode) {
         case 0:
            GroupMember a2 = (GroupMember)a;
            GroupMember b2 = (GroupMember)b;
            // Orders group members by the id from their info.
            return BooleanCombiner.compareValues(a2.info.getId(), b2.info.getId());
         case 1:
            // Modes 1, 2 and 6 give the same title order for connection endpoints. A null title
            // throws NullPointerException.
            String lower_a = ((AndroidConnectionEndpoint)a).title.toLowerCase(Locale.US);
            String lower_b = ((AndroidConnectionEndpoint)b).title.toLowerCase(Locale.US);
            return BooleanCombiner.compareValues(lower_a, lower_b);
         case 2:
            String lower_a2 = ((AndroidConnectionEndpoint)a).title.toLowerCase(Locale.US);
            String lower_b2 = ((AndroidConnectionEndpoint)b).title.toLowerCase(Locale.US);
            return BooleanCombiner.compareValues(lower_a2, lower_b2);
         case 3:
            // descending
            MediaSourceInfo info_a = (MediaSourceInfo)a;
            MediaSourceInfo info_b = (MediaSourceInfo)b;
            return BooleanCombiner.compareValues(info_b.sortKey, info_a.sortKey);
         case 4:
            // descending
            MediaSourceEntry entry_a = (MediaSourceEntry)a;
            MediaSourceEntry entry_b = (MediaSourceEntry)b;
            return BooleanCombiner.compareValues(entry_b.sortKey, entry_a.sortKey);
         case 5:
            // Orders named entries by lowercased name. A null name throws NullPointerException.
            NamedEntry la = (NamedEntry)a;
            NamedEntry lb = (NamedEntry)b;
            String nameLower_a = la.name.toLowerCase(Locale.US);
            String nameLower_b = lb.name.toLowerCase(Locale.US);
            return BooleanCombiner.compareValues(nameLower_a, nameLower_b);
         case 6:
            String n1 = ((AndroidConnectionEndpoint)a).title.toLowerCase(Locale.US);
            String n2 = ((AndroidConnectionEndpoint)b).title.toLowerCase(Locale.US);
            return BooleanCombiner.compareValues(n1, n2);
         case 7:
            // IPv4 addresses that are not link-local come first
            InetAddress ipa = (InetAddress)a;
            InetAddress ipb = (InetAddress)b;
            boolean rankA = ipa instanceof Inet4Address && !((Inet4Address)ipa).isLinkLocalAddress();
            boolean rankB = ipb instanceof Inet4Address && !((Inet4Address)ipb).isLinkLocalAddress();
            return BooleanCombiner.compareValues(rankB, rankA);
         case 8:
            // Orders coroutine tags ascending by sortKey.
            CoroutineTag tag_a = (CoroutineTag)a;
            CoroutineTag tag_b = (CoroutineTag)b;
            return BooleanCombiner.compareValues(tag_a.sortKey, tag_b.sortKey);
         default:
            // descending by record name, missing names treated as empty
            PtpEvent pa = (PtpEvent)a;
            PtpEvent pb = (PtpEvent)b;
            // sa is taken from b's record and sb from a's, and this swap gives the descending
            // order.
            CaptureRecord ra = pb.record;
            String sa = "";
            if (ra != null) {
               String s = ra.getName();
               // A null record and a null name both become "", so neither causes a
               // NullPointerException.
               sa = s == null ? "" : s;
            }
            CaptureRecord rb = pa.record;
            String sb = "";
            if (rb != null) {
               String s = rb.getName();
               sb = s == null ? "" : s;
            }
            return BooleanCombiner.compareValues(sa, sb);
      }
   }
}
