/*
 * Provides three suspend steps for the camera group: a direct hand-off to
 * CameraGroupManager.connectCamera, re-emitting a ChannelFlow's produced channel into a collector,
 * and a once-per-second UDP heartbeat. The heartbeat loops until its scope stops being active. It
 * reports each send failure through the triple's callback instead of stopping.
 */
package unnamed

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.isActive
import unnamed.CommonUtils.buildGroupTimestampBytes

/**
 * Suspend helpers for the camera group: connecting a member, the group heartbeat, and collecting
 * a channel flow.
 */
object StringsForCameraTransport {
    suspend fun connectCameraMember(
        manager: CameraGroupManager,
        group: CameraGroup,
        member: GroupMember
    ) {
        manager.connectCamera(group, member)
    }

    @OptIn(InternalCoroutinesApi::class)
    suspend fun <T> collectFlow(
        scope: CoroutineScope,
        collector: FlowCollector<T>,
        flow: ChannelFlow<T>
    ) {
        // produceImpl is an internal coroutines API, hence the opt-in. The channel is produced in
        // the given scope, and emitAll drains it into the collector until it closes.
        collector.emitAll(flow.produceImpl(scope))
    }

    suspend fun heartbeatLoop(
        scope: CoroutineScope,
        group: Triple<String, String, (String) -> Unit>,
        socket: DatagramSocket
    ) {
        while (scope.isActive) {
            // runCatching keeps one failed send or address lookup from ending the loop, so the
            // next attempt still follows the delay. The payload is rebuilt from group.first and
            // group.second on every pass.
            runCatching {
                val payload = buildGroupTimestampBytes(group.first, group.second)
                socket.send(DatagramPacket(payload, payload.size, InetAddress.getByName(CameraAddresses.resolve("255.255.255.255")), 15740))
            }.exceptionOrNull()?.let { group.third("Group heartbeat failed: ${it.message}") }
            delay(1_000)
        }
    }
}
