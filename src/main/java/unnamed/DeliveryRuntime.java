package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the telemetry delivery runtime (the data transport that uploads library logs to
 * its vendor's logging server, which is not rebuilt): it hands out transport factories for a
 * destination and keeps each event sent through their transports in sent, in order, as
 * {context, encoding, event}; nothing leaves the device.
 */
public final class DeliveryRuntime {
    private static volatile DeliveryRuntime instance;

    public final Context context;
    public final List<Object[]> sent = new CopyOnWriteArrayList<>();

    private DeliveryRuntime(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (DeliveryRuntime.class) {
                if (instance == null) {
                    instance = new DeliveryRuntime(context.getApplicationContext());
                }
            }
        }
    }

    public static DeliveryRuntime getInstance() {
        DeliveryRuntime runtime = instance;
        if (runtime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return runtime;
    }

    /** A transport factory (a Cache) for destination: its encodings in items, its context. */
    public Cache newFactory(DeliveryDestinations destination) {
        return new Cache(destination.encodings, new DeliveryContext(destination.name, null), this);
    }

    public void send(DeliveryContext context, EncodingName encoding, Object event) {
        this.sent.add(new Object[]{context, encoding, event});
    }
}
