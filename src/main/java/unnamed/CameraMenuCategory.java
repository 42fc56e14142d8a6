/*
 * Lists camera menu categories; beyond their names and declaration order, no behavior is defined
 * here.
 */
package unnamed;

public enum CameraMenuCategory {
    Standard,
    PhotoShooting,
    VideoRecording,
    CustomSettings,
    Setup,
    CameraInformation,
    RecordingDestination,
    Bracketing,
    Speedlight,
    Lens,
    LiveView,
    Video,
    PictureControl,
    PowerSupply,
    Usb,
    Mtp,
    RawDebug,
}
