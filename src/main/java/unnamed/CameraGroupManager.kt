/*
 * Keeps named groups of networked cameras in a concurrent map keyed by group id, each group
 * holding one shared NkDevice and a map of members. configureGroup validates and stores the
 * membership, and the connect, disconnect and release calls then act on that stored state through
 * requireGroup, so a group must be configured first. Group-wide operations set the group's
 * synchronizing flag while they run, so connection-lost and session-closed callbacks do not mark
 * members Disconnected mid-operation. The connect and disconnect calls stop the device when no
 * member is left in use.
 */
package unnamed

import android.content.Context
import android.provider.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import unnamed.CameraGroup as GroupState
import unnamed.CommonUtils.isConnected as isInUse
import unnamed.CommonUtils.mapErrorToKey as describeError
import unnamed.ConnectionState3 as ConnectionState

class CameraGroupManager(context: Context, val logger: Logger2) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Six bytes derived from the package name and ANDROID_ID, used when a member has no usable MAC address
    private val fallbackMac = run {
        val appContext = context.applicationContext
        val androidId = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
            ?: appContext.packageName
        // The name is the package name and ANDROID_ID joined by a colon, with the package name
        // used again when ANDROID_ID is null, so the same inputs always give the same six bytes.
        val uuid = UUID.nameUUIDFromBytes("${appContext.packageName}:$androidId".toByteArray())
        val rawLongs = longArrayOf(uuid.mostSignificantBits, uuid.leastSignificantBits)
        val bytes = ByteArray(rawLongs.size * 8)
        // Each long is written low byte first: mostSignificantBits fills indexes 0-7, then
        // leastSignificantBits fills 8-15.
        rawLongs.forEachIndexed { wordIndex, value ->
            var current = value
            repeat(8) { byteIndex ->
                bytes[wordIndex * 8 + byteIndex] = (current and 0xFF).toByte()
                current = current ushr 8
            }
        }
        val mac = ByteArray(6)
        // The 16 bytes are XOR-folded into 6, with byte i going into slot i % 6, so slot 0
        // combines bytes 0, 6 and 12 while slot 4 combines only bytes 4 and 10.
        bytes.forEachIndexed { index, value -> mac[index % mac.size] = (mac[index % mac.size].toInt() xor value.toInt()).toByte() }
        mac
    }
    private val groups = ConcurrentHashMap<String, GroupState>()

    /**
     * All input is validated before stored state is touched, so a rejected call leaves any
     * existing group unchanged.
     */
    suspend fun configureGroup(groupId: String, groupName: String, swmName: String, members: ArrayList<CameraInfo>): CameraGroupInfo {
        if (groupId.isBlank()) throw IllegalArgumentException("Group id is required")
        val groupSwmName = swmName.trim()
        // The trimmed swmName must have 1 to 8 characters, each with a code up to 0x7F; for
        // example "  CAM1 " passes as "CAM1", while a nine-letter name fails.
        if (groupSwmName.isEmpty() || groupSwmName.length > 8 || groupSwmName.any { it.code > 0x7F }) throw IllegalArgumentException("Nikon group name must contain 1-8 ASCII characters")
        if (members.isEmpty() || members.size > 9) throw IllegalArgumentException("A group must contain 1-9 cameras")
        // Duplicates are found by comparing counts: ids a, b, a give 2 distinct against 3 members
        // and throw. This runs before the blank-id check, so two blank ids fail here.
        if (members.map { it.id }.distinct().count() != members.size) throw IllegalArgumentException("Camera member ids must be unique")
        val normalizedMembers = members.map { info ->
            if (info.id.isBlank()) {
                throw IllegalArgumentException("Camera member id is required")
            }
            if (info.ipAddress.isBlank()) {
                throw IllegalArgumentException("Camera IP address is required")
            }
            // Only ipAddress is trimmed; the change check below compares this trimmed value with
            // the stored one.
            info.copy(ipAddress = info.ipAddress.trim())
        }

        // A group whose names changed is torn down and rebuilt
        val existingState = groups[groupId]
        // Both names are compared after trimming, so a difference only in surrounding whitespace
        // does not count as a change.
        val settingsChanged = existingState != null &&
            (existingState.displayName != swmName.trim() || existingState.id != groupName.trim())
        if (existingState != null && settingsChanged) {
            // Members are disconnected first, then the old device is stopped and its scope
            // cancelled under its own lock, because the replacement state is built with a new
            // NkDevice.
            disconnectGroup(groupId)
            val device = existingState.device
            synchronized(device) {
                device.stop()
                device.scope.cancel()
            }
        }
        val currentState = if (settingsChanged || existingState == null) {
            GroupState(
                groupId,
                groupName.trim(),
                swmName.trim(),
                NkDevice(swmName.trim(), groupName.trim(), logger),
            )
        } else {
            existingState
        }

        val memberIds = normalizedMembers.map { it.id }.toSet()
        currentState.cameras.values.toList().forEach { member ->
            if (member.info.id !in memberIds) disconnectCamera(member)
        }
        // retainAll on the key view drops the members that were disconnected just above from the
        // map.
        currentState.cameras.keys.retainAll(memberIds)

        normalizedMembers.forEach { info ->
            val existing = currentState.cameras[info.id]
            // Any difference in address or assignedPort disconnects and replaces the member.
            // Otherwise the live connection is kept and only info is swapped in.
            if (existing == null || existing.info.ipAddress != info.ipAddress || existing.info.assignedPort != info.assignedPort) {
                existing?.let { disconnectCamera(it) }
                currentState.cameras[info.id] = GroupMember(info)
            } else {
                existing.info = info
            }
        }
        groups[groupId] = currentState
        return currentState.snapshot()
    }

    suspend fun connectGroup(groupId: String): CameraGroupInfo {
        val group = requireGroup(groupId)
        group.synchronizing = true
        group.device.start()
        delay(500)
        // Members connect in parallel. connectCamera catches failures of connect and initialize,
        // so a failing camera marks only its own member Failed. The finally block clears
        // synchronizing and stops the device if no member ended up in use.
        try {
            coroutineScope {
                group.cameras.values.map { member -> async { connectCamera(group, member) } }.awaitAll()
            }
        } finally {
            group.synchronizing = false
            if (group.cameras.values.none { isInUse(it.state) }) group.device.stop()
        }
        return group.snapshot()
    }

    /**
     * Follows the same sequence as connectGroup for a single member; an unknown memberId fails
     * before the device is started.
     */
    suspend fun connectMember(groupId: String, memberId: String): CameraGroupInfo {
        val group = requireGroup(groupId)
        val member = group.cameras[memberId] ?: error("Camera group member is not configured")
        group.synchronizing = true
        group.device.start()
        delay(500)
        try {
            connectCamera(group, member)
        } finally {
            group.synchronizing = false
            if (group.cameras.values.none { isInUse(it.state) }) group.device.stop()
        }
        return group.snapshot()
    }

    suspend fun connectCamera(group: GroupState, member: GroupMember) {
        // A connected member that has a camera is left alone; any other member is torn down first,
        // so each attempt starts from nothing.
        if (member.camera != null && member.state == ConnectionState.Connected) return
        disconnectCamera(member)
        member.state = ConnectionState.Connecting
        member.lastError = null
        // The member's MAC address is used only when it holds exactly 12 hex digits
        val macDigits = member.info.assignedPort.filter { it.isLetterOrDigit() }
        val parsedMac = if (macDigits.length == 12 && macDigits.all { it.digitToIntOrNull(16) != null }) {
            ByteArray(6) { index -> macDigits.substring(index * 2, index * 2 + 2).toInt(16).toByte() }
        } else {
            null
        }
        // The parsed MAC, or fallbackMac, is passed along with the group's displayName. The first
        // lambda logs a lost connection and the last forwards messages to logger.
        val nativeCamera = NkSdk(
            member.info.ipAddress,
            15740,
            "",
            false,
            null,
            group.displayName,
            parsedMac ?: fallbackMac,
            {
                logger("Group camera ${member.info.ipAddress} connection lost")
                // Outside a group operation a lost connection marks the member Disconnected;
                // during one, the state is left for the operation itself to settle.
                if (!group.synchronizing) member.state = ConnectionState.Disconnected
            },
            null,
            { message: String -> logger("Group camera ${member.info.ipAddress}: $message") },
        )
        val camera = CameraRef(nativeCamera) {
            logger("Group camera ${member.info.ipAddress} session closed")
            if (!group.synchronizing) member.state = ConnectionState.Disconnected
        }
        // The member's fields are set only after both connect and initialize succeed, so a
        // half-open camera is never shown as Connected.
        try {
            nativeCamera.connect()
            camera.initialize()
            member.native = nativeCamera
            member.camera = camera
            member.state = ConnectionState.Connected
        } catch (e: Throwable) {
            runCatching { camera.disconnect() }
            nativeCamera.scope.cancel()
            member.native = null
            member.camera = null
            member.state = ConnectionState.Failed
            member.lastError = describeError(e, "group.connect_failed")
            logger("Group camera ${member.info.ipAddress} failed: ${e.message}")
        }
    }

    suspend fun disconnectGroup(groupId: String): CameraGroupInfo {
        val group = requireGroup(groupId)
        group.synchronizing = true
        try {
            coroutineScope {
                group.cameras.values.map { member -> async { disconnectCamera(member) } }.awaitAll()
            }
        } finally {
            // The device is stopped whatever the member disconnects do, and synchronizing is
            // cleared only after that.
            group.device.stop()
            group.synchronizing = false
        }
        return group.snapshot()
    }

    suspend fun disconnectMember(groupId: String, memberId: String): CameraGroupInfo {
        val group = requireGroup(groupId)
        val member = group.cameras[memberId] ?: error("Camera group member is not configured")
        disconnectCamera(member)
        // Unlike the group operations this does not set synchronizing; the device stops only when
        // no member is left in use.
        if (group.cameras.values.none { isInUse(it.state) }) group.device.stop()
        return group.snapshot()
    }

    /**
     * References are cleared before disconnecting, so a second call finds nulls and only resets
     * state. The member ends Disconnected with no lastError even when disconnect throws, because
     * runCatching absorbs the error.
     */
    suspend fun disconnectCamera(member: GroupMember) {
        val nativeCamera = member.native
        val camera = member.camera
        member.native = null
        member.camera = null
        runCatching { camera?.disconnect() }
        if (nativeCamera != null) nativeCamera.scope.cancel()
        member.state = ConnectionState.Disconnected
        member.lastError = null
    }

    suspend fun removeGroup(groupId: String) {
        val group = groups[groupId] ?: return
        disconnectGroup(groupId)
        // The two-argument remove deletes the entry only if it still maps to this same state
        // object.
        groups.remove(groupId, group)
        val device = group.device
        synchronized(device) {
            device.stop()
            device.scope.cancel()
        }
    }

    suspend fun disconnectAll() {
        // Each group is removed inside runCatching, so one failure does not stop the rest. The
        // manager's scope is cancelled last.
        groups.keys.toList().forEach { runCatching { removeGroup(it) } }
        scope.cancel()
    }

    /**
     * Throws IllegalStateException for an unknown id; the connect, disconnect and release calls
     * all rely on it.
     */
    fun requireGroup(groupId: String): GroupState = groups[groupId] ?: error("Camera group is not configured")

    /**
     * Only members in state Connected take part: with three members where one is Failed, two are
     * marked Busy and call synchronizedReleaseOn in parallel. The finally block restores Connected
     * where a camera reference remains and Disconnected where it was cleared meanwhile. Members
     * that were not selected are left untouched.
     */
    suspend fun releaseSynchronized(groupId: String): CameraGroupInfo {
        val group = requireGroup(groupId)
        val selected = group.cameras.values.filter {
            it.state == ConnectionState.Connected
        }
        if (selected.isEmpty()) {
            throw IllegalArgumentException("No connected camera is available for synchronized release")
        }
        group.synchronizing = true
        selected.forEach {
            it.state = ConnectionState.Busy
            it.lastError = null
        }
        try {
            coroutineScope {
                selected.map { member -> async { member.camera?.synchronizedReleaseOn() } }.awaitAll()
            }
        } finally {
            selected.forEach {
                it.state = if (it.camera != null) ConnectionState.Connected else ConnectionState.Disconnected
            }
            group.synchronizing = false
        }
        return group.snapshot()
    }
}
