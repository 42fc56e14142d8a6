package unnamed

import android.content.Context
import kotlinx.coroutines.delay

class CameraController2(
    private val context: Context,
    private val logger: Logger2,
    private val endpoints: Preset,
    private val callbacks: PresetSlot?,
    private val capabilityReader: CameraPropertyController
) {
    private var currentSession: Camera? = null
    private var cachedDeviceInfo: DeviceInfo? = null
    private var deviceProperties: List<*>? = null

    private var liveViewExSupported = false

    suspend fun updateGpsClock(
        clockPayload: ByteArray,
        gpsPayload: ByteArray
    ): GpsClockResult {
        val session = currentSession ?: error("Camera session is not open")
        logger.invoke("Sending Nikon UpdateClockData/UpdateGpsData")
        var lastBusy: NikonException? = null
        repeat(2) { attempt ->
            try {
                val result = session.updateClockAndGps(clockPayload, gpsPayload)
                logger.invoke(
                    "Nikon GPS updated: clock=${result.clockData.formatBytes()} (${result.clockSize} bytes), gps=${result.gpsData.formatBytes()} (${result.gpsSize} bytes)"
                )
                return result
            } catch (error: NikonException) {
                // Only the first attempt may wait for the device when it reports busy
                if (error.responseCode.toInt() != 8217 || attempt > 0) {
                    throw error
                }
                lastBusy = error
                logger.invoke("Nikon GPS update deferred until DeviceReady")
                runCommandWithDelay(session, "GPS update", 10, 100L)
                delay(150L)
            }
        }
        throw lastBusy ?: CameraException("Nikon GPS update did not complete")
    }

    suspend fun readPresetList() {
        val session = unlock()
        // Device info is fetched once and reused on later calls.
        val deviceInfo = cachedDeviceInfo ?: session.getCameraInfo().also { cachedDeviceInfo = it }
        deviceProperties = capabilityReader.syncAllProperties(session, deviceInfo)
    }

    suspend fun readIptcPreset(number: Int): CameraInfo2 {
        require(number in 1..10) { "IPTC preset must be between 1 and 10" }
        val config = readCameraInfo()
        require(config.canReadIptcProperty) { "Camera does not support IPTC preset reading" }
        return config.copy(
            selectedIptcPresetNumber = number,
            iptcPreset = unlock().getIptcPreset(number).firstOrNull() ?: IptcPreset()
        )
    }

    suspend fun getLiveViewImage(session: Camera): FrameResult? {
        if (!liveViewExSupported) {
            return session.getDeviceName()
        }
        return try {
            session.getDeviceInfo()
        } catch (e: NikonException) {
            if (e.responseCode.toInt() != 8198 && e.responseCode.toInt() != 8197) {
                throw e
            }
            // The flag stays cleared, so later frames skip the Ex request and go straight to the
            // legacy call.
            liveViewExSupported = false
            logger.invoke("Nikon GetLiveViewImageEx is unsupported; falling back to legacy GetLiveViewImage")
            session.getDeviceName()
        }
    }

    suspend fun readCameraInfo(): CameraInfo2 {
        val session = unlock()

        // Step 1: Fetch camera identity strings and the preset mode flag
        val modelData = runCameraCall { session.getModelNameData() }
        val serialData = runCameraCall { session.getSerialNumberData() }
        val presetModeData = runCameraCall { session.getPresetModeData() }
        // A null from any one of the three reads clears supportsIptc.
        val supportsIptc = modelData != null && serialData != null && presetModeData != null
        val modelName = modelData?.let { JsonValue(it).readString() }.orEmpty()
        val serialNumber = serialData?.let { JsonValue(it).readString() }.orEmpty()

        // Step 2: Read current preset number (0 = no preset selected)
        val selectedRaw = runCameraCall { session.getSelectedPresetData() }
        // The first byte is read unsigned. Missing or empty data gives 0.
        val selectedNumber = selectedRaw?.firstOrNull()?.toInt()?.and(0xFF) ?: 0
        // Any value outside 1..10 becomes 1. For example, 0 (none selected) or 12 both request
        // preset 1.
        val requestedNumber = selectedNumber.takeIf { it in 1..10 } ?: 1

        // Step 3: Determine if preset mode is enabled
        val isPresetModeEnabled = presetModeData?.firstOrNull()?.toInt()?.and(0xFF) == 1

        // Step 4: Fetch IPTC preset data when a preset number could be read
        val presets = selectedRaw?.let {
            // Runs only when the selected-number read returned data, and then uses
            // requestedNumber.
            runCameraCall { session.getIptcPreset(requestedNumber) }
        }
        val canReadIptcProperty = presets != null
        // An empty list still yields a default preset. iptcPreset stays null only when the read
        // itself gave null.
        val iptcPreset = presets?.let { it.firstOrNull() ?: IptcPreset() }

        // Step 5: Validate IPTC writability from the property descriptor
        val propDesc = if (canReadIptcProperty) {
            try {
                session.getThumbnail(53344)
            } catch (e: NikonException) {
                null
            }
        } else {
            null
        }
        // A failed descriptor read leaves propDesc null, and that case still counts as writable
        // once the preset was readable.
        val isIptcWritable = canReadIptcProperty && (propDesc == null || propDesc.isWritable)

        // Values 1..10 set hasSelectedPreset, while selectedPresetNumber keeps only 11..13 and is
        // null otherwise.
        return CameraInfo2(
            supportsIptc = supportsIptc,
            canReadIptcProperty = canReadIptcProperty,
            canWriteIptcProperty = isIptcWritable,
            isPresetModeEnabled = isPresetModeEnabled,
            hasSelectedPreset = selectedNumber in 1..10,
            selectedPresetNumber = selectedNumber.takeIf { it in 11..13 },
            modelName = modelName,
            serialNumber = serialNumber,
            selectedIptcPresetNumber = requestedNumber,
            iptcPreset = iptcPreset
        )
    }
}
