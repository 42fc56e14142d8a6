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
