/*
 * Starts driving a Power Zoom lens toward wide or tele at a speed from 0 to 10. Any other speed is
 * rejected with a warning.
 */
package unnamed

internal class PowerZoomStartAction(
    private val owner: CameraBridgeMapper,
    private val direction: ZoomDirection,
    private val speed: Long,
) {
    suspend operator fun invoke() {
        if (speed !in 0..10) {
            CameraBridgeLogger.warn("power_zoom.invalid_speed", "Power Zoom speed must be between 0 and 10")
            return
        }
        // The direction reaches the drive call only as a flag, true for tele and false for wide.
        val commandDirection = when (direction) {
            ZoomDirection.WIDE -> PowerZoomDirection.Wide
            ZoomDirection.TELE -> PowerZoomDirection.Tele
        }
        val value = speed.toInt()
        owner.engine.requireCapability(CommandType.PowerZoom)
        if (value !in 0..10) {
            CameraBridgeLogger.warn("power_zoom.invalid_speed", "Power Zoom speed must be between 0 and 10")
            return
        }
        owner.engine.runTransferCommand("power_zoom.driving") {
            // A fresh ConnectionHolder wraps the connection handed to the command block.
            ConnectionHolder().apply { connection = this@runTransferCommand }.powerZoomCoroutine(value, commandDirection == PowerZoomDirection.Tele)
        }
    }
}
