package unnamed;

/**
 * The method codec of the system channels (flutter/processtext, flutter/mousecursor,
 * flutter/keyboard) under the name their handlers read: the standard one, CodecProvider.DEFAULT.
 */
public final class MethodCodecs {
    public static final CodecProvider DEFAULT = CodecProvider.DEFAULT;
    public static final CodecProvider standard = DEFAULT;

    private MethodCodecs() {
    }
}
