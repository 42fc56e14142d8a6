package unnamed;

import java.util.List;

/**
 * The client metrics that the transport uploads (MetricsEventEncoder writes them): the time window
 * they cover, the dropped events of each log source (ExceptionInfo), the event store's own metrics
 * (ProcessInfo) and the app's namespace.
 */
public final class MessageType {
    public static final int VERSION = 1;

    public final Interval window;
    public final List logSourceMetrics;
    public final ProcessInfo globalMetrics;
    public final String appNamespace;

    public MessageType(Interval window, List logSourceMetrics, ProcessInfo globalMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }
}
