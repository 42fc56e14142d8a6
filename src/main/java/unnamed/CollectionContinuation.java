/*
 * Holds the suspended state of CameraController2.fetchOperationResults: the L$ and I$ fields keep
 * its locals, result the value it resumed with, and label its progress. invokeSuspend records the
 * value, sets label's top bit and re-enters that method with null and this object.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class CollectionContinuation extends Continuation2 {
    public NikonPtpSession L$0;
    public Collection L$1;
    public Iterator L$2;
    public CameraController2 L$3;
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public Object result;
    public int label;
    public final CameraController2 this$0;

    public CollectionContinuation(CameraController2 cameraController2, Continuation2 completion) {
        super(completion);
        this.this$0 = cameraController2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchOperationResults(null, this);
    }
}
