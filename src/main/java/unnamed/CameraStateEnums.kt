package unnamed

// The camera side's own states and choices; the bridge maps them to the channel enums.

/** The live view's focus state as the camera side reports it; the bridge maps it for the channel. */
enum class FocusState {
    Unavailable,
    Idle,
    Focusing,
    Focused,
    Failed,
    Tracking,
    Busy,
    Locked,
    OutOfFocus,
}

/** The phone-or-computer side of the camera's pairing menu that a connection uses. */
enum class ConnectionOptions {
    SmartDevice,
    Computer,
}

enum class ConnectionState5 {
    Disconnected,
    Scanning,
    Connecting,
    Connected,
    Degraded,
    Error,
}

/** What discovery knows of an endpoint's reachability. */
enum class EndpointStatus {
    Discovered,
    Probing,
    Reachable,
    Unreachable,
    Lost,
}

/** The special shooting runs the camera can take. */
enum class ScanMode {
    Interval,
    FocusShift,
    PixelShift,
}

/** Which media a gallery query selects; GalleryIndex reads it by ordinal. */
enum class CategoryFilter {
    All,
    Images,
    Videos,
    StandardImages,
    RawImages,
    StandardVideos,
    RawVideos,
}

enum class SortOrder {
    NewestFirst,
    OldestFirst,
}
