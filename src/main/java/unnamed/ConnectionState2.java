/*
 * Lists the connection lifecycle states from IDLE through CONNECTED to DISCONNECTING, FAILED and
 * UNAVAILABLE. Each state has a raw integer code equal to its declaration position, and
 * Companion.ofRaw maps a code back to its state.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ConnectionState2 {
   IDLE(0),
   SCANNING(1),
   AWAITING_PERMISSION(2),
   PROBING(3),
   PAIRING(4),
   CONNECTING(5),
   CONNECTED(6),
   DISCONNECTING(7),
   FAILED(8),
   UNAVAILABLE(9);

   private static final EnumEntries $ENTRIES = EnumUtils.wrapEnumValues(values());
   public static final ConnectionState2.Companion Companion;
   /**
    * This is the exchanged code, not the ordinal. If the constants are reordered, their raw codes
    * stay the same only if these arguments are kept.
    */
   private final int raw;

   ConnectionState2(int raw) {
      this.raw = raw;
   }

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }

   public final int getRaw() {
      return this.raw;
   }

   static {
      // The companion is created once, when the enum class is loaded.
      Companion = new ConnectionState2.Companion((DefaultConstructorMarker)null);
   }

   public static final class Companion {
      private Companion() {
      }

      public final ConnectionState2 ofRaw(int raw) {
         ConnectionState2[] states;
         // Scans every state in declaration order. ofRaw(6) returns CONNECTED, and any code
         // outside 0 to 9, such as 10 or -1, returns null.
         int count = (states = ConnectionState2.values()).length;

         for(int index = 0; index < count; ++index) {
            ConnectionState2 state = states[index];
            if(state.getRaw() == raw) {
               return state;
            }
         }

         return null;
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
