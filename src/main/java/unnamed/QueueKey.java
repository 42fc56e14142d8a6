package unnamed;

/**
 * The key of an API client's task queue in its PluginHost: equal for the same API and options.
 */
public final class QueueKey {
    public final String api;
    public final Object options;

    public QueueKey(String api, Object options) {
        this.api = api;
        this.options = options;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QueueKey && api.equals(((QueueKey) other).api)
                && java.util.Objects.equals(options, ((QueueKey) other).options);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(api, options);
    }
}
