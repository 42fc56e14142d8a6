/*
 * Sends camera snapshots to the Flutter side over a basic message channel and reports each reply
 * to the caller's callback as success or failure. snapshotChanged builds the channel name from a
 * fixed base and an optional suffix. It then sends the snapshot as a one-element list through a
 * codec that is created lazily and shared across instances.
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

/**
 * Pigeon API that sends camera messages to the Flutter side.
 */
public final class CameraFlutterApi {
    public static final Companion Companion = new Companion(null);
    /**
     * Created once, on the first getCodec call, and then shared by every instance.
     */
    private static final Lazy codec$delegate;
    private final ChannelMessenger binaryMessenger;
    /**
     * Empty means the base channel name is used unchanged.
     */
    private final String messageChannelSuffix;

    static {
        Function0 initializer = CameraFlutterApi::newCodec;
        codec$delegate = LazyKt.lazy(initializer);
    }

    public CameraFlutterApi(ChannelMessenger binaryMessenger, String messageChannelSuffix) {
        this.binaryMessenger = binaryMessenger;
        this.messageChannelSuffix = messageChannelSuffix;
    }

    public CameraFlutterApi(ChannelMessenger binaryMessenger) {
        this(binaryMessenger, "");
    }

    public static void handleSnapshotReply(Function1<? super Result<Unit>, Unit> callback, String channelName, Object reply) {
        snapshotChanged$lambda$0(callback, channelName, reply);
    }

    public static PigeonCodec newCodec() {
        return codec_delegate$lambda$0();
    }

    private static final PigeonCodec codec_delegate$lambda$0() {
        return new PigeonCodec();
    }

    /**
     * A List reply with more than one element carries an error code, message and details at
     * indexes 0 to 2, and a List with one or no elements counts as success; anything else, null
     * included, is reported as a connection error naming the channel.
     */
    private static final void snapshotChanged$lambda$0(Function1<? super Result<Unit>, Unit> callback, String channelName, Object reply) {
        if (reply instanceof List) {
            List list = (List) reply;
            if (list.size() > 1) {
                ErrorInfo error = new ErrorInfo((String) list.get(0), (String) list.get(1), (String) list.get(2));
                ResultUtils.deliverFailure(callback, error);
                return;
            }
            ResultUtils.deliverSuccess(callback);
            return;
        }
        ResultUtils.deliverFailure(callback, PigeonUtils.INSTANCE.createConnectionError(channelName));
    }

    public final void snapshotChanged(PlatformCameraSnapshot snapshot, Function1<? super Result<Unit>, Unit> callback) {
        // With suffix "cam1" the name ends in ".snapshotChanged.cam1"; with an empty suffix no dot
        // is added.
        String str = "dev.flutter.pigeon.zconsole_flutter.CameraFlutterApi.snapshotChanged" + (this.messageChannelSuffix.length() > 0 ? MessageFormat.stringPlus(".", this.messageChannelSuffix) : "");
        new BasicMessageChannel<Object>(this.binaryMessenger, str, Companion.getCodec(), null).send(Collections.singletonList(snapshot), new DispatchAction(callback, str, 1));
    }

    /**
     * Kotlin default-argument constructor: when bit 2 of mask is set, the suffix argument is
     * ignored and "" is used.
     */
    public CameraFlutterApi(ChannelMessenger binaryMessenger, String messageChannelSuffix, int mask, DefaultConstructorMarker marker) {
        this(binaryMessenger, (mask & 2) != 0 ? "" : messageChannelSuffix);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final MessageCodec getCodec() {
            return (MessageCodec) CameraFlutterApi.codec$delegate.getValue();
        }
    }
}
