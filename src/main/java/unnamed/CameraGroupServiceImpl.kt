/*
 * Bridges platform-channel camera-group calls to a CameraGroupManager, running each on a
 * main-thread coroutine scope and answering through callbacks. Most calls go through
 * launchSnapshot, which runs a manager command, converts the resulting CameraGroupSnapshot and its
 * members into platform types, and turns any thrown exception into a FlutterError with a group.*
 * code. removeCameraGroup follows the same pattern but reports only success or failure. close
 * disconnects all cameras before cancelling the scope, after which no further launched work runs.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Android adapter for native camera-group workflow contracts.
 */
class CameraGroupServiceImpl(private val manager: CameraGroupManager) : CameraGroupService {
    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope; Main.immediate runs
     * work on the main thread without re-dispatching when already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun close() {
        // Cancelling happens inside the launched coroutine so disconnectAll finishes first;
        // cancelling from outside could stop it before it completes.
        scope.launch {
            manager.disconnectAll()
            scope.cancel()
        }
    }

    // Runs the command on the scope and reports its snapshot, or the failure as a FlutterError.
    private fun launchSnapshot(
        command: suspend () -> CameraGroupSnapshot,
        callback: (Result<PlatformCameraGroupSnapshot?>) -> Unit,
    ) {
        scope.launch {
            // Conversion runs inside runCatching too, so a member snapshot that is not an
            // AndroidCameraGroupMemberSnapshot fails its cast and is reported as group.unexpected.
            val result = runCatching {
                command().toPlatform()
            }
            callback(result.fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(it.toFlutterError()) }))
        }
    }

    override fun configureCameraGroup(
        groupId: String,
        displayName: String,
        groupValue: String,
        members: List<PlatformCameraGroupMember>,
        callback: (Result<PlatformCameraGroupSnapshot?>) -> Unit,
    ) {
        launchSnapshot(
            command = {
                manager.configureGroup(groupId, displayName, groupValue, ArrayList(members.map { it.toNative() }))
            },
            callback = callback,
        )
    }

    override fun connectCameraGroup(groupId: String, callback: (Result<PlatformCameraGroupSnapshot?>) -> Unit) {
        launchSnapshot({ manager.connectGroup(groupId) }, callback)
    }

    override fun connectCameraGroupMember(groupId: String, memberId: String, callback: (Result<PlatformCameraGroupSnapshot?>) -> Unit) {
        launchSnapshot({ manager.connectMember(groupId, memberId) }, callback)
    }

    override fun disconnectCameraGroup(groupId: String, callback: (Result<PlatformCameraGroupSnapshot?>) -> Unit) {
        launchSnapshot({ manager.disconnectGroup(groupId) }, callback)
    }

    override fun disconnectCameraGroupMember(groupId: String, memberId: String, callback: (Result<PlatformCameraGroupSnapshot?>) -> Unit) {
        launchSnapshot({ manager.disconnectMember(groupId, memberId) }, callback)
    }

    override fun getCameraGroupSnapshot(groupId: String, callback: (Result<PlatformCameraGroupSnapshot?>) -> Unit) {
        launchSnapshot({ manager.requireGroup(groupId).snapshot() }, callback)
    }

    override fun removeCameraGroup(groupId: String, callback: (Result<Unit>) -> Unit) {
        scope.launch {
            // removeGroup's return value is discarded; success is reported as Unit.
            val result = runCatching { manager.removeGroup(groupId) }
            callback(result.fold(onSuccess = { Result.success(Unit) }, onFailure = { Result.failure(it.toFlutterError()) }))
        }
    }

    override fun synchronizedCameraGroupCapture(groupId: String, callback: (Result<PlatformCameraGroupSnapshot?>) -> Unit) {
        launchSnapshot({ manager.releaseSynchronized(groupId) }, callback)
    }

    private fun Throwable.toFlutterError(): FlutterError {
        // Example: IllegalStateException("busy") becomes FlutterError("group.invalid_state",
        // "busy", "IllegalStateException"); subclasses such as NumberFormatException fall under
        // group.invalid_configuration.
        val code = when (this) {
            is IllegalArgumentException -> "group.invalid_configuration"
            is IllegalStateException -> "group.invalid_state"
            else -> "group.unexpected"
        }
        // Without a message, toString supplies the text, which is then the exception's class name.
        return FlutterError(code, message ?: toString(), javaClass.simpleName)
    }

    private fun PlatformCameraGroupMember.toNative() = CameraInfo(id, ipAddress, modelName, serialNumber, macAddress)

    private fun CameraGroupSnapshot.toPlatform() = PlatformCameraGroupSnapshot(
        groupId = groupId,
        isBusy = isBusy,
        members = members.map { (it as AndroidCameraGroupMemberSnapshot).toPlatform() },
    )

    private fun AndroidCameraGroupMemberSnapshot.toPlatform() = CameraGroupMemberSnapshot(
        id = id,
        state = state.toPlatform(),
        modelName = modelName,
        serialNumber = serialNumber,
        errorCode = errorCode,
    )

    /**
     * As an expression this when must cover every ConnectionState3 case, so a new state will not
     * compile until it is mapped here.
     */
    private fun ConnectionState3.toPlatform() = when (this) {
        ConnectionState3.Disconnected -> PlatformConnectionState.DISCONNECTED
        ConnectionState3.Connecting -> PlatformConnectionState.CONNECTING
        ConnectionState3.Connected -> PlatformConnectionState.CONNECTED
        ConnectionState3.Busy -> PlatformConnectionState.BUSY
        ConnectionState3.Failed -> PlatformConnectionState.FAILED
    }

}
