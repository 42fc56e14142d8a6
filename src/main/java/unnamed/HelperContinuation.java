/*
 * Suspension frame for CameraConnectionManager.connectManual. invokeSuspend stores the resumed
 * result, sets the top bit of label through Integer.MIN_VALUE, and re-enters connectManual with
 * nulls, zero and this frame, so that method resumes from the state kept here.
 */
package unnamed;

import kotlinx.coroutines.sync.Mutex;

public final class HelperContinuation extends Continuation2 {

    public int label;

    public Object result;

    public int savedInt;

    public int otherSavedInt;

    public Mutex mutex;

    public AndroidConnectionEndpoint endpoint;

    public final CameraConnectionManager manager;

    public HelperContinuation(CameraConnectionManager cameraConnectionManager, Continuation2 continuation2) {
        super(continuation2);
        this.manager = cameraConnectionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.connectManual(null, null, 0, this);
    }
}
