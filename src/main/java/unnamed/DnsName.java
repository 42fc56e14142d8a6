package unnamed;

/**
 * A name read from a DNS message and the offset just past it in the message.
 */
public final class DnsName {
    public final String name;
    public final int end;

    public DnsName(String name, int end) {
        this.name = name;
        this.end = end;
    }
}
