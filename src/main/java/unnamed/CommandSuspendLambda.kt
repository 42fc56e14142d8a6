package unnamed

// One suspend body shared by several captured calls; kind selects which call runs.
class CommandSuspendLambda(
    private val target: Any,
    private val kind: Int,
) : suspend () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): Any? =
        when (kind) {
            // Kinds 0–3 read fixed device properties. Any other kind expects target to be a
            // suspend function and calls it.
            0 -> (target as NikonPtpSession).getDevicePropDesc(53362)
            1 -> (target as NikonPtpSession).getDevicePropDesc(53331)
            2 -> (target as NikonPtpSession).getDevicePropDesc(53363)
            3 -> (target as NikonPtpSession).getDevicePropDesc(53344)
            else -> (target as suspend () -> Any?).invoke()
        }
}
