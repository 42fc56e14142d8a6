package unnamed;

/**
 * PTR record: a service type pointing at one service instance name.
 */
public final class PtrRecord implements MdnsRecord {
    /** The record's own name, the service type that was asked for. */
    public final String serviceType;
    /** The instance name the record points at. */
    public final String instanceName;

    public PtrRecord(String serviceType, String instanceName) {
        this.serviceType = serviceType;
        this.instanceName = instanceName;
    }
}
