package unnamed

import android.content.Context
import java.util.UUID
import javax.net.SocketFactory
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.delay

class CameraController2(
    val context: Context,
    val logger: Logger2,
    val transport: Preset,
    val connectionSetupCallback: PresetSlot,
    val autoFocusCallback: PresetSlot,
    val captureCallback: PresetSlot,
) {
    val pairingStore = PairingStore(context, 1)
    var cardStorages: List<Any> = emptyList()
    var deviceName: String = ""
    var deviceType: ConnectionConfig = ConnectionConfig.Computer
    var ready = false
    @Volatile
    var lastActivityTime: Long = 0L
    var presetList: List<DevicePropDesc> = emptyList()
    val applicationModeController: CameraModeController = CameraModeController(logger)
    val scheduler: GalleryIndex = GalleryIndex(logger)
    var session: Camera? = null
    val lock: Any = Any()
    var session2: Camera? = null
    var port: Int = 0
    var deviceInfo: CameraInfoData? = null
    var sessionId: UUID? = null
    var cameraInfo: CameraInfoData? = null
    val capabilityReader: CameraPropertyController = CameraPropertyController().apply {
        executorProvider = logger
        repositoryProvider = DeviceServiceHelper(18)
        cacheProvider = Channel2(28, logger)
        ioDispatcherProvider = DefaultIoDispatcher
        uiDispatcherProvider = emptyList()
    }
    var liveViewActive: Boolean = false
    val captureState: CaptureState = CaptureState()
    @Volatile
    var focusMetadata: PtpLiveViewMetadata? = null
    var lastCaptureTime: Long = 0L
    var initialized: Boolean = true
    var autoFocusLocked: Boolean = false
    var burstState: Handle? = null
    var cancelRequested: Boolean = false
    var exposureValue: Double? = null
    var eventLog: List<Any> = emptyList()
    var active: Boolean = false
    var advertisedOps: List<Any> = emptyList()
    var bufferA: ByteArray? = null
    var bufferB: ByteArray? = null

    fun logOperationAdvertised(operationName: String, operationCode: Short): Boolean {
        // Returns false while cameraInfo has not been loaded yet, even if the camera supports the
        // operation.
        val info = cameraInfo
        val supported = info != null && CodeLists.containsCode(operationCode, info.operations)
        val state = if (supported) "advertised" else "not advertised"
        logger.invoke("Operation $operationName ${OperationNames.describe(operationCode)}: $state")
        return supported
    }

    suspend fun updateCommandList(propertyCode: Int): Any? {
        val currentSession = getActiveSession()
        // Camera info is fetched once and cached; later calls reuse it.
        val info = cameraInfo ?: currentSession.getCameraInfo().also { cameraInfo = it }
        val result = capabilityReader.fetchPropertyBatch(
            session = currentSession,
            cameraInfo = info,
            cachedMetadata = presetList,
            hintNikonControl = propertyCode,
        )
        presetList = result.descriptors
        // Listeners are notified only when the batch reports at least one changed descriptor.
        if (result.changedCount > 0) transport.notifyChanged()
        return result.value
    }

    /**
     * Acceptance of the release and the later restore steps are kept apart: a rejected release is
     * held in failure so settings are still restored and listeners notified before it is rethrown
     * at the end.
     */
    suspend fun terminateBurstCapture() {
        val currentSession = session ?: return
        var failure: Throwable? = null

        try {
            // The release command is sent only while the lock flag is set; finally clears the flag
            // even when sending fails, so a retry never sends it twice.
            if (autoFocusLocked) {
                val response = currentSession.sendOperation(
                    0x920C.toShort(),
                    listOf(Handle(0), Handle(0)),
                )
                // Responses 0x2001, 0x2018 and 0x2019 all count as a successful release; any other
                // code fails.
                if (response.code != 0x2001.toShort() &&
                    response.code != 0x2018.toShort() &&
                    response.code != 0x2019.toShort()
                ) {
                    throw NikonException(
                        "Nikon TerminateCapture",
                        response.code,
                        response.parameters,
                    )
                }
                logger.invoke("Burst capture release accepted as ${NalUnits.toResponseName(response.code)}")
            }
        } catch (error: Throwable) {
            failure = error
        } finally {
            autoFocusLocked = false
        }

        val settleApplied = runCommandWithDelay(
            camera = currentSession,
            commandName = "Burst release before property restore",
            command = 24,
            delayMs = 150L,
        )
        // A shorter wait follows when the settle command applied, since it already paused 150 ms
        // itself: 150 + 300 versus 450 without it.
        if (settleApplied) {
            delay(300)
        } else {
            delay(450)
        }
        restoreBurstSettings(currentSession)

        try {
            readPresetList()
        } catch (ignored: Throwable) {
            // A failed preset refresh does not fail the release.
        }
        transport.notifyChanged()
        failure?.let { throw it }
    }

    suspend fun stopSpecialShooting(shiftType: ShiftType) {
        val currentSession = getActiveSession()
        val response = if (shiftType == ShiftType.PixelShift) {
            currentSession.sendOperation(
                0x920C.toShort(),
                listOf(Handle(0), Handle(0)),
            )
        } else {
            currentSession.terminateOpenCapture()
        }
        if (response.code != 0x2001.toShort() &&
            response.code != 0x2018.toShort() &&
            response.code != 0x2019.toShort()
        ) {
            throw NikonException(
                "Nikon special shooting termination",
                response.code,
                response.parameters,
            )
        }
        // The property reset runs only for PixelShift, and only when the descriptor is listed and
        // writable; a failed write leaves the stop accepted.
        if (shiftType == ShiftType.PixelShift) {
            presetList
                .firstOrNull { it.propertyCode == 0x0001_D045 && it.writable }
                ?.let {
                    try {
                        currentSession.setDevicePropValue(it.propertyCode, byteArrayOf(0, 0))
                    } catch (ignored: Throwable) {
                        // Resetting the property is best effort.
                    }
                }
        }
        logger.invoke(
            "${shiftType.name} stop accepted as ${NalUnits.toResponseName(response.code)}",
        )
    }

    companion object {
        fun maskDigits(value: String): String {
            val digitsOnly = buildString {
                for (character in value) {
                    if (character.isDigit()) append(character)
                }
            }
            // At most four characters remain, and because the pad character and every digit become
            // '*', no input digit survives.
            return TextPadding.padLeft(digitsOnly, 4, '*')
                .takeLast(4)
                .replace(Regex("\\d"), "*")
        }

        fun checkRecordingProhibited(state: Long, allowAnimationMovies: Boolean) {
            if (state == 0L) return
            val allowedMovieBits = 0x4200L
            // With animation movies allowed, a state whose set bits all lie inside 0x4200 is not
            // reported: 0x4000 passes, 0x4001 is reported.
            if (allowAnimationMovies && (state and allowedMovieBits.inv()) == 0L) return
            val hex = HexStrings.toHex(state).uppercase()
            val detail = CommonUtils2.describeCardStatus(state)
            Log2.report("Movie recording prohibited: 0x$hex $detail")
        }

        /**
         * Bytes are read little-endian: [0x01, 0x02] gives 0x0201 = 513. An empty array gives 0.
         * Only the first eight bytes land in distinct positions, since a Long shift uses its count
         * modulo 64.
         */
        fun bytesToLong(bytes: ByteArray): Long {
            var result = 0L
            bytes.forEachIndexed { index, byte ->
                result = result or ((byte.toLong() and 0xFF) shl (index * 8))
            }
            return result
        }

        /**
         * Unlike the release checks above, 0x2018 is not accepted here.
         */
        fun verifyResponse(response: CameraResponse) {
            if (response.code != 0x2001.toShort() &&
                response.code != 0x2019.toShort()
            ) {
                throw NikonException("Nikon PowerZoomDrive", response.code, response.parameters)
            }
        }

        fun getPropertyValue(controller: CameraController2, propertyCode: Int): PropertyValue? {
            // Null when the descriptor is not in presetList or carries no current value.
            val descriptor = controller.presetList.firstOrNull { it.propertyCode == propertyCode } ?: return null
            val raw = descriptor.currentValue ?: return null
            return PropertyValue(bytesToLong(raw))
        }

        fun hitsFaceRect(metadata: PtpLiveViewMetadata, focusPoint: FocusPoint): Boolean {
            val frames = metadata.afFrames
            if (frames.isEmpty()) return false
            return frames.any { frame ->
                val widthTolerance = max(frame.width / 2, max((metadata.afFrameSizeWidth ?: 0) / 2, 16))
                val heightTolerance = max(frame.height / 2, max((metadata.afFrameSizeHeight ?: 0) / 2, 16))
                // Focus coordinates are read as unsigned, so a negative value becomes a large
                // positive one instead of a small distance.
                abs(frame.centerX - focusPoint.x.toUInt().toLong()) <= widthTolerance &&
                    abs(frame.centerY - focusPoint.y.toUInt().toLong()) <= heightTolerance
            }
        }

        suspend fun startWithDefaults(
            spec: CameraController2,
            session: Camera,
            deviceName: String = "",
            deviceType: Int = 0,
            pairingPassword: String? = null,
            deviceDescription: ConnectionConfig = ConnectionConfig.Computer,
            deviceInfo: CameraInfoData? = null,
            persistSession: Boolean = false,
            sessionId: UUID = UUID.randomUUID(),
            skipAuthentication: Boolean = true,
            resetExistingSession: Boolean = true,
            socketFactory: SocketFactory = SocketFactory.getDefault(),
        ): Any? {
            return spec.connectSession(
                session,
                deviceName,
                deviceType,
                pairingPassword,
                deviceDescription,
                deviceInfo,
                persistSession,
                sessionId,
                skipAuthentication,
                resetExistingSession,
                socketFactory,
            )
        }

        fun isAcceptedCode(responseCode: Short): Boolean =
            responseCode == 0x2001.toShort() || responseCode == 0x2019.toShort()
    }
}
