package unnamed;

/** One payment's trace: the reporter that collects its events and errors. */
public final class PayTrace {
    public final ErrorReporter reporter;
    /** The context a payment falls back to when it has no activity. */
    public android.content.Context context;

    public PayTrace(ErrorReporter reporter) {
        this.reporter = reporter;
    }
}
