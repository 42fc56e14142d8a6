package unnamed;

import android.os.Handler;

import java.util.Map;

/**
 * The host of the API clients: their task queues by key, and the handler their events are posted
 * to.
 */
public class PluginHost {
    public final Map queues;
    public final Handler handler;

    public PluginHost(Map queues, Handler handler) {
        this.queues = queues;
        this.handler = handler;
    }
}
