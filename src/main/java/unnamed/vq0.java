package unnamed;

/**
 * Thread-context switching of the compiled-in coroutine code. Its contexts carry no thread-local
 * elements, so o installs nothing and answers b, the mark that m has nothing to restore.
 */
public final class vq0 {
    public static final Object b = new Object();

    private vq0() {
    }

    public static Object o(qo context, Object countOrElement) {
        return b;
    }

    public static void m(qo context, Object oldState) {
    }
}
