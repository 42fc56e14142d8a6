package unnamed;

/**
 * Handles one message that arrives on a channel and answers it through reply, as a message
 * handler of a Pigeon channel does.
 */
public interface Listener {
    void onMessage(Object message, Callback3 reply);
}
