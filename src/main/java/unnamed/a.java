package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Thrown by a flow collector that needs no more values; a is the collector that threw it, so an
 * enclosing collection can tell its own abort from another's.
 */
public final class a extends CancellationException {
    public final Object a;

    public a(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.a = owner;
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
