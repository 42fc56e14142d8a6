package unnamed

import android.content.Context
import java.util.regex.Pattern

// This file shows part of the class CameraController2. This part covers the live-view frame fetch,
// the storage ID query, the date/time and timecode writes, session initialization and recording-state restore.
// Members used here and declared in other parts of the class:
//   fun getActiveSession(): NikonPtpSession
//   suspend fun getLiveViewImage(session: NikonPtpSession): FrameResult
//   suspend fun pollExposureStatus(session: NikonPtpSession)
//   suspend fun fetchOperationResults(session: NikonPtpSession)
//   suspend fun updateDeviceState()
//   suspend fun refreshDeviceProperty(code: Int)
internal class CameraController2(
    private val context: Context,
    private val logger: FunctionDispatcher,
    private val transport: SuspendSupplierAdapter,
    private val callbacks: CameraStateReceiver,
    private val eventQueue: CameraStateReceiver,
    private val captureState: CommandQueue,
    private val capabilityReader: CameraPropertyController,
    private val applicationModeController: CameraModeController,

) {
    /**
     * Default PTP/IP TCP port.
     */
    private var port: Int = 15740

    private var deviceName: String? = null
    private var cameraInfo: PtpDeviceInfo? = null

    private var deviceInfo: PtpDeviceInfo? = null

    @Volatile
    private var lastActivityTime: Long = 0
    private var lastCaptureTime: Long = 0

    private var liveViewActive = false
    private var cancelRequested = false
    private var exposureValue: Double? = null

    @Volatile
    private var focusMetadata: PtpLiveViewMetadata? = null

    suspend fun getLiveViewFrame(): FrameResult {
        val session = getActiveSession()
        val frame = getLiveViewImage(session)
        lastActivityTime++

        frame.focusMetadata?.let { metadata ->
            focusMetadata = metadata
            val headerState = metadata.recordingState
            var stateChange = false
            // Header flips shortly after a local start/stop are ignored; a stop needs three
            // consecutive "stopped" headers before it is accepted.
            synchronized(captureState) {
                stateChange = false
                // Only 1 counts as recording and only 0 as stopped. A null or any other header
                // value leaves the state and the mismatch count untouched.
                if (headerState == null || headerState != 1) {
                    if (headerState != null && headerState == 0) {
                        if (!captureState.isRecording) {
                            captureState.mismatchCount = 0
                        } else {
                            val startedAt = captureState.recordingStartedAt
                            // Stopped headers within 2000 ms of a local start are stale and reset
                            // the count, so a fresh recording is not cancelled by frames captured
                            // before it began.
                            if (startedAt != null && captureState.clock.now().toLong() - startedAt < 2000L) {
                                captureState.mismatchCount = 0
                            } else if (++captureState.mismatchCount >= 3) {
                                stateChange = captureState.markStopped()
                            }
                        }
                    }
                } else {
                    captureState.mismatchCount = 0
                    val stoppedAt = captureState.recordingStoppedAt
                    // A recording header within 2000 ms of a local stop is ignored unless the
                    // state already says recording, so a stop just issued is not undone.
                    if (captureState.isRecording || stoppedAt == null ||
                        captureState.clock.now().toLong() - stoppedAt >= 2000L
                    ) {
                        stateChange = captureState.markRecording()
                    }
                }
            }
            // Notification runs outside the lock, and only when markStopped or markRecording
            // reported an actual change.
            if (stateChange) {
                val state = if (captureState.isRecording) "recording" else "stopped"
                logger("Recording state synchronized from Live View header: $state")
                transport.notifyChanged()
            }
        }
        pollExposureStatus(session)

        return FrameResult(
            frame.jpegData,
            frame.width,
            frame.height,
            frame.focusMetadata,
            cancelRequested,
            exposureValue,
        )
    }

    suspend fun queryStorageIds(session: NikonPtpSession): List<StorageInfo?> {
        val preferred = runCatching {
            val info = cameraInfo
            // 0x9209: Nikon GetVendorStorageIDs
            if (info != null && info.operationsSupported.contains(DataTypes(0x9209.toShort()))) {
                val ids = session.getVendorStorageIds()
                logger("Using Nikon GetVendorStorageIDs")
                ids
            } else {
                session.getStorageIds()
            }
        }
        preferred.onSuccess { ids ->
            cardStorages = ids
            logger("StorageIDs: " + ids.joinToString(transform = FunctionDispatcher(10)))
        }
        preferred.onFailure { error ->
            logger("Preferred storage ID query failed: ${error.message}")
        }
        // When the vendor operation is not advertised and the standard query fails, the fallback
        // below issues the same standard query a second time.
        if (preferred.isSuccess) {
            return preferred.getOrThrow()
        }

        val fallback = runCatching { session.getStorageIds() }
        fallback.onSuccess { ids ->
            cardStorages = ids
            logger("Fallback StorageIDs: " + ids.joinToString(transform = FunctionDispatcher(11)))
        }
        fallback.onFailure { error ->
            cardStorages = emptyList()
            logger("GetStorageIDs skipped: ${error.message}")
        }
        // This never throws. If both queries fail, cardStorages becomes empty and an empty list is
        // returned.
        return fallback.getOrDefault(emptyList())
    }

    private var advertisedOps: List<DataTypes?>? = null

    suspend fun setCameraDateTime(value: String) {
        val dateTime = Pattern.compile("\\d{8}T\\d{6}")
        // Only the digit layout is checked, so out-of-range month or hour values still pass.
        require(dateTime.matcher(value).matches()) {
            "Camera date and time must use yyyyMMdd'T'HHmmss"
        }
        val session = getActiveSession()
        session.setDevicePropString(20497, value)
        refreshDeviceProperty(20497)
    }

    private var cardStorages: List<StorageInfo?>? = null
    private var presetList: List<CameraProperty>? = null

    suspend fun initializeSession(
        session: NikonPtpSession,
        deviceInfo: PtpDeviceInfo,
    ) {
        // This must be set before queryStorageIds, which reads cameraInfo to choose between the
        // vendor and the standard storage query.
        cameraInfo = deviceInfo
        applicationModeController.bootstrapDevice(session, deviceInfo)
        queryStorageIds(session)
        fetchOperationResults(session)
        val ops =
            cameraInfo?.operationsSupported?.toSet()
                ?: emptySet()
        // This only logs what the camera advertises and does not gate any later command.
        listOf(
            "GetStorageIDs" to DataTypes(0x1004),
            "SetDevicePropValue" to DataTypes(0x1016),
            "Nikon ChangeCameraMode" to DataTypes(0x90C2.toShort()),
            "Nikon StartLiveView" to DataTypes(0x9201.toShort()),
            "Nikon AF Drive" to DataTypes(0x90C1.toShort()),
            "Nikon ChangeAfArea" to DataTypes(0x9205.toShort()),
            "Nikon SetFlickerReductionShutterSpeed" to DataTypes(0x9463.toShort()),
            "Nikon PowerZoomDrive" to DataTypes(0x9464.toShort()),
            "Standard InitiateCapture" to DataTypes(0x100E),
            "Nikon InitiateCaptureRecInMedia" to DataTypes(0x9207.toShort()),
            "Nikon StartMovieRecord" to DataTypes(0x920A.toShort()),
            "Nikon EndMovieRecord" to DataTypes(0x920B.toShort()),
        ).forEach { (name, code) ->
            val state = if (code in ops) "supported" else "not advertised"
            logger("Capability $name ${CommandFormatter.formatCode(code.code)}: $state")
        }
        presetList = capabilityReader.syncAllProperties(session, deviceInfo)
    }


    suspend fun restoreRecordingState(session: NikonPtpSession, reason: String): Boolean {
        val condition = applicationModeController.readMovieRecProhibition(session) ?: return false
        // This can only move the state to recording, never to stopped. A missing condition or a
        // clear bit 10 returns false.
        if (!CommonUtils2.isBitSet(condition.flags, 10)) return false
        val changed = captureState.markRecording()
        if (changed) {
            logger("Recording state restored from MovieRecProhibitionCondition: $reason")
            transport.notifyChanged()
        }
        return changed
    }



    suspend fun syncTimecode(dateTime: String, origin: ByteArray): Boolean {
        val dateTimePattern = Pattern.compile("\\d{8}T\\d{6}")
        require(dateTimePattern.matcher(dateTime).matches()) {
            "Camera date and time must use yyyyMMdd'T'HHmmss"
        }
        require(origin.size == 5) {
            "TimeCodeOrigin must contain exactly five UInt8 values"
        }
        val session = getActiveSession()
        val dateTimeSet = try {
            session.setDevicePropString(20497, dateTime)
            true
        } catch (error: CameraException2) {
            // Only response 0x2002 on the clock write is tolerated. Any other error propagates
            // before any timecode property is written.
            if (error.responseCode != 0x2002) throw error
            logger("Timecode synchronization continuing after camera clock write was rejected")
            false
        }
        session.setDevicePropValue(0xD1FB, byteArrayOf(2))
        session.setDevicePropValue(0xD1FC, byteArrayOf(1))
        // The leading 5, 0, 0, 0 is a little-endian UInt32 element count ahead of the five origin
        // bytes, so the value is 9 bytes long.
        session.setDevicePropValue(0xD1FD, byteArrayOf(5, 0, 0, 0) + origin)
        updateDeviceState()
        // The timecode properties are written whether or not the clock write succeeded. The result
        // reports only whether the clock was accepted.
        return dateTimeSet
    }
}
