package unnamed

/**
 * Coroutine body that hands [startPath] and [outputDir] to [entity].
 */
class RemoteCallAction(
    private val entity: ContextHolder,
    private val startPath: String,
    private val outputDir: String,
) : suspend (TaskScope) -> Unit {

    override suspend fun invoke(scope: TaskScope) {
        // Finishes when [entity] finishes, and its exceptions reach the caller.
        entity.process(startPath, outputDir)
    }

}
