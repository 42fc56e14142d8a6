/*
 * Immutable record of a resumed continuation's result together with its cancel handler,
 * cancellation action, idempotent-resume token and cancellation cause, with value equality over
 * all five fields. The masked constructor and copy$default take a bit mask that selects which
 * fields fall back to defaults.
 */
package unnamed;

public final class CompletedContinuation {
    public final Object result;
    public final CancelCallback cancelHandler;
    public final CancelAction onCancellation;
    public final Object idempotentResume;
    public final Throwable cancelCause;

    public CompletedContinuation(Object result, CancelCallback cancelHandler, CancelAction onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.cancelHandler = cancelHandler;
        this.onCancellation = onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }

    /**
     * Bits of i select defaults: bit 2 drops cancelCallback, bit 4 drops cancelAction and bit 16
     * drops th, while idempotentResume is always null; e.g. i = 6 keeps only obj and th.
     */
    public CompletedContinuation(Object obj, CancelCallback cancelCallback, CancelAction cancelAction, Throwable th, int i) {
        this(obj, (i & 2) != 0 ? null : cancelCallback, (i & 4) != 0 ? null : cancelAction, (Object) null, (i & 16) != 0 ? null : th);
    }

    /**
     * Only the handler and the cause can be replaced: bit 2 keeps the existing cancelHandler and
     * bit 16 the existing cancelCause, while result, onCancellation and idempotentResume are
     * always carried over; e.g. copy$default(c, null, ex, 2) keeps c's handler and sets the cause
     * to ex.
     */
    public static CompletedContinuation copy$default(CompletedContinuation completedContinuation, CancelCallback cancelCallback, Throwable th, int i) {
        Object obj = completedContinuation.result;
        if ((i & 2) != 0) {
            cancelCallback = completedContinuation.cancelHandler;
        }
        CancelCallback cancelCallback2 = cancelCallback;
        CancelAction cancelAction = completedContinuation.onCancellation;
        Object obj2 = completedContinuation.idempotentResume;
        if ((i & 16) != 0) {
            th = completedContinuation.cancelCause;
        }
        return new CompletedContinuation(obj, cancelCallback2, cancelAction, obj2, th);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CompletedContinuation)) {
            return false;
        }
        CompletedContinuation completedContinuation = (CompletedContinuation) other;
        return ObjectUtils.areEqual(this.result, completedContinuation.result) && ObjectUtils.areEqual(this.cancelHandler, completedContinuation.cancelHandler) && ObjectUtils.areEqual(this.onCancellation, completedContinuation.onCancellation) && ObjectUtils.areEqual(this.idempotentResume, completedContinuation.idempotentResume) && ObjectUtils.areEqual(this.cancelCause, completedContinuation.cancelCause);
    }

    /**
     * Folds the five fields in declaration order, multiplying by 31 after each but the last and
     * counting null as 0, so equal objects under equals get equal hashes.
     */
    public final int hashCode() {
        Object obj = this.result;
        int iHashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        CancelCallback cancelCallback = this.cancelHandler;
        int iHashCode2 = (iHashCode + (cancelCallback == null ? 0 : cancelCallback.hashCode())) * 31;
        CancelAction cancelAction = this.onCancellation;
        int iHashCode3 = (iHashCode2 + (cancelAction == null ? 0 : cancelAction.hashCode())) * 31;
        Object obj2 = this.idempotentResume;
        int iHashCode4 = (iHashCode3 + (obj2 == null ? 0 : obj2.hashCode())) * 31;
        Throwable th = this.cancelCause;
        return iHashCode4 + (th != null ? th.hashCode() : 0);
    }

    public final String toString() {
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=" + this.cancelHandler + ", onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ")";
    }
}
