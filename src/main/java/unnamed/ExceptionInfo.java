package unnamed;

import java.util.List;

/**
 * The metrics of one log source: the events it dropped, by reason (ApplicationExitInfo).
 */
public final class ExceptionInfo {
    public final String logSource;
    public final List logEventDropped;

    public ExceptionInfo(String logSource, List logEventDropped) {
        this.logSource = logSource;
        this.logEventDropped = logEventDropped;
    }
}
