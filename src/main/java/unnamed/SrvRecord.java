package unnamed;

/**
 * SRV record: the host and port of one service instance.
 */
public final class SrvRecord implements MdnsRecord {
    public final int port;
    public final String instanceName;
    public final String host;

    public SrvRecord(int port, String instanceName, String host) {
        this.port = port;
        this.instanceName = instanceName;
        this.host = host;
    }
}
