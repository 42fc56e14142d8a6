package unnamed;

/**
 * Where the connection manager stands; the Pigeon channel carries it as ConnectionState2.
 */
public enum ConnectionPhase {
    Idle,
    Scanning,
    AwaitingPermission,
    Probing,
    Pairing,
    Connecting,
    Connected,
    Disconnecting,
    Failed,
    Unavailable
}
