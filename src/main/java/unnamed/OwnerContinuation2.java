/*
 * Resumption object for a suspended call in CameraConnectionManager. It keeps the resumed result
 * and a label word.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class OwnerContinuation2 extends Continuation2 {
    public Object result;
    public int label;
    public final CameraConnectionManager owner;

    public OwnerContinuation2(CameraConnectionManager cameraConnectionManager, Continuation continuation) {
        super(continuation);
        this.owner = cameraConnectionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering handleTransportState, which receives this
        // object as its continuation and null as its first argument.
        this.label |= Integer.MIN_VALUE;
        CameraConnectionManager cameraConnectionManager = this.owner;
        return cameraConnectionManager.handleTransportState(null, this);
    }
}
