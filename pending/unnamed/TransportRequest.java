package unnamed;

/**
 * Three values in the roles its creators give them. As a transport context's builder: first the
 * backend name, second the extras, third the priority. As a request to a transport backend: first
 * the URL, second the log batch, third the API key or null.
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
}
