/*
 * Holds the saved state of a suspended GalleryIndex.readFormatHandles call, and on resume
 * re-enters that method with this continuation so that it continues from label.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;
import java.util.Set;

public final class FunctionContinuation extends ContinuationImpl {
    /**
     * Saved locals grouped by kind: L$ fields hold objects, I$ fields ints, S$0 a short and Z$
     * fields booleans.
     */
    public NikonPtpSession L$0;
    public List L$1;
    public IndexPair L$2;
    public Set L$3;
    public int I$0;
    public int I$1;
    public short S$0;
    public boolean Z$0;
    public boolean Z$1;
    public Object result;
    public int label;
    public final GalleryIndex this$0;

    public FunctionContinuation(GalleryIndex this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption.
        this.label |= 0x80000000;
        return this.this$0.readFormatHandles(null, null, 0, ((short)0), false, false, this);
    }


}
