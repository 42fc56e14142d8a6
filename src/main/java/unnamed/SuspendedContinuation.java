package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * A cancellable continuation over an intercepted delegate, as kotlinx's own suspending channel
 * calls make it; releaseClaimed gives back a reusable continuation claimed for a call that ended
 * by throwing.
 */
public final class SuspendedContinuation extends CancellableContinuationImpl<Object> {
    public SuspendedContinuation(Continuation<Object> delegate, int resumeMode) {
        super(delegate, resumeMode);
    }

    public final void releaseClaimed() {
        releaseClaimedReusableContinuation$kotlinx_coroutines_core();
    }
}
