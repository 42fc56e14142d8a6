/*
 * An exception wrapping a throwable raised by a dispatcher; its message names both the dispatcher
 * and the coroutine context.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineDispatcherException extends Exception {
    /**
     * The cause is kept in its own field, so getCause returns exactly this throwable.
     */
    public final Throwable cause;

    public CoroutineDispatcherException(Throwable cause, Dispatcher dispatcher, CoroutineContext context) {
        super("Coroutine dispatcher " + dispatcher + " threw an exception, context = " + context, cause);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
