package unnamed

// The parts of the engine snapshot (AndroidCameraEngineSnapshot) that the bridge turns into the
// channel's records: a capability's support, the exposure values and the power-zoom lens.

/** How far the camera supports one capability, with the reason when it does not. */
data class CapabilityStatus(
    @JvmField val type: CapabilityId,
    @JvmField val supportLevel: SupportLevel,
    @JvmField val reason: String? = null,
) {
    /** The snapshot's form: bit 4 of defaults leaves the reason unset. */
    constructor(type: CapabilityId, supportLevel: SupportLevel, reason: String?, defaults: Int) :
        this(type, supportLevel, if (defaults and 4 != 0) null else reason)
}

/** The exposure values as the camera shows them; "--" while unknown. */
data class ExposureSettings(
    @JvmField val shutter: String,
    @JvmField val aperture: String,
    @JvmField val iso: String,
    @JvmField val whiteBalance: String,
)

/** The attached power-zoom lens: its class, whether it recalls a stored position, and where it stands. */
data class PowerZoomState(
    @JvmField val lensClass: String,
    @JvmField val supportsRecall: Boolean,
    @JvmField val focalLengthText: String? = null,
    @JvmField val position: Long? = null,
    @JvmField val lensId: Long? = null,
)
