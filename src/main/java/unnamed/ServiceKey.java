package unnamed;

/**
 * A discovered service record: an address (NamedAddress) or a service endpoint (ServiceEndpoint).
 */
public interface ServiceKey {
}
