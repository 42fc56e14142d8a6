/*
 * Two shooting modes: Standard has ordinal 0 and the other constant has ordinal 1.
 */
package unnamed;

public enum ShootingMode {
    Standard,
    NikonMaster
}
