package unnamed;

/** A batch of log requests that the transport uploads in one call. */
public abstract class LogBatch {
}
