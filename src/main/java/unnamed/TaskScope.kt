package unnamed

/** The coroutine scope a task body runs in. */
typealias TaskScope = kotlinx.coroutines.CoroutineScope
