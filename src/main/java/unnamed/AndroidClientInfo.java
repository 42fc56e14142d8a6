/*
 * Wraps a log request's client details in a value type whose equality, hash and text all follow
 * the one wrapped object.
 */
package unnamed;

import java.util.Objects;

/** The client that a log request comes from: the Android client's details. */
public class AndroidClientInfo {
   public final Object androidClientInfo;

   public AndroidClientInfo(Object androidClientInfo) {
      this.androidClientInfo = androidClientInfo;
   }

   @Override
   public boolean equals(Object other) {
      // Objects.equals makes two wrappers that both hold null compare equal.
      return other instanceof AndroidClientInfo && Objects.equals(this.androidClientInfo, ((AndroidClientInfo) other).androidClientInfo);
   }

   @Override
   public int hashCode() {
      return Objects.hashCode(this.androidClientInfo);
   }

   @Override
   public String toString() {
      return "ClientInfo{androidClientInfo=" + this.androidClientInfo + "}";
   }
}
