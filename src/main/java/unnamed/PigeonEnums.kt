package unnamed

// The enums that travel on the Pigeon channels as their raw value (a Long on the wire).

/** How the phone reaches the camera. */
enum class ConnectionMethod(val raw: Int) {
    USB(0),
    LOCAL_NETWORK(1),
    PHONE_HOTSPOT(2),
    CAMERA_ACCESS_POINT(3),
}

/** Which side of the camera's pairing menu the session uses. */
enum class ConnectionChannel(val raw: Int) {
    SMART_DEVICE(0),
    COMPUTER(1),
}

enum class ConnectionQuality(val raw: Int) {
    UNKNOWN(0),
    GOOD(1),
    FAIR(2),
    LIMITED(3),
}

enum class SpecialShootingMode(val raw: Int) {
    INTERVAL(0),
    FOCUS_SHIFT(1),
    PIXEL_SHIFT(2),
}

enum class FocusMode(val raw: Int) {
    INSTANT_AF(0),
    NORMAL_AF(1),
    POINT_ONLY(2),
    MOVE_POINT(3),
    AUTOFOCUS_AND_CAPTURE(4),
    TRACKING(5),
}

enum class ZoomDirection(val raw: Int) {
    WIDE(0),
    TELE(1),
}

enum class ControlKind(val raw: Int) {
    READ_ONLY(0),
    SELECTION(1),
    RANGE(2),
}

enum class ControlGroup(val raw: Int) {
    EXPOSURE(0),
    COLOR(1),
    FOCUS(2),
    SHOOTING(3),
    IMAGE(4),
    OTHER(5),
}

enum class MenuCategory(val raw: Int) {
    STANDARD(0),
    PHOTO_SHOOTING(1),
    VIDEO_RECORDING(2),
    CUSTOM_SETTINGS(3),
    SETUP(4),
    CAMERA_INFORMATION(5),
    RECORDING_DESTINATION(6),
    BRACKETING(7),
    SPEEDLIGHT(8),
    LENS(9),
    LIVE_VIEW(10),
    VIDEO(11),
    PICTURE_CONTROL(12),
    POWER_SUPPLY(13),
    USB(14),
    MTP(15),
    RAW_DEBUG(16),
}

enum class CapabilityKey(val raw: Int) {
    USB_CONNECTION(0),
    NETWORK_CONNECTION(1),
    LIVE_VIEW(2),
    CAPTURE(3),
    MOVIE_RECORDING(4),
    PROPERTY_WRITE(5),
    TOUCH_FOCUS(6),
    LIVE_VIEW_TRACKING(7),
    POWER_ZOOM(8),
    MEDIA_DOWNLOAD(9),
    NATIVE_LUT(10),
    BACKGROUND_SESSION(11),
    EXTERNAL_DISPLAY(12),
}

enum class CapabilityAvailability(val raw: Int) {
    UNKNOWN(0),
    SUPPORTED(1),
    DEGRADED(2),
    UNAVAILABLE(3),
}

enum class PlatformMediaCategory(val raw: Int) {
    ALL(0),
    IMAGES(1),
    VIDEOS(2),
    RAW_IMAGES(3),
    STANDARD_IMAGES(4),
    STANDARD_VIDEOS(5),
    RAW_VIDEOS(6),
}

enum class PlatformSortOrder(val raw: Int) {
    NEWEST_FIRST(0),
    OLDEST_FIRST(1),
}

enum class PlatformMediaKind(val raw: Int) {
    IMAGE(0),
    VIDEO(1),
    OTHER(2),
}

/** What the waveform and histogram scopes draw. */
enum class ScopeMode(val raw: Int) {
    OFF(0),
    LUMA(1),
    RGB(2),
}

enum class LutProfile(val raw: Int) {
    NONE(0),
    N_LOG(1),
    RED_LOG3G10(2),
}

/** Zebra stripes of the monitor analysis, as the channel carries them. */
enum class ZebraMode(val raw: Int) {
    Off(0),
    All(1),
    Highlight(2),
    Midtone(3),
    Shadows(4),
}

/** How focus peaking marks sharp edges, as the channel carries it. */
enum class FocusPeakingMode(val raw: Int) {
    ColorOverlay(0),
    Mono(1),
    Outline(2),
}
enum class PlatformFocusState(val raw: Int) {
    UNAVAILABLE(0),
    IDLE(1),
    FOCUSING(2),
    FOCUSED(3),
    FAILED(4),
    TRACKING(5),
}
