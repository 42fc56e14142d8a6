package unnamed;

import kotlinx.coroutines.sync.Mutex;

/**
 * Holds disconnect's progress, in label and context, between suspensions.
 */
public final class SuspendContinuation3 extends Continuation2 {

    public Object result;
    public int label;
    public int suspendCount;
    public final CameraConnectionManager connectionManager;
    public Mutex context;

    public SuspendContinuation3(CameraConnectionManager connectionManager, Continuation2 continuation2) {
        super(continuation2);
        this.connectionManager = connectionManager;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit lets disconnect tell a resumed call from a fresh one.
        this.suspendCount |= Integer.MIN_VALUE;
        
        return this.connectionManager.disconnect(this);
    }
}
