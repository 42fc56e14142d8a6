/*
 * ThreadProvider whose getThread returns the Thread fixed at construction, on every call.
 */
package unnamed;

public final class ThreadRef extends ThreadProvider {
    public final Thread thread;

    public ThreadRef(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final Thread getThread() {
        return thread;
    }
}
