package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds the locals of syncMissingProperties, including the iterator, current key and entry, across
 * suspension points.
 */
public final class CollectContinuation extends Continuation2 {
    public NikonPtpSession session;
    public Set properties;
    public Set handled;
    public List requested;
    public Iterator iterator;
    public String key;
    public String value;
    public Object entry;
    public int index;
    public Object result;
    public int label;
    public final CameraPropertyController controller;

    public CollectContinuation(CameraPropertyController cameraPropertyController, Continuation2 continuation) {
        super(continuation);
        this.controller = cameraPropertyController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags re-entry in the high bit of label so that syncMissingProperties continues from this
        // state.
        this.label |= 0x80000000;
        return this.controller.syncMissingProperties(null, null, null, this);
    }
}
