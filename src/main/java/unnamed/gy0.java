package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A binder that answers for the interface named by its descriptor. */
public class gy0 extends Binder implements IInterface {
   public gy0(String descriptor) {
      this.attachInterface(this, descriptor);
   }

   @Override
   public IBinder asBinder() {
      return this;
   }
}
