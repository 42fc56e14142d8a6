package unnamed;

import kotlin.coroutines.Continuation;

public final class ResumableContinuation2 extends Continuation2 {
    public Object result;
    public int state;
    public final SwitchSuspendStep owner;

    public ResumableContinuation2(SwitchSuspendStep outer, Continuation completion) {
        super(completion);
        this.owner = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags the state so emit can tell a resume from a first call.
        this.state |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
