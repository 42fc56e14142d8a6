/*
 * Runs background jobs for a CameraEngine, chosen by variant. Variant 0 handles a USB disconnect
 * after a delay, 1 runs a one-shot sync of pending properties, 2 resyncs periodically while remote
 * control stays enabled, and any other value reconnects USB and then signals the command buffer.
 * Both sync paths hold propertySyncLock around syncDescriptors, so only one of those syncs runs at
 * a time.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** The transfer states in which the background property syncs wait. */
internal val activeTransferStates = setOf(RawTransferState.PREPARING, RawTransferState.TRANSFERRING, RawTransferState.CANCELLING)

/** Keeps the background property syncs apart: one runs at a time. */
private val propertySyncLock = CoroutineMutex()

internal class ConnectionWatchdog(private val variant: Int, private val owner: CameraEngine) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        when (variant) {
            0 -> {
                delay(4500)
                owner.handleUsbDisconnect()
            }
            1 -> {
                // The short wait lets more property changes pile up, so one sync can cover them
                // all.
                delay(120)
                val lock = propertySyncLock
                lock.lock()
                try {
                    val refresh = owner.eventRefreshPending
                    owner.eventRefreshPending = false
                    val dirty: Set<Int>
                    // The codes are copied and cleared under pendingPropertyLock, so no code added
                    // during the swap is lost or synced twice.
                    synchronized(owner.pendingPropertyLock) {
                        dirty = owner.pendingPropertyCodes.toSet()
                        owner.pendingPropertyCodes.clear()
                    }
                    owner.syncDescriptors(refresh, dirty)
                } finally {
                    lock.unlock(null)
                }
            }
            2 -> {
                val tm = owner.transferState
                val lock = propertySyncLock
                val sessionState = owner.session
                // Resynchronise periodically for as long as the session stays active
                while (sessionState.getSessionState().isRemoteControlEnabled) {
                    // PTP/IP sessions are polled every 1000 ms and other sessions every 800 ms.
                    val interval = if (sessionState.getSessionState().isPtpIpSession) 1000L else 800L
                    delay(interval)
                    // This re-check after the delay stops a sync from running for a session that
                    // ended while the job was waiting.
                    if (!sessionState.getSessionState().isRemoteControlEnabled) break
                    if (!owner.getState().isBusy && tm.value.state !in activeTransferStates) {
                        sessionState.getSessionState()
                        sessionState.getSessionState()
                        sessionState.getSessionState()
                        lock.lock()
                        try {
                            // The conditions are checked again after taking the lock, because a
                            // busy state or a transfer may have begun while the lock was held
                            // elsewhere.
                            if (sessionState.getSessionState().isRemoteControlEnabled && !owner.getState().isBusy && tm.value.state !in activeTransferStates) {
                                owner.syncDescriptors(false)
                            }
                        } finally {
                            lock.unlock(null)
                        }
                    }
                }
            }
            else -> {
                owner.reconnectUsb()
                // Sends a unit value into the command buffer once the reconnect call returns.
                owner.commandBuffer.send(UnitValue.INSTANCE)
            }
        }
    }
}
