package unnamed;

/**
 * A task that resumes a continuation with the state it takes (r): e gives the failure a state
 * holds, f the value of a successful one.
 */
public abstract class bl {
    public abstract Object r();

    public Throwable e(Object state) {
        return state instanceof bj0 ? ((bj0) state).a : null;
    }

    public Object f(Object state) {
        return state;
    }
}
