/*
 * Four link kinds; their declaration order fixes each constant's ordinal.
 */
package unnamed;

public enum ConnectionType {
    Usb,
    LocalNetwork,
    PhoneHotspot,
    CameraAccessPoint
}
