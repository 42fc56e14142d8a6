/*
 * Forwards each foreground connection state unchanged to the camera foreground notifier.
 */
package unnamed

import com.brirovik.zconsole.platform.CameraForegroundNotifier

private class TransferStateUpdater(
    private val notifier: CameraForegroundNotifier,
) {
    suspend operator fun invoke(state: CameraConnectionForegroundState) {
        notifier.update(state)
    }
}
