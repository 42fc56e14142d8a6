package unnamed;

/** Coroutine context helpers of the compiled-in coroutine code. */
public final class du0 {
    private du0() {
    }

    /**
     * The undispatched coroutine that restores the thread context for this completion, if any.
     * vq0 installs no thread context, so none is ever waiting here.
     */
    public static dr0 n(ko completion, qo context, Object oldState) {
        return null;
    }
}
