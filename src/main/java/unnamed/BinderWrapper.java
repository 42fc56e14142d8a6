/*
 * Holds an IBinder in a public field and returns it from asBinder, null until set.
 */
package unnamed;

import android.os.IBinder;

public final class BinderWrapper implements BinderInterface {

    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
