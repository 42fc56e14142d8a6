/*
 * Mutable record with two shapes, chosen by the constructor. Kind 0 holds a URL value, a code and
 * an expiry time. Kind 1 comes from the no-argument constructor, starts with all fields at their
 * defaults, and has a descriptive toString.
 */
package unnamed;

import java.io.Serializable;
import java.net.URL;

public final class ValueData {
   public Serializable value;
   public int code;
   public long expired;
   public final int kind;

   public ValueData(int code, URL value, long expired) {
      this.kind = 0;
      this.code = code;
      this.value = value;
      this.expired = expired;
   }

   @Override
   public String toString() {
      String text;
      switch(this.kind) {
         case 1:
            // Kind 1 casts value to String, so for this kind value must hold a String or null. A
            // URL stored here would throw ClassCastException.
            text = "ValueData{value=\'" + (String)this.value + '\'' + ", code=" + this.code + ", expired=" + this.expired + '}';
            break;
         default:
            // Kind 0 falls back to Object's default text.
            text = super.toString();
      }

      return text;
   }

   public ValueData() {
      this.kind = 1;
   }
}
