package unnamed;

/**
 * Holds the state of engine.readExifInfo across suspensions. invokeSuspend stores the result and
 * sets label's top bit to mark a resume. It then calls readExifInfo again with 0L and this
 * continuation, so the call can continue where it stopped.
 */
public final class LaunchContinuation extends Continuation2 {
    public long timestamp;
    public int count;
    public PtpObjectInfo flow;
    public Object result;
    public int label;
    public final CameraEngine engine;

    public LaunchContinuation(CameraEngine engine, Continuation2 completion) {
        super(completion);
        this.engine = engine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return engine.readExifInfo(0L, this);
    }
}
