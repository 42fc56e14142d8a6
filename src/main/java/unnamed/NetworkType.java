package unnamed;

/**
 * The network type that NetworkConnectionInfo carries. No caller names a value.
 */
public enum NetworkType {
}
