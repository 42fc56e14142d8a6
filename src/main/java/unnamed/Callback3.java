package unnamed;

/**
 * Receives the decoded reply to one channel message.
 */
public interface Callback3 {
    void reply(Object reply);
}
