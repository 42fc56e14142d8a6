package unnamed;

/**
 * What kind of Wi-Fi route the phone uses to reach a camera.
 */
public enum RouteClass {
    Unknown,
    RegularNetwork,
    PhoneHotspot,
    CameraAccessPoint
}
