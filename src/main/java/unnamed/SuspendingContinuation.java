/*
 * Continuation state for CameraConnectionManager.awaitUsbDevice. invokeSuspend records the resumed
 * value, sets the top bit of label, and calls that method again with this object so it can
 * continue from its saved step.
 */
package unnamed;

public final class SuspendingContinuation extends Continuation2
{
    public String name;
    
    public Object result;
    
    public int label;
    
    public final CameraConnectionManager owner;
    
    public long timestamp;
    
    public SuspendingContinuation(CameraConnectionManager manager, Continuation2 completion)
    {
        super(completion);
        this.owner = manager;
    }
    
    @Override
    public final Object invokeSuspend(Object value)
    {
        this.result = value;
        this.label |= 0x80000000;
        return this.owner.awaitUsbDevice(null, this);
    }
}
