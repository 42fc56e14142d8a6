package unnamed;

/**
 * Five connection states: disconnected, connecting, connected, busy and failed.
 */
public enum ConnectionState3 {
    Disconnected,
    Connecting,
    Connected,
    Busy,
    Failed
}
