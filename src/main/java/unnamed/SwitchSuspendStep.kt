package unnamed

import kotlinx.coroutines.flow.FlowCollector

// Forwards, for each emitted entry, the value stored under [key] to [downstream].
public class SwitchSuspendStep(
    val downstream: FlowCollector<Any?>,
    val key: NamedKey,
    val variant: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A value that is not Preferences throws ClassCastException.
        downstream.emit((value as Preferences).asMap()[key])
    }
}
