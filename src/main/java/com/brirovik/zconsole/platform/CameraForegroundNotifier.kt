/*
 * Keeps a camera-connection foreground service and its transfer notification in step with the
 * latest connection state, and calls CameraConnectionForegroundService only when the normalized
 * state changes. update stops the service on disconnect, starts it on the first connected state,
 * and after that only refreshes the notification. close resets all tracking, while
 * finishTransferNotification clears the transfer fields of the remembered state.
 */
package com.brirovik.zconsole.platform

import android.content.Context
import android.util.Log
import unnamed.CameraConnectionForegroundState

class CameraForegroundNotifier(private val context: Context) {
    private var started = false
    private var lastState: CameraConnectionForegroundState? = null
    private var lastLoggedTransferActive = false

    fun update(state: CameraConnectionForegroundState) {
        val effectiveState = normalizedForNotification(state)
        // Equal normalized states skip every service call, including repeats and progress moves
        // smaller than one step out of 200.
        if (effectiveState == lastState) return
        lastState = effectiveState
        // Logs only when transferActive flips, not on each progress change.
        if (effectiveState.transferActive != lastLoggedTransferActive) {
            lastLoggedTransferActive = effectiveState.transferActive
            Log.d(TAG, "Transfer notification active=${effectiveState.transferActive} filename=${effectiveState.filename}")
        }

        // started is cleared even if stopping fails, so the next connect goes through
        // startForegroundService again.
        if (!effectiveState.connected) {
            CameraConnectionForegroundService.Companion.cancelTransferNotification(context)
            if (started) {
                runCatching { CameraConnectionForegroundService.Companion.stop(context) }
                    .onFailure { Log.w(TAG, "Unable to stop camera foreground notification", it) }
            }
            started = false
            return
        }

        runCatching {
            if (started) {
                CameraConnectionForegroundService.Companion.updateTransferNotification(context, effectiveState)
            } else {
                context.startForegroundService(CameraConnectionForegroundService.Companion.updateIntent(context, effectiveState))
                // If startForegroundService throws, started stays false; since lastState is
                // already set, only a later changed state retries the start.
                started = true
            }
        }.onFailure {
            Log.w(TAG, "Unable to update camera foreground notification", it)
        }
    }

    // Scales transfer progress to a fixed range so small byte changes don't cause a new notification
    private fun normalizedForNotification(state: CameraConnectionForegroundState): CameraConnectionForegroundState {
        if (!state.transferActive) return state
        val total = state.totalBytes
        if (total <= 0L) return state
        // Example: 3,000 of 12,000 bytes gives 3000 * 200 / 12000 = 50, stored as 50 of 200;
        // negative counts become 0 and overshoot is capped at 200.
        val progress = (state.bytesTransferred.coerceAtLeast(0L) * PROGRESS_GRANULARITY / total)
            .coerceIn(0L, PROGRESS_GRANULARITY)
        return state.copy(bytesTransferred = progress, totalBytes = PROGRESS_GRANULARITY)
    }

    fun close() {
        if (started) {
            runCatching { CameraConnectionForegroundService.Companion.stop(context) }
                .onFailure { Log.w(TAG, "Unable to stop camera foreground notification", it) }
        }
        started = false
        // With no remembered state, the next update counts as a change even if it repeats the old
        // state.
        lastState = null
        lastLoggedTransferActive = false
        CameraConnectionForegroundService.Companion.cancelTransferNotification(context)
    }

    fun finishTransferNotification() {
        CameraConnectionForegroundService.Companion.cancelTransferNotification(context)
        val state = lastState ?: return
        lastState = state.copy(
            transferActive = false,
            filename = null,
            bytesTransferred = 0,
            totalBytes = 0,
        )
        lastLoggedTransferActive = false
        Log.d(TAG, "Transfer notification force-cancelled")
    }

    val isStarted: Boolean
        get() = started

    private companion object {
        const val TAG = "ZConsoleForeground"
        const val PROGRESS_GRANULARITY = 200L
    }
}
