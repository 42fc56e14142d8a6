/*
 * Turns a Flutter BasicMessageChannel reply into a call on one of several static reply handlers.
 * It passes along the Function1 result callback and the name captured at construction. The integer
 * kind, fixed when the object is built, selects the handler.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DispatchAction implements Callback3, BasicMessageChannel.Reply<Object> {
    public final int kind;
    public final Function1<? super Result<Unit>, Unit> target;
    public final String name;

    public DispatchAction(Function1<? super Result<Unit>, Unit> target,
                          String name,
                          int kind) {
        this.kind = kind;
        this.target = target;
        this.name = name;
    }

    @Override
    public final void reply(Object value) {
        int kind = this.kind;
        String name = this.name;
        Function1<? super Result<Unit>, Unit> target = this.target;

        // 0 and 1 go to the camera connection and camera handlers, 2 and 3 to MediaFlutterApi's
        // media and list handlers.
        switch (kind) {
            case 0:
                CameraConnectionFlutterApi.deliverSnapshotReply(target, name, value);
                return;
            case 1:
                CameraFlutterApi.handleSnapshotReply(target, name, value);
                return;

            case 2: {
                    MediaFlutterApi.handleMediaReply(target, name, value);
                    return;
            }

            case 3:
                MediaFlutterApi.handleMediaListReply(target, name, value);
                return;
        }

        // Any kind outside 0–3, such as 4 or -1, ends here.
        MediaFlutterApi.handleMediaItemReply(target, name, value);
    }
}
