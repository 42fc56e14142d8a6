/*
 * Suspension state for the owner's execute call. Resuming stores the delivered value in result,
 * sets the top bit of resultState, and calls execute again with 0, null and this object.
 */
package unnamed;

public final class PhaseContinuation extends Continuation2 {
    public int phase;
    public SuspendFunction current;
    public Object result;
    public int resultState;
    public final ConsoleHelper owner;

    public PhaseContinuation(ConsoleHelper owner, Continuation2 continuation2) {
        super(continuation2);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.execute(0, null, this);
    }
}
