/*
 * Continuation state for CameraEngine.startSpecialShooting. invokeSuspend stores the resumed
 * value, sets the top bit of label, and calls that method again with this object so it can
 * continue from its saved step.
 */
package unnamed;

public final class ResultContinuation2 extends Continuation2
{
    public ScanMode savedState;
    
    public Object result;
    
    public int label;
    
    public final CameraEngine owner;
    
    public ResultContinuation2(CameraEngine engine, Continuation2 completion)
    {
        super(completion);
        this.owner = engine;
    }
    
    @Override
    public final Object invokeSuspend(Object value)
    {
        this.result = value;
        this.label |= 0x80000000;
        return this.owner.startSpecialShooting(null, this);
    }
}
