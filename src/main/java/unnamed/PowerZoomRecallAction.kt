/*
 * Moves a Power Zoom lens to a stored position at a given speed. It checks speed, capability,
 * recall support and position in that order, and each rejected check logs a warning and returns
 * without sending.
 */
package unnamed

internal class PowerZoomRecallAction(
    private val owner: CameraBridgeMapper,
    private val position: Long,
    private val speed: Long,
) {
    suspend operator fun invoke() {
        if (speed !in 0..10) {
            CameraBridgeLogger.warn("power_zoom.invalid_speed", "Power Zoom speed must be between 0 and 10")
            return
        }
        owner.engine.requireCapability(CommandType.PowerZoom)
        // A missing Power Zoom state counts as no recall support, because only a true flag passes.
        if (owner.engine.getState().powerZoom?.supportsRecall != true) {
            CameraBridgeLogger.warn("power_zoom.position_not_supported", "The mounted Power Zoom lens does not support position recall")
            return
        }
        // Position must fit an unsigned 32-bit value: 4294967295 passes, while 4294967296 or -1 is
        // rejected.
        if (position !in 0..UInt.MAX_VALUE.toLong()) {
            CameraBridgeLogger.warn("power_zoom.invalid_position", "Power Zoom position is outside the UInt32 range")
            return
        }
        val value = speed.toInt()
        if (value !in 0..10) {
            CameraBridgeLogger.warn("power_zoom.invalid_speed", "Power Zoom speed must be between 0 and 10")
            return
        }
        // SnapshotSender takes the session's queue itself for the recall.
        owner.engine.runTransferStep("power_zoom.recalling") { SnapshotSender(owner.engine, position, value)() }
    }
}
