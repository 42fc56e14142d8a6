package unnamed;

/**
 * One record of a multicast DNS response: {@link PtrRecord}, {@link SrvRecord} or {@link ARecord}.
 */
public interface MdnsRecord {
}
