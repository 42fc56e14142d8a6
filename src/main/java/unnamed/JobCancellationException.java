/*
 * Signals cancellation and carries the job that was cancelled. Equality, hashing and toString all
 * treat a null job as NonCancellableJob.instance. Stack traces are cleared, so instances are cheap
 * to create and compare by value.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {
    public final transient BaseCoroutine job;

    /**
     * The cause is attached only when given. A null cause leaves initCause unused, so it can still
     * be set later.
     */
    public JobCancellationException(String str, Throwable th, BaseCoroutine parentField) {
        super(str);
        this.job = parentField;
        if (th != null) {
            initCause(th);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity counts as equal. Otherwise message, job (with null read as
        // NonCancellableJob.instance) and cause must all match.
        if (obj != this ? obj instanceof JobCancellationException : true) {
            JobCancellationException jobCancellationException = (JobCancellationException) obj;
            Object otherJob = jobCancellationException.job == null ? NonCancellableJob.instance : jobCancellationException.job;
            Object thisJob = this.job == null ? NonCancellableJob.instance : this.job;
            if (ObjectUtils.areEqual(jobCancellationException.getMessage(), getMessage()) && ObjectUtils.areEqual(otherJob, thisJob) && ObjectUtils.areEqual(jobCancellationException.getCause(), getCause())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Throwable fillInStackTrace() {
        // Replaces stack capture with an empty trace, so construction avoids walking the stack and
        // any stack output is empty.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public final int hashCode() {
        // The message must be non-null; getClass() throws NullPointerException otherwise. The
        // result is (messageHash*31 + jobHash)*31 + causeHash, with a null cause counting as 0.
        String message = getMessage();
        message.getClass();
        int i = message.hashCode() * 31;
        Object parentField = this.job;
        if (parentField == null) {
            parentField = NonCancellableJob.instance;
        }
        int i2 = (i + (parentField != null ? parentField.hashCode() : 0)) * 31;
        Throwable cause = getCause();
        return i2 + (cause != null ? cause.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Appends the job after the standard text, showing NonCancellableJob.instance when the job
        // is null.
        StringBuilder builder = new StringBuilder().append(super.toString()).append("; job=");
        Object parentField = this.job;
        if (parentField == null) {
            parentField = NonCancellableJob.instance;
        }
        return builder.append(parentField).toString();
    }
}
