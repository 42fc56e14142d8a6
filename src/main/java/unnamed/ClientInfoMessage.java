package unnamed;

/**
 * The client a log request comes from; AndroidClientInfo is the one kind.
 */
public interface ClientInfoMessage {
}
