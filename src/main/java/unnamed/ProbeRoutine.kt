/*
 * Runs one of three camera background jobs chosen by kind, with each camera command serialized
 * through the session's property scheduler and failures logged rather than thrown. Kind 0 drives
 * autofocus every 800 ms until the coroutine is cancelled. Kind 1 steps a progressive property
 * cache while remote control is on, and any other kind refreshes storage once and may then emit an
 * event.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

class ProbeRoutine(
    private val host: CameraEngine,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is ignored, and all work happens in run.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        when (kind) {
            0 -> {
                val session = host.session
                while (coroutineContext.isActive) {
                    delay(800L)
                    val result = runCatching {
                        session.propertyScheduler.runSuspending { session.executor.triggerAfDrive() }
                        Unit
                    }
                    result.exceptionOrNull()?.let { error ->
                        MessageFormat.logFailure("AF-ON continuous drive failed: ", error.message, host.logger)
                    }
                }
            }
            1 -> {
                val session = host.session
                delay(250L)
                while (true) {
                    if (session.getSessionState().isRemoteControlEnabled) {
                        val state = host.engineState()
                        // While the engine is closing, a transfer is active or the engine is busy,
                        // the loop waits 200 ms and polls again without taking a step.
                        if (state.closing || host.transferState.value.state in activeTransferStates || host.getState().isBusy) {
                            delay(200L)
                            continue
                        }
                        val ack = runCatching {
                            // For example, steps returning true, true and then false make three
                            // calls with two 75 ms pauses. A thrown error, including a failed
                            // Boolean cast, also ends the loop.
                            session.propertyScheduler.runSuspending { session.executor.updateCommandList(4) } as Boolean
                        }
                        ack.exceptionOrNull()?.let { error ->
                            MessageFormat.logFailure("Progressive property cache stopped: ", error.message, host.logger)
                        }
                        // Keep going only while each step reports more work
                        if (ack.isSuccess && ack.getOrNull() == true) {
                            delay(75L)
                            continue
                        }
                    }
                    break
                }
            }
            else -> {
                val session = host.session
                delay(350L)
                runCatching {
                    session.propertyScheduler.runSuspending { session.executor.refreshCamera(false) }
                    Unit
                }.onFailure { error ->
                    MessageFormat.logFailure("Storage refresh skipped: ", error.message, host.logger)
                }
                // This check follows the refresh whatever its outcome, so the event is emitted
                // even when the refresh failed.
                if (session.getSessionState().isRemoteControlEnabled && !host.engineState().closing) {
                    host.emitEvent("engine.storage_refreshed", null)
                }
            }
        }
    }
}
