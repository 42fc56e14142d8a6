/*
 * Receiver for messages, each an int opcode with a payload, and for notice that the channel
 * closed.
 */
package unnamed;

public interface MessageSink {
    void onMessage(int opcode, Object payload);

    void onClosed();
}
