package unnamed;

/**
 * A transport context as the event store keeps it: a delivery context with its priority, built
 * through a TransportRequest builder.
 */
public final class TransportContext extends DeliveryContext {
    public final Priority priority;

    public TransportContext(String backendName, byte[] extras, Priority priority) {
        super(backendName, extras);
        this.priority = priority;
    }

    public static TransportRequest builder() {
        return new TransportRequest();
    }
}
