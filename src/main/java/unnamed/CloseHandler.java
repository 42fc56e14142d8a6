package unnamed;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;

/** The close handler awaitClose installs on its channel: it resumes the waiting producer. */
public final class CloseHandler {
    public final CancellableContinuation<? super Unit> cont;

    public CloseHandler(CancellableContinuation<? super Unit> cont) {
        this.cont = cont;
    }

    /** Runs once, with the cause the channel was closed with (null for a plain close). */
    public final void invoke(Throwable cause) {
        this.cont.resumeWith(Unit.INSTANCE);
    }
}
