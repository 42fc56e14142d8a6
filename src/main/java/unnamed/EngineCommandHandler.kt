package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Collects what the engine's command reader emits. Kind 0: each engine snapshot goes to the manager. */
internal class EngineCommandHandler(
    val kind: Int,
    private val manager: CameraConnectionManager,
) : FlowCollector<AndroidCameraEngineSnapshot> {
    override suspend fun emit(value: AndroidCameraEngineSnapshot) {
        if (kind == 0) manager.handleEngineSnapshot(value)
    }
}
