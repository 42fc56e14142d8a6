package unnamed

import android.net.Network
import kotlinx.coroutines.CoroutineScope

/**
 * The automatic connect that scheduleAutomaticConnect launches: the manager's ConnectionRecovery
 * under the given reason and network.
 */
internal class AutoConnectTask(
    private val manager: CameraConnectionManager,
    private val reason: String,
    private val network: Network?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ConnectionRecovery(manager, reason, network).run()
}
