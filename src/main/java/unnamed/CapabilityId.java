package unnamed;

/**
 * The camera features whose support the engine reports, in the order its snapshot lists them.
 */
public enum CapabilityId {
    USB_CONNECTION,
    NETWORK_CONNECTION,
    LIVE_VIEW,
    CAPTURE,
    MOVIE_RECORDING,
    PROPERTY_WRITE,
    TOUCH_FOCUS,
    LIVE_VIEW_TRACKING,
    POWER_ZOOM,
    MEDIA_DOWNLOAD,
    NATIVE_LUT,
    BACKGROUND_SESSION,
    EXTERNAL_DISPLAY;

    public static final EnumList<CapabilityId> ENTRIES = new EnumList<>(values());
}
