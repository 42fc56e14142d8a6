package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Collects what the engine's command reader emits. Kind 0: each USB devices-changed signal goes to the manager. */
internal class EngineCommandHandler(
    val kind: Int,
    private val manager: CameraConnectionManager,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (kind == 0) manager.handleUsbDevicesChanged()
    }
}
