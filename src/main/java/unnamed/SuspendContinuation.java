package unnamed;

import kotlinx.coroutines.sync.Mutex;

public final class SuspendContinuation extends Continuation2 {
    public Mutex lock;
    public Mutex secondLock;
    public int stage;
    public Object result;
    public int label;
    public final CameraConnectionManager owner;

    /**
     * Holds the saved state of CameraConnectionManager.startUsbMonitoring between suspensions.
     */
    public SuspendContinuation(CameraConnectionManager cameraConnectionManager, Continuation2 completion) {
        super(completion);
        this.owner = cameraConnectionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resumption, so startUsbMonitoring continues from
        // its saved state.
        this.label |= Integer.MIN_VALUE;
        return this.owner.startUsbMonitoring(this);
    }
}
