/*
 * Routes each incoming message and its reply callback to one of four static CameraHostApiBinder
 * handlers, passing the fixed CameraController along. kind picks the handler: 0 for
 * endLiveViewTracking, 1 for beginLiveViewAutofocus, 2 for endLiveViewAutofocus, and any other
 * value falls through to saveLiveViewFrame.
 */
package unnamed;

public final class ForwardingConsumer implements Listener {
    public final int kind;
    public final CameraController target;

    public ForwardingConsumer(CameraController cameraController, int i) {
        this.kind = i;
        this.target = cameraController;
    }

    @Override
    public final void onMessage(Object obj, Callback3 consoleHelper) {
        switch (this.kind) {
            case 0:
                CameraHostApiBinder.endLiveViewTracking(this.target, obj, consoleHelper);
                return;
            case 1:
                CameraHostApiBinder.beginLiveViewAutofocus(this.target, obj, consoleHelper);
                return;
            case 2:
                CameraHostApiBinder.endLiveViewAutofocus(this.target, obj, consoleHelper);
                return;
            default:
                CameraHostApiBinder.saveLiveViewFrame(this.target, obj, consoleHelper);
                return;
        }
    }
}
