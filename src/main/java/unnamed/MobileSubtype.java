package unnamed;

/**
 * The mobile network subtype that NetworkConnectionInfo carries. No caller names a value.
 */
public enum MobileSubtype {
}
