/*
 * Casts any object to a tethering event callback; a mismatched type raises ClassCastException.
 */
package unnamed;

import android.net.TetheringManager;

public abstract class TetheringCallbackCaster {
   public static TetheringManager.TetheringEventCallback asTetheringCallback(Object callback) {
      return (TetheringManager.TetheringEventCallback) callback;
   }
}
