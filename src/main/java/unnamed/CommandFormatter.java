/*
 * Static helpers for null-tolerant equality and hashing, deep comparison of arrays, lists and
 * maps, hex text for PTP codes and parameters, and a check on external storage. deepEquals and
 * deepHashCode call themselves on each element, so nested lists and maps are compared and hashed
 * at every level.
 */
package unnamed;

import android.os.Environment;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Equality, hashing and text helpers: PTP codes in hex, object addresses, deep comparisons. */
public class CommandFormatter {
   public static boolean areEqual(Object first, Object second) {
      return first == null ? second == null : first.equals(second);
   }

   public static int hashOf(Object value) {
      return value == null ? 0 : value.hashCode();
   }

   /** Compares arrays by content, and lists and maps element by element, at every depth. */
   public static boolean deepEquals(Object first, Object second) {
      // The identity test also covers two nulls; after it, a single null means the two differ.
      if (first == second) {
         return true;
      }
      if (first == null || second == null) {
         return false;
      }
      // Wrapping each array in a one-element array lets Arrays.deepEquals compare primitive and
      // object arrays by content; arrays of different element types compare as unequal.
      if (first.getClass().isArray() && second.getClass().isArray()) {
         return Arrays.deepEquals(new Object[]{first}, new Object[]{second});
      }
      // An array against a list, or a list against a map, skips every branch and ends at equals.
      if (first instanceof List && second instanceof List) {
         List a = (List) first;
         List b = (List) second;
         if (a.size() != b.size()) {
            return false;
         }
         for (int i = 0; i < a.size(); i++) {
            if (!deepEquals(a.get(i), b.get(i))) {
               return false;
            }
         }
         return true;
      }
      if (first instanceof Map && second instanceof Map) {
         Map a = (Map) first;
         Map b = (Map) second;
         if (a.size() != b.size()) {
            return false;
         }
         // Equal sizes plus every key of a found in b with a deep-equal value; containsKey tells
         // an absent key apart from a key mapped to null.
         for (Object entry : a.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (!b.containsKey(e.getKey()) || !deepEquals(e.getValue(), b.get(e.getKey()))) {
               return false;
            }
         }
         return true;
      }
      return first.equals(second);
   }

   /** A hash that agrees with deepEquals. */
   public static int deepHashCode(Object value) {
      if (value == null) {
         return 0;
      }
      if (value.getClass().isArray()) {
         return Arrays.deepHashCode(new Object[]{value});
      }
      if (value instanceof List) {
         // Starts at 1 and folds hash * 31 + item, so [] gives 1 and [null] gives 31.
         int hash = 1;
         for (Object item : (List) value) {
            hash = hash * 31 + deepHashCode(item);
         }
         return hash;
      }
      if (value instanceof Map) {
         // A sum of key-and-value hashes does not depend on entry order, just as the map
         // comparison ignores order.
         int hash = 0;
         for (Object entry : ((Map) value).entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            hash += deepHashCode(e.getKey()) ^ deepHashCode(e.getValue());
         }
         return hash;
      }
      return value.hashCode();
   }

   public static String hexAddress(Object value) {
      return Integer.toHexString(System.identityHashCode(value));
   }

   /** A PTP operation, event or property code as 0x plus four hex digits. */
   public static String formatCode(int code) {
      // Upper-case, with at least four digits; an int above 0xFFFF prints more, e.g. 0x12345.
      return String.format("0x%04X", code);
   }

   public static String formatCode(short code) {
      // Masking keeps a short in 0 to 65535, so (short) -1 gives "0xFFFF" rather than eight
      // digits.
      return formatCode(code & 0xFFFF);
   }

   public static String format(int code) {
      return formatCode(code);
   }

   public static String format(short code) {
      return formatCode(code);
   }

   public static String formatTransactionId(int transactionId) {
      // Read as unsigned: -1 gives "4294967295".
      return Integer.toUnsignedString(transactionId);
   }

   public static String formatParams(int[] params) {
      StringBuilder text = new StringBuilder("[");
      for (int i = 0; i < params.length; i++) {
         // Each parameter is padded to eight digits: {1, -1} gives "[0x00000001, 0xFFFFFFFF]".
         text.append(i == 0 ? "" : ", ").append(String.format("0x%08X", params[i]));
      }
      return text.append(']').toString();
   }

   /** Numbers in hex, anything else as its text, joined with commas. */
   public static String formatList(List values) {
      StringBuilder text = new StringBuilder("[");
      Iterator items = values.iterator();
      while (items.hasNext()) {
         Object item = items.next();
         // longValue sign-extends negatives and drops fractions: Integer -1 gives
         // 0xFFFFFFFFFFFFFFFF, and 1.5 gives 0x1.
         text.append(item instanceof Number ? "0x" + Long.toHexString(((Number) item).longValue()).toUpperCase() : String.valueOf(item));
         if (items.hasNext()) {
            text.append(", ");
         }
      }
      return text.append(']').toString();
   }

   /** Whether external storage is mounted and can be written. */
   public static boolean isStorageEnabled() {
      // A read-only mount reports a different state, so it returns false.
      return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
   }
}
