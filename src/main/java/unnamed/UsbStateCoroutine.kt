package unnamed

import android.hardware.usb.UsbDevice
import kotlin.coroutines.Continuation

/** The controller this property holder runs its commands on. */
internal val CameraPropertyController.executor: CameraController2 get() = executorProvider as CameraController2

/** The queue that runs this property holder's suspend blocks one at a time. */
internal val CameraPropertyController.propertyScheduler: PlatformChannelHandler
    get() = repositoryProvider as PlatformChannelHandler

/** The transport of the session: USB or PTP/IP. */
internal var CameraPropertyController.protocol: CameraProtocol?
    get() = ioDispatcherProvider as CameraProtocol?
    set(value) { ioDispatcherProvider = value }

/** The system name of the USB camera the session runs on, or null. */
internal var CameraPropertyController.connectedDeviceName: String?
    get() = cacheProvider as String?
    set(value) { cacheProvider = value }

/** The network channel of a PTP/IP session; null on USB. */
internal var CameraPropertyController.pendingWifiSsid: CameraType?
    get() = uiDispatcherProvider as CameraType?
    set(value) { uiDispatcherProvider = value }

/** The member's native link, under a name Java can write (`native` is a Java keyword). */
var GroupMember.nativeLink: NkSdk?
    get() = native
    set(value) { native = value }

/**
 * The executor is read once, so the scheduler and the active session passed to it come from the
 * same executor.
 */
suspend fun CameraPropertyController.scheduleList(list: ArrayList<Any>): Any? {
    val executor = executor
    return executor.scheduler.deleteObjects(executor.getActiveSession(), list as ArrayList<Coordinate>)
}

suspend fun CameraEngine.scheduleListOnSession(list: ArrayList<Any>): Any? {
    val s = session
    // The session is read once, so the scheduled block works on the same session even if the
    // property changes meanwhile.
    return s.propertyScheduler.runSuspending {
        s.scheduleList(list)
    }
}

suspend fun CameraEngine.sendSettingData(data: ByteArray) {
    val s = session
    s.propertyScheduler.runSuspending {
        s.sendSettingData(data)
    }
}

suspend fun CameraPropertyController.sendSettingData(data: ByteArray) {
    executor.sendCameraSettingData(data)
}

suspend fun CameraEngine.setDateTime(value: String) {
    val s = session
    s.propertyScheduler.runSuspending {
        s.setDateTime(value)
    }
}

suspend fun CameraPropertyController.setDateTime(value: String) {
    executor.setCameraDateTime(value)
}

suspend fun CameraController2.queryStorage(session: NikonPtpSession): Any? {
    return queryStorageIds(session)
}

suspend fun CameraPropertyController.connectUsbDevice(device: UsbDevice) {
    protocol = CameraProtocol.Usb
    pendingWifiSsid = null
    // If opening the transport throws, the previous device name is kept, but the protocol is
    // already set to USB.
    executor.openUsbTransport(device)
    connectedDeviceName = device.deviceName
}

suspend fun CameraPropertyController.applyPictureSettings(settings: CameraInfo2): Any? {
    return executor.applyIptcSettings(settings)
}

/**
 * The suspend block that PtpIpTransfer hands GalleryIndex.refreshIndex to read the storage ids
 * (kind 3, the only kind queued): queryStorage on the given session.
 */
class UsbStateCoroutine(
    private val controller: CameraController2,
    private val session: NikonPtpSession,
) : suspend () -> List<Coordinate> {
    constructor(controller: CameraController2, session: NikonPtpSession, completion: Continuation<*>?, kind: Int) :
        this(controller, session)

    override suspend fun invoke(): List<Coordinate> = controller.queryStorageIds(session)
}
