/*
 * Runs a RetryDelayStep for the owner's session through its repository provider, passing the
 * timeout truncated to Int and the mode.
 */
package unnamed

internal class SnapshotSender(
    private val owner: CameraEngine,
    private val timeoutMillis: Long,
    private val mode: Int,
) {
    suspend operator fun invoke() {
        val session = owner.session
        val timeoutMs = timeoutMillis.toInt()
        (session.repositoryProvider as PlatformChannelHandler).runSuspending(
            RetryDelayStep(session, timeoutMs, mode, null, 0),
        )
    }
}
