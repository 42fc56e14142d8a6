package unnamed

import kotlinx.coroutines.delay

private class ConnectionWatchdog(private val variant: Int, private val owner: CameraEngine) {
    suspend fun run() {
        when (variant) {
            0 -> {
                // Cancellation during this wait skips the disconnect handling.
                delay(4500)
                owner.handleUsbDisconnect()
            }
            1 -> {
                // Short debounce, so property codes arriving together are synced in one pass.
                delay(120)
                val lock = owner.propertyEventJob
                lock.lock()
                try {
                    val refresh = owner.eventRefreshPending
                    owner.eventRefreshPending = false
                    val dirty: Set<String>
                    synchronized(owner.pendingPropertyLock) {
                        // Snapshot and clear under the lock; codes added afterwards wait for the
                        // next run.
                        dirty = CollectionUtils.toSet(owner.pendingPropertyCodes)
                        owner.pendingPropertyCodes.clear()
                    }
                    owner.syncDescriptors(refresh, dirty)
                } finally {
                    // Released in finally so a failing sync cannot leave the lock held.
                    lock.unlock(null)
                }
            }
            2 -> {
                val tm = owner.transferManager
                val lock = owner.propertyEventJob
                val sessionState = owner.session
                // Resynchronise periodically for as long as the session stays active
                while (sessionState.getSessionState().active) {
                    // 1000 ms when slow polling is set, otherwise 800 ms.
                    val interval = if (sessionState.getSessionState().slowPolling) 1000L else 800L
                    delay(interval)
                    if (!sessionState.getSessionState().active) break
                    if (!owner.getState().busy && !ContinuationRunner.excludedKinds.contains(tm.currentInfo().kind)) {
                        sessionState.getSessionState()
                        sessionState.getSessionState()
                        sessionState.getSessionState()
                        lock.lock()
                        try {
                            // Conditions are checked again after taking the lock, since they may
                            // change while waiting for it.
                            if (sessionState.getSessionState().active && !owner.getState().busy && !ContinuationRunner.excludedKinds.contains(tm.currentInfo().kind)) {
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
                owner.commandBuffer.send(UnitValue.INSTANCE)
            }
        }
    }
}
