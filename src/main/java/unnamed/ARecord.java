package unnamed;

/**
 * A record: the IPv4 address of one host name.
 */
public final class ARecord implements MdnsRecord {
    public final String host;
    public final String address;

    public ARecord(String host, String address) {
        this.host = host;
        this.address = address;
    }
}
