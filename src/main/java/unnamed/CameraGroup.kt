package unnamed

import java.util.concurrent.ConcurrentHashMap

/**
 * The group state CameraGroupManager produces for the Dart side.
 */
typealias CameraGroupInfo = CameraGroupSnapshot

/**
 * One configured camera group: id holds the group name, displayName the 1-8 character name the
 * cameras see, device the heartbeat that announces the group.
 */
class CameraGroup(val groupId: String, val id: String, val displayName: String, val device: NkDevice) {
    val cameras = ConcurrentHashMap<String, GroupMember>()
    val tasks: ConcurrentHashMap<String, GroupMember> get() = cameras

    @Volatile
    var synchronizing = false

    fun snapshot(): CameraGroupInfo = CameraGroupSnapshot(
        groupId,
        synchronizing,
        ArrayList(cameras.values.sortedBy { it.info.id }.map {
            AndroidCameraGroupMemberSnapshot(it.info.id, it.state, it.info.modelName, it.info.serialNumber, it.lastError)
        }),
    )
}
