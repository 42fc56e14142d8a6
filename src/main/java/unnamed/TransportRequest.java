package unnamed;

/**
 * Three values in the roles its creators give them. As a transport context's builder: first the
 * backend name, second the extras, third the priority. As a request to a transport backend: first
 * the URL, second the log batch, third the API key or null. As the avatar picker: first the
 * activity, third the pending call's result. As a provider: first is what it provides. As the
 * telemetry upload scheduler: the uploads are not rebuilt (see DeliveryRuntime), so nothing is
 * scheduled and the stored events stay where they are.
 */
public final class TransportRequest {
    public Object first;
    public Object second;
    public Object third;

    public TransportRequest() {
    }

    public TransportRequest setBackendName(String backendName) {
        this.first = backendName;
        return this;
    }

    public TransportContext build() {
        return new TransportContext((String) first, (byte[]) second, (Priority) third);
    }

    public Object get() {
        return first;
    }

    public void schedule(TransportContext context, int attempt, boolean force) {
    }
}
