package unnamed;

/**
 * Holds the state of engine.stopLiveView across suspensions. invokeSuspend stores the result, sets
 * label's top bit to mark a resume and calls stopLiveView again with this continuation.
 */
public final class SuspendContinuation2 extends Continuation2 {
    public Object result;
    public int label;
    public final CameraEngine engine;

    public SuspendContinuation2(CameraEngine engine, Continuation2 completion) {
        super(completion);
        this.engine = engine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return engine.stopLiveView(this);
    }
}
