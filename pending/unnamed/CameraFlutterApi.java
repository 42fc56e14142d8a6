package unnamed;

import java.util.List;

/**
 * Pigeon API that sends camera messages to the Flutter side.
 */
public final class CameraFlutterApi {
    /**
     * Single shared holder; the codec is created on first use and reused by every instance.
     */
    public static final Companion Companion = new Companion(null);
    private static final LazyValue codec$delegate;
    private final ChannelMessenger binaryMessenger;
    private final String messageChannelSuffix;

    static {
        SupplierDispatcher initializer = new SupplierDispatcher(3);
        // The synchronized lazy holder builds at most one codec, even when several threads ask for
        // it first at once.
        codec$delegate = new SynchronizedLazy(initializer);
    }

    public CameraFlutterApi(ChannelMessenger binaryMessenger, String messageChannelSuffix) {
        this.binaryMessenger = binaryMessenger;
        this.messageChannelSuffix = messageChannelSuffix;
    }

    public static void handleSnapshotReply(UnaryFunction callback, String channelName, Object reply) {
        snapshotChanged$lambda$0(callback, channelName, reply);
    }

    public static CameraCodec newCodec() {
        return codec_delegate$lambda$0();
    }

    private static final CameraCodec codec_delegate$lambda$0() {
        return new CameraCodec();
    }

    /**
     * A reply List with more than one element is an error (code, message, details). A shorter List
     * means success. A non-List reply, including null, is a connection error on this channel.
     */
    private static final void snapshotChanged$lambda$0(UnaryFunction callback, String channelName, Object reply) {
        if (reply instanceof List) {
            List list = (List) reply;
            if (list.size() > 1) {
                ApiError error = new ApiError((String) list.get(0), (String) list.get(1), (String) list.get(2));
                KotlinHelpers.deliverResult(new Failure(error), callback);
                return;
            }
            callback.invoke(new ResultUtils(UnitValue.INSTANCE));
            return;
        }
        KotlinHelpers.deliverResult(ResultHelpers.createFailure(PigeonUtils.INSTANCE.createConnectionError(channelName)), callback);
    }

    public final void snapshotChanged(PlatformCameraSnapshot snapshot, UnaryFunction callback) {
        // The suffix is appended with a dot only when it is non-empty. For example, suffix "a"
        // gives "...snapshotChanged.a", and "" keeps the base name.
        String str = "dev.flutter.pigeon.zconsole_flutter.CameraFlutterApi.snapshotChanged" + (this.messageChannelSuffix.length() > 0 ? KotlinHelpers.concat(".", this.messageChannelSuffix) : "");
        new MessageChannel(this.binaryMessenger, str, Companion.getCodec(), null).send(ListHelpers.listOf(snapshot), new ReplyHandler(callback, str, 1));
    }

    /**
     * Default-argument constructor: bit 2 in mask means the suffix was omitted, so "" is used.
     */
    public CameraFlutterApi(ChannelMessenger binaryMessenger, String messageChannelSuffix, int mask, ConstructorMarker marker) {
        this(binaryMessenger, (mask & 2) != 0 ? "" : messageChannelSuffix);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        public final ChannelCodec getCodec() {
            return (ChannelCodec) ((SynchronizedLazy) CameraFlutterApi.codec$delegate).getValue();
        }
    }
}
