package unnamed

/**
 * What coordinates a camera group's members: each member's own step of a group-wide operation
 * runs through processMember, one coroutine per member.
 */
interface GroupCoordinator {
    suspend fun processMember(member: GroupMember)
}
