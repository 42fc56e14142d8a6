package unnamed

import android.content.Context
import android.os.SystemClock
import java.util.UUID
import java.util.concurrent.CancellationException
import javax.net.SocketFactory
import kotlinx.coroutines.delay

class CameraController2(
    val context: Context,
    val logger: FunctionDispatcher,
    val transport: SuspendSupplierAdapter,
    val callbacks: CameraStateReceiver,
    val eventQueue: CameraStateReceiver,
    val captureState: CommandQueue,
    val lock: Any,
    val capabilityReader: CameraPropertyController
) {
    var session2: NikonPtpSession? = null
    var host: String? = null
    var port: Int = 0
    var deviceInfo: PtpDeviceInfo? = null
    var sessionId: UUID? = null
    var cameraInfo: PtpDeviceInfo? = null
    var liveViewActive: Boolean = false
    var ready = false
    var properties: List<DevicePropDesc> = emptyList()
    var eventLog: List<PropertyEvent> = emptyList()
    var lastCaptureCompleted = 0L
    var cancelRequested = false
    var exposureValue: Double? = null
    var active: Boolean = false
    var deviceType: CameraType? = null
    var presetList: List<PtpObject> = emptyList()

    suspend fun reconnectWithRetry(
        host: String, port: Int,
        deviceId: UUID, type: CameraType,
        hasPairingMode: Boolean,
        socketFactory: SocketFactory
    ) {
        // Each delay runs before its attempt, so even the first try waits. The Sony schedule
        // sleeps 37 s in all across four attempts.
        val delays = when (type) {
            CameraType.SONY -> longArrayOf(7000, 5000, 10000, 15000)
            CameraType.NIKON -> longArrayOf(1200, 5000, 10000, 15000)
        }

        var lastError: Throwable? = null
        for (index in delays.indices) {
            val delayMs = delays[index]
            delay(delayMs)
            logger.invoke("Reconnecting with full access (pairing flow attempt ${index + 1}/${delays.size}) after ${delayMs}ms delay")
            try {
                val newSession = createConnection(host, port, deviceId, type, socketFactory)
                startWithDefaults(
                    newSession, host, port,
                    null, type,
                    deviceId = deviceId,
                    isNikonFullAccess = hasPairingMode,
                    socketFactory = socketFactory
                )
                // Return on the first attempt that connects and starts. Any failure moves on to
                // the next delay.
                return
            } catch (e: Throwable) {
                lastError = e
                logger.invoke("Reconnect attempt ${index + 1} failed: ${e.message}")
            }
        }
        // Only the last failure reaches the caller. Earlier ones are only logged.
        throw lastError ?: PtpProtocolException("Pairing reconnect failed")
    }

    fun recordEvent(eventName: String, propCode: Short, rawData: List<Any>) {
        val event = PropertyEvent(
            propCode,
            CameraProtocolUtils.eventCodeToName(propCode),
            eventName,
            CommandFormatter.formatList(rawData),
            rawData
        )
        // Locks are taken as lock, then captureState. Other code taking both must use the same
        // order.
        synchronized(lock) {
            synchronized(captureState) {
                when (propCode.toInt()) {
                    -16118 -> captureState.markStarted()
                    -16123 -> captureState.markFinished()
                    -16120 -> {
                        val startedAt = captureState.startedAt
                        // Only finish when nothing is running or it started at least 2 s ago
                        if (!captureState.isStarted || startedAt == null ||
                            (captureState.clock.now() as Number).toLong() - startedAt >= 2000L
                        ) {
                            captureState.markFinished()
                        }
                    }
                }
            }
            // Only the 20 newest events are kept. A new list replaces the old one under the lock.
            eventLog = eventLog.plus(event).takeLast(20)
        }
        // Listeners and the transport are notified outside the locks.
        callbacks.invoke(event)
        transport.signal()
    }

    suspend fun fetchForCommand(propCode: Int) {
        when (propCode) {
            // These codes reload the preset list instead of fetching a property.
            20494, 53670 -> readPresetList()
            else -> fetchForCode(propCode)
        }
    }

    suspend fun refreshDeviceInfo() {
        val sess = getActiveSession()
        logger.invoke("Refreshing GetDeviceInfo")
        cameraInfo = sess.getCameraInfo()
        logger.invoke("Device: ${cameraInfo?.getDeviceName()}")
    }

    suspend fun pollExposureStatus(sess: NikonPtpSession) {
        val cancelEnum = properties.find { it.code == 0xD1A6 }?.bytes?.let { ByteArrays.firstByteOrNull(it) }
        // When property 0xD1A6 starts with byte 1, state is cleared and the camera is not polled.
        if (cancelEnum == 1.toByte()) {
            cancelRequested = false
            exposureValue = null
            return
        }
        val now = SystemClock.elapsedRealtime()
        // Once one of the error codes below sets active, every later poll stops here.
        if (active) return
        // Polls at most once every 200 ms.
        if (now - lastCaptureCompleted < 200) return
        lastCaptureCompleted = now
        try {
            val cancelIndicate = ByteArrays.firstByteOrNull(sess.getObject(0xD1B3))
            // The value is only read when the first byte of 0xD1B3 is exactly 0.
            cancelRequested = cancelIndicate != null && cancelIndicate == 0.toByte()
            if (!cancelRequested) {
                exposureValue = null
                return
            }
            var exposureStatus = ByteArrays.firstByteOrNull(sess.getObject(0xD1B1))
                ?: throw PtpProtocolException("Exposure Indicate Status is empty")
            val compensation = exposureStatus.toInt()
            exposureStatus = (if (compensation >= 128) compensation - 256 else compensation).toByte()
            // The status counts sixths of a step, so a byte of -9 gives -1.5.
            exposureValue = exposureStatus / 6.0
        } catch (e: CameraException2) {
            when (e.code.toInt()) {
                0x2005, 0x200A, 0x200F -> active = true
            }
            cancelRequested = false
            exposureValue = null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Best-effort polling only.
        }
    }

    suspend fun refreshPairedDevices(): Boolean {
        val sess = getActiveSession()
        val result = capabilityReader.refreshPhotoVideoMode(sess, properties)
        properties = result.properties
        return result.changed
    }

    suspend fun awaitPendingPairing() {
        fetchForCode(0x5008)
        if (properties.any { it.code == 0x1D073 }) {
            fetchForCode(0x1D073)
        }
    }

    suspend fun fetchForCode(propCode: Int): Boolean {
        val sess = getActiveSession()
        // The first call fetches the device info and caches it for later calls.
        val info = cameraInfo ?: sess.getCameraInfo().also { cameraInfo = it }
        val result = capabilityReader.refreshProperty(sess, info, properties, propCode)
        properties = result.properties
        return result.changed
    }

    suspend fun updateDeviceState(): Boolean {
        val sess = getActiveSession()
        val info = cameraInfo ?: sess.getCameraInfo().also { cameraInfo = it }
        val result = capabilityReader.refreshPropertyValues(sess, info, properties)
        properties = result.properties
        return result.changed
    }
}
