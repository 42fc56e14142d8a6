package unnamed;

import java.util.List;

/**
 * Sends connection snapshots to the Dart side over a message channel whose name can carry an
 * optional per-instance suffix.
 */
public final class CameraConnectionFlutterApi {

    public static final class CodecHolder {
        public CodecHolder(DefaultConstructorMarker marker) {
            this();
        }

        public final MessageCodec getCodec() {
            return (MessageCodec) ((SynchronizedLazy) CameraConnectionFlutterApi.codecLazy).getValue();
        }

        private CodecHolder() {}
    }
    private final BinaryMessenger2 binaryMessenger;
    private final String messageChannelSuffix;
    private static final LazyValue codecLazy;
    public static final CameraConnectionFlutterApi.CodecHolder Companion;

    static {
        Companion = new CameraConnectionFlutterApi.CodecHolder(null);
        ProviderLambda codecFactory = new ProviderLambda(1);
        // The codec is built once, on the first getCodec call, and then shared by every instance.
        codecLazy = new SynchronizedLazy(codecFactory);
    }

    public CameraConnectionFlutterApi(BinaryMessenger2 binaryMessenger, String messageChannelSuffix) {
        this.binaryMessenger = binaryMessenger;
        this.messageChannelSuffix = messageChannelSuffix;
    }

    public static PigeonCodec createCodec() {
        return CameraConnectionFlutterApi.newCodec();
    }

    public static void deliverSnapshotReply(SuspendFunction callback, String channelName, Object reply) {
        CameraConnectionFlutterApi.processConnectionSnapshot(callback, channelName, reply);
    }

    private static final PigeonCodec newCodec() {
        return new PigeonCodec();
    }

    /**
     * Turns the reply to a snapshot message into exactly one outcome delivered to the callback.
     */
    private static final void processConnectionSnapshot(SuspendFunction callback, String channelName, Object reply) {
        if (reply instanceof List) {
            List replyList = (List) reply;
            // A reply of two or more entries carries an error as code, message and details.
            if (replyList.size() > 1) {
                String code = (String) replyList.get(0);
                String message = (String) replyList.get(1);
                String details = (String) replyList.get(2);
                ErrorInfo error = new ErrorInfo(code, message, details);
                MessageFormat.deliver(new Failure(error), callback);
                return;
            }
            // An empty or one-entry list is success with no value.
            callback.invoke(new ResultUtils(UnitValue.INSTANCE));
            return;
        }
        // Any reply that is not a list, null included, is reported as a connection error naming
        // the channel.
        MessageFormat.deliver(CoroutineUtils.failure(DeepEquality.INSTANCE.createConnectionError(channelName)), callback);
    }

    public final void connectionSnapshotChanged(PlatformConnectionSnapshot value, SuspendFunction callback) {
        String channelName = "dev.flutter.pigeon.zconsole_flutter.CameraConnectionFlutterApi.connectionSnapshotChanged";
        // An empty suffix keeps the base channel name. Otherwise the suffix is joined after a dot,
        // so separate instances use separate channels.
        if (this.messageChannelSuffix.length() > 0) {
            channelName = "dev.flutter.pigeon.zconsole_flutter.CameraConnectionFlutterApi.connectionSnapshotChanged".concat(MessageFormat.stringPlus(".", this.messageChannelSuffix));
        }
        // The snapshot is sent wrapped in a one-element list.
        new PrefStore(this.binaryMessenger, channelName, Companion.getCodec(), null).publishMessage(AdSize.listOf(value), new DispatchAction(callback, channelName, 0));
    }

    /**
     * Bit 2 of mask set means the suffix was omitted, and it then defaults to empty.
     */
    public CameraConnectionFlutterApi(BinaryMessenger2 binaryMessenger, String messageChannelSuffix, int mask, DefaultConstructorMarker marker) {
        this(binaryMessenger, (mask & 2) != 0 ? "" : messageChannelSuffix);
    }
}
