package unnamed;

import java.util.List;

/** The log batch's value: its requests, in upload order. */
public final class LogBatchData extends LogBatch {
    public final List requests;

    public LogBatchData(List requests) {
        this.requests = requests;
    }
}
