/*
 * Forwards connection outcomes to client.i.e. Success is sent as Event.SUCCESS and returns true,
 * and failure passes on the given event.
 */
package unnamed;

import android.os.Bundle;

public final class ConnectionStateCallback extends ConnectionCallbacksBase {
   public final com.google.android.gms.common.internal.a client;

   public ConnectionStateCallback(com.google.android.gms.common.internal.a var1, int var2, Bundle var3) {
      super(var1, var2, var3);
      this.client = var1;
   }

   @Override
   public final boolean onSuccess() {
      this.client.i.e(Event.SUCCESS);
      return true;
   }

   @Override
   public final void onFailure(Event result) {
      this.client.i.e(result);
      System.currentTimeMillis();
   }
}
