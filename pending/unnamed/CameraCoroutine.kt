/*
 * Runs one CameraController2 operation chosen by stateIndex, as a suspend lambda that can be
 * invoked directly or through run. The controller is taken from the host's executorProvider on
 * each run, and some branches also reset provider fields on the host.
 */
package unnamed

import kotlin.coroutines.Continuation

class CameraCoroutine(
    private val host: CameraPropertyController,
    private val stateIndex: Int
) : suspend () -> Any? {
    /**
     * The completion argument is dropped; only host and stateIndex are kept.
     */
    constructor(host: CameraPropertyController, completion: Continuation<*>?, stateIndex: Int) : this(host, stateIndex)

    override suspend fun invoke(): Any? = run()

    /**
     * Any stateIndex outside 0..24, negative included, runs startOrStopLiveView. Branches ending in Unit
     * discard the controller's result; the others return it.
     */
    suspend fun run(): Any? {
        // The cast runs before any branch, so a non-CameraController2 provider throws
        // ClassCastException whatever the stateIndex.
        val ctrl = host.executorProvider as CameraController2
        return when (stateIndex) {
            // Indices 0 and 2 both run triggerAfDrive.
            0 -> { ctrl.triggerAfDrive(); Unit }
            1 -> { ctrl.startBurstCapture(); Unit }
            2 -> { ctrl.triggerAfDrive(); Unit }
            3 -> ctrl.capture()
            4 -> { ctrl.releaseShutterAfterTouchAf(); Unit }
            5 -> { ctrl.refreshContent(); Unit }
            6 -> { ctrl.startAfTracking(); Unit }
            7 -> {
                // Both dispatcher fields change before disconnect is called, so they keep their
                // new values even if disconnect throws.
                host.ioDispatcherProvider = CameraProtocol.Usb
                host.uiDispatcherProvider = null
                ctrl.disconnect()
                // Cleared only after disconnect returns, so a throwing disconnect leaves it
                // set.
                host.cacheProvider = null
                Unit
            }
            8 -> { ctrl.cancelAfDrive(); Unit }
            9 -> { ctrl.endTracking(); Unit }
            10 -> ctrl.exportCameraSettings()
            11 -> ctrl.controlPlay()
            12 -> ctrl.updateCommandList(4)
            13 -> ctrl.setPlayImage()
            14 -> ctrl.getFocusStatus()
            15 -> ctrl.getImageContent()
            16 -> { ctrl.freeConsumers(); Unit }
            17 -> { ctrl.applyPreshot(); Unit }
            18 -> { ctrl.startMovieRecording(); Unit }
            19 -> { ctrl.stopPowerZoom(); Unit }
            20 -> { ctrl.stopMovieRecord(); Unit }
            21 -> ctrl.parseIrContent()
            22 -> { ctrl.encodeShot(); Unit }
            23 -> ctrl.refreshSession()
            24 -> { ctrl.terminateBurstCapture(); Unit }
            else -> { ctrl.startOrStopLiveView(); Unit }
        }
    }
}
