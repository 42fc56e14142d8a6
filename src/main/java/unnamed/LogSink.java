package unnamed;

/**
 * Takes a log line, as the PTP property catalog reports its progress.
 */
public interface LogSink extends SuspendFunction {
}
