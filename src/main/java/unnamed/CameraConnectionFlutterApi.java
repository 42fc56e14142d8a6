/*
 * Sends connection snapshots from the host to Dart over a Flutter BasicMessageChannel and turns
 * the Dart reply into a kotlin.Result for the caller's callback. The channel name is a fixed
 * pigeon prefix plus an optional suffix, so instances with different suffixes use separate
 * channels. One codec is created lazily on first use, held in a static Lazy, and shared by every
 * instance through CodecHolder.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CameraConnectionFlutterApi {

    public static final class CodecHolder {
        public CodecHolder(DefaultConstructorMarker marker) {
            this();
        }

        public final MessageCodec getCodec() {
            return (MessageCodec) CameraConnectionFlutterApi.codecLazy.getValue();
        }

        private CodecHolder() {}
    }
    private final BinaryMessenger2 binaryMessenger;
    private final String messageChannelSuffix;
    /**
     * Built by createCodec on the first getCodec call; later calls reuse the same PigeonCodec.
     */
    private static final Lazy codecLazy;
    public static final CameraConnectionFlutterApi.CodecHolder Companion;

    static {
        Companion = new CameraConnectionFlutterApi.CodecHolder(null);
        Function0 codecFactory = CameraConnectionFlutterApi::createCodec;
        codecLazy = LazyKt.lazy(codecFactory);
    }

    public CameraConnectionFlutterApi(BinaryMessenger2 binaryMessenger, String messageChannelSuffix) {
        this.binaryMessenger = binaryMessenger;
        this.messageChannelSuffix = messageChannelSuffix;
    }

    public CameraConnectionFlutterApi(BinaryMessenger2 binaryMessenger) {
        this(binaryMessenger, "");
    }

    public static PigeonCodec createCodec() {
        return CameraConnectionFlutterApi.newCodec();
    }

    /**
     * Static entry into the private processConnectionSnapshot for code outside this class that
     * holds a reply.
     */
    public static void deliverSnapshotReply(Function1<? super Result<Unit>, Unit> callback, String channelName, Object reply) {
        CameraConnectionFlutterApi.processConnectionSnapshot(callback, channelName, reply);
    }

    private static final PigeonCodec newCodec() {
        return new PigeonCodec();
    }

    /**
     * A reply that is not a List is reported as a connection error built from the channel name,
     * while an empty or one-element list counts as success.
     */
    private static final void processConnectionSnapshot(Function1<? super Result<Unit>, Unit> callback, String channelName, Object reply) {
        if (reply instanceof List) {
            List replyList = (List) reply;
            // A reply of two or more entries carries an error as code, message and details.
            if (replyList.size() > 1) {
                String code = (String) replyList.get(0);
                String message = (String) replyList.get(1);
                String details = (String) replyList.get(2);
                ErrorInfo error = new ErrorInfo(code, message, details);
                ResultUtils.deliverFailure(callback, error);
                return;
            }
            ResultUtils.deliverSuccess(callback);
            return;
        }
        ResultUtils.deliverFailure(callback, PigeonUtils.INSTANCE.createConnectionError(channelName));
    }

    public final void connectionSnapshotChanged(PlatformConnectionSnapshot value, Function1<? super Result<Unit>, Unit> callback) {
        String channelName = "dev.flutter.pigeon.zconsole_flutter.CameraConnectionFlutterApi.connectionSnapshotChanged";
        if (this.messageChannelSuffix.length() > 0) {
            // An empty suffix keeps the base name; otherwise the suffix, joined with a dot, is
            // appended.
            channelName = "dev.flutter.pigeon.zconsole_flutter.CameraConnectionFlutterApi.connectionSnapshotChanged".concat(MessageFormat.stringPlus(".", this.messageChannelSuffix));
        }
        // A new channel is built per send, the snapshot goes as a one-element list, and the reply
        // is handed to a DispatchAction holding the callback and channel name.
        new BasicMessageChannel<Object>(this.binaryMessenger, channelName, Companion.getCodec()).send(Collections.singletonList(value), new DispatchAction(callback, channelName, 0));
    }

    /**
     * When bit 2 is set in mask, the given suffix is ignored and the empty suffix is used, as in
     * the one-argument constructor.
     */
    public CameraConnectionFlutterApi(BinaryMessenger2 binaryMessenger, String messageChannelSuffix, int mask, DefaultConstructorMarker marker) {
        this(binaryMessenger, (mask & 2) != 0 ? "" : messageChannelSuffix);
    }
}
