/*
 * Logs a failed background operation for either a camera engine or a connection manager. The
 * constructor that is used sets kind, and onError uses kind to pick the message prefix and the
 * logger.
 */
package unnamed;

public final class ErrorHandlerCallback extends AbstractHandler implements ThrowableCallback {
    public final int kind;
    public final Object target;

    public ErrorHandlerCallback(CameraConnectionManager cameraConnectionManager) {
        super(ArrayParser.DEFAULT);
        kind = 1;
        this.target = cameraConnectionManager;
    }

    public ErrorHandlerCallback(CameraEngine cameraEngine) {
        super(ArrayParser.DEFAULT);
        kind = 0;
        this.target = cameraEngine;
    }

    @Override
    public final void onError(Throwable error) {
        // Only the CameraEngine constructor sets kind to 0; any other value is read as a
        // connection manager, so target's cast always matches the constructor that stored it.
        switch (kind) {
            case 0:
                CameraEngine cameraEngine = (CameraEngine) target;
                LogMessages.logPrefixed("Camera background operation failed: ", error.getMessage(), cameraEngine.logger);
                return;
            default:
                CameraConnectionManager cameraConnectionManager = (CameraConnectionManager) target;
                cameraConnectionManager.getLogger().invoke("Connection background operation failed: " + error.getMessage());
                return;
        }
    }
}
