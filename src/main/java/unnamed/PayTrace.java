package unnamed;

/** One payment's trace: the reporter that collects its events and errors. */
public final class PayTrace {
    public final ErrorReporter reporter;

    public PayTrace(ErrorReporter reporter) {
        this.reporter = reporter;
    }
}
