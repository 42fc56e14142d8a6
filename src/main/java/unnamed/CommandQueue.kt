package unnamed

import android.os.SystemClock

/**
 * The controller's view of what the camera is busy with: whether a movie is recording, when the
 * recording started or stopped, and the command queue that resetState clears. version grows with
 * every change of the recording state.
 */
class CommandQueue(val clock: Clock = Clock { SystemClock.elapsedRealtime() }) {
    @Volatile
    var version: Int = 0
    var recording: Boolean = false
    var recordingStartedAt: Long? = null
    var recordingStoppedAt: Long? = null
    var mismatchCount: Int = 0
    var lastError: String? = null
    var retryCount: Int = 0
    var busy: Boolean = false
    var currentCommand: Any? = null
    var pendingCommand: Any? = null
    var queuedCount: Int = 0

    /** Returns true when the state changed from stopped to recording. */
    @Synchronized
    fun markRecording(): Boolean {
        mismatchCount = 0
        if (recording) return false
        recording = true
        recordingStartedAt = clock.now()
        version++
        return true
    }

    /** Returns true when the state changed from recording to stopped. */
    @Synchronized
    fun markStopped(): Boolean {
        mismatchCount = 0
        if (!recording) return false
        recording = false
        recordingStoppedAt = clock.now()
        version++
        return true
    }
}
