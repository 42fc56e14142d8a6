/*
 * Holds one PrefStore built with the standard message codec; the messenger type picks the
 * constructor, which decides whether it uses the "flutter/system" or "flutter/keyevent" channel.
 */
package unnamed;

public final class ChannelHolder {

    public final PrefStore channel;

    public ChannelHolder(BinaryMessenger messenger) {
        this.channel = new PrefStore(messenger, 
            "flutter/system", 
            StandardMessageCodec.INSTANCE, 
            null
        );
    }

    public ChannelHolder(BinaryMessenger2 messenger) {
        this.channel = new PrefStore(messenger, 
            "flutter/keyevent", 
            StandardMessageCodec.INSTANCE, 
            null
        );
    }
}
