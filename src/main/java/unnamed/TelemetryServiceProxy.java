package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/** The client side of the telemetry service, reached over a binder under its descriptor. */
public final class TelemetryServiceProxy implements IInterface {
    private final IBinder remote;
    public final String descriptor;

    public TelemetryServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
