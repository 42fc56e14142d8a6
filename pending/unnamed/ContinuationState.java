/*
 * State of a suspended call into CameraEngine.execute: the engine, the value delivered on resume,
 * a resume label, and fields that keep values across suspension points. invokeSuspend records the
 * value and re-enters execute, passing this object as the last argument.
 */
package unnamed;

public final class ContinuationState extends Continuation2 {

    public final CameraEngine owner;
    public Object result;
    public int resumeLabel;
    public Object payload;

    public int index;
    public boolean enabled;
    public Object first;

    public boolean done;
    public PtpObjectInfo state;

    public long startTime;

    public String name;

    public boolean flagged;

    public long elapsed;
    public int count;

    public Integer boxedValue;

    public byte[] bytes;

    public String label;

    public long endTime;

    public ContinuationState(CameraEngine owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        result = object;
        // Sets the sign bit while keeping the lower bits of the stored label.
        resumeLabel |= Integer.MIN_VALUE;
        return owner.execute(0L, 0, false, false, false, null, this);
    }

}
