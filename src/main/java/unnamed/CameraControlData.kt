package unnamed

/** One camera control as the engine reports it in its snapshot; the bridge sends it to the platform. */
data class CameraControlData(
    val controlId: String,
    val displayName: String,
    val group: ControlGroupType,
    val menuCategory: RawMenuCategory,
    val kind: RawControlKind,
    val displayValue: String,
    val isWritable: Boolean,
    val currentValueToken: String?,
    val options: List<PlatformControlOption>,
    val range: PlatformControlRange?,
    val reasonCode: String?,
)

/**
 * A camera property as a control: its id is the property code in hex, and a value's token is its
 * raw bytes in hex, the form setControlValue matches against the choices. The group comes from
 * the standard PTP property codes; a vendor property falls under OTHER.
 */
fun DevicePropDesc.toControlData(): CameraControlData = CameraControlData(
    controlId = "0x%04X".format(code),
    displayName = name,
    group = when (code) {
        0x5007, 0x500B, 0x500D, 0x500E, 0x500F, 0x5010 -> ControlGroupType.EXPOSURE
        0x5005 -> ControlGroupType.COLOR
        0x500A, 0x501C -> ControlGroupType.FOCUS
        0x5012, 0x5013 -> ControlGroupType.SHOOTING
        0x5003, 0x5004 -> ControlGroupType.IMAGE
        else -> ControlGroupType.OTHER
    },
    menuCategory = category,
    kind = when {
        writableEnum -> RawControlKind.SELECTION
        writableRange -> RawControlKind.RANGE
        else -> RawControlKind.READ_ONLY
    },
    displayValue = value,
    isWritable = settable,
    currentValueToken = raw.toHex(),
    options = choices.map { PlatformControlOption(it.raw.toHex(), it.text) },
    range = range?.let { PlatformControlRange(it.min, it.max, it.step) },
    reasonCode = null,
)

/** The bytes as lowercase hex, two digits each. */
fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
