package unnamed

import android.util.Log
import java.util.concurrent.Executor

/** Runs each task on executor; a task that throws is logged and the thread goes on (kind 1). */
class TaskExecutor(@JvmField val kind: Int, private val executor: Executor) : Executor {
    override fun execute(command: Runnable) {
        executor.execute {
            try {
                command.run()
            } catch (e: Exception) {
                Log.e("TaskExecutor", "Background execution failure.", e)
            }
        }
    }
}
