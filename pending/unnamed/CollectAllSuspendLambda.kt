/*
 * Runs every queued task against one shared snapshot value, then marks the run done under a mutex
 * and returns the final value with its hash and the current version.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex

class CollectAllSuspendLambda(
    private val request: ProbeRoutine,
    private val logger: PrefStore,
) : suspend () -> ResultPair {

    override suspend fun invoke(): ResultPair {
        val lock = Mutex()
        val done = BooleanHolder()
        val current = ConnectionHolder()
        current.value = request.readSnapshot(true).value

        // Every pending task gets an editor over the shared value until the run is marked done.
        val editor = SnapshotEditor(lock, done, current, request)
        val tasks = logger.pendingTasks
        if (tasks != null) {
            for (task in tasks) {
                task(editor)
            }
        }
        // Clearing the queue here means a later invoke finds no tasks and skips the loop.
        logger.pendingTasks = null

        lock.lock()
        try {
            // done changes only while the mutex given to the editor is held.
            done.value = true
        } finally {
            lock.unlock(null)
        }

        val value = current.value
        // A null value gives hash 0.
        val hash = value?.hashCode() ?: 0
        val version = request.versionSource().currentVersion()
        return ResultPair(value, hash, version)
    }
}
