package unnamed;

/**
 * Adapts a ResultCallback to JobSupport. It reports itself as not cancellable, and cancelInternal
 * passes the given throwable straight to the handler.
 */
public final class ExceptionHandlerCallback extends JobSupport {
    public final ResultCallback handler;

    public ExceptionHandlerCallback(ResultCallback handler) {
        this.handler = handler;
    }

    @Override
    public final boolean isCancellable() {
        return false;
    }

    @Override
    public final void cancelInternal(Throwable e) {
        handler.invoke(e);
    }
}
