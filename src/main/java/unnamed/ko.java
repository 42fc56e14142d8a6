package unnamed;

/**
 * A continuation of the compiled-in coroutine code: its context, and resuming it with a result
 * (a bj0 when the work failed).
 */
public interface ko {
    qo getContext();

    void resumeWith(Object result);
}
