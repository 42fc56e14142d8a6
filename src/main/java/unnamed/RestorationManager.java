/*
 * Opens the "flutter/restoration" channel on the given messenger and routes its calls to a
 * ChannelDelegate bound to this manager, which keeps fields for the restoration data and for busy
 * and pending flags.
 */
package unnamed;

import java.util.HashMap;

public final class RestorationManager {
    public final Cache channel;
    public final boolean enabled;
    public ListenerType listener;
    public byte[] restorationData;
    public boolean busy = false;
    public boolean pending = false;

    /**
     * Builds the reply map with enabled always true and data set to the given bytes, which may be
     * null.
     */
    public static HashMap buildDataMap(byte[] data) {
        HashMap map = new HashMap();
        map.put("enabled", Boolean.TRUE);
        map.put("data", data);
        return map;
    }

    public RestorationManager(BinaryMessenger dartExecutor, boolean enabled) {
        Cache cache = new Cache(dartExecutor, "flutter/restoration", CodecProvider.DEFAULT, 14, false);
        ChannelDelegate channelDelegate = new ChannelDelegate(12, this);
        this.channel = cache;
        this.enabled = enabled;
        // The handler is installed last, after both fields are assigned.
        cache.setHandler(channelDelegate);
    }
}
