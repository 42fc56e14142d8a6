package unnamed

import java.util.UUID
import javax.net.SocketFactory

class CameraController2 {
    var session: Camera? = null
    var session2: Camera? = null
    var deviceInfo: CameraInfoData? = null
    var sessionId: UUID? = null
    var cameraInfo: CameraInfoData? = null
    var ready = false
    @Volatile
    var lastActivityTime = 0L
    var cancelRequested = false
    lateinit var logger: Logger2
    lateinit var transport: Preset
    lateinit var callbacks: PresetSlot
    lateinit var eventQueue: PresetSlot
    lateinit var pairingStore: PairingStore
    var deviceName: String? = null
    var port = 0
    var deviceType: ConnectionConfig? = null
    var presetList: List<IptcPreset>? = null
    lateinit var captureState: CaptureState
    lateinit var applicationModeController: ModeSwitcher
    suspend fun applyIptcSettings(state: CameraInfo2): CameraInfo2 {
        val session = getActiveSession()
        val info = readCameraInfo()
        if (!info.copyrightWritable && !info.iptcWritable) {
            return Log2.fail("Camera has no writable copyright or IPTC controls")
        }
        if (info.copyrightWritable) {
            val artist = state.artist
            val copyright = state.copyright
            if (artist.length > 36 || copyright.length > 54) {
                return Log2.fail("Artist must be at most 36 characters and Copyright at most 54")
            }
            val text = HashUtils.join(artist, copyright)
            for (ch in text) {
                // The joined text must hold only characters 1 to 127, so NUL and non-ASCII are
                // rejected in either field.
                if (ch < '\u0001' || ch >= '\u0080') {
                    return Log2.fail("Artist and Copyright require ASCII text")
                }
            }
            // Only values that differ from those read at the start are written.
            if (artist != info.artist) session.setStringProperty(53362, artist)
            if (state.copyright != info.copyright) session.setStringProperty(53363, state.copyright)
            if (state.attachCopyright != info.attachCopyright) session.setProperty(53331, byteArrayOf(if (state.attachCopyright) 1u.toByte() else 0u.toByte()))
            // Read every value back to confirm the camera kept it.
            if (Digest(session.getProperty(53362)).readString() != state.artist) {
                return Log2.fail("Camera did not retain copyright settings")
            }
            if (Digest(session.getProperty(53363)).readString() != state.copyright) {
                return Log2.fail("Camera did not retain copyright settings")
            }
            // Masking with 255 turns the signed byte into 0 to 255; an empty reply gives null and
            // fails the check.
            if (session.getProperty(53331).firstOrNull()?.toInt()?.and(255) != if (state.attachCopyright) 1 else 0) {
                return Log2.fail("Camera did not retain copyright settings")
            }
        }
        if (info.iptcWritable) {
            if (state.iptcPreset !in 1..10) {
                return Log2.fail("IPTC preset must be between 1 and 10")
            }
            val requested = state.iptcFields ?: IptcPreset()
            // Apart from its id, an untouched preset equals an empty one.
            val fieldsChanged = requested.withId(201) != IptcPreset()
            if (state.autoAttachIptc && !fieldsChanged) {
                return Log2.fail("Enter at least one IPTC field before enabling automatic attachment")
            }
            if (fieldsChanged) {
                val camera = session.readIptcPresets(state.iptcPreset).firstOrNull()
                    ?: return Log2.illegalState("Camera did not return the selected IPTC preset")
                // Taking the camera's own id makes the comparison ignore ids, so the preset is
                // written only when its fields differ.
                val target = requested.withId(camera.id)
                if (target != camera) {
                    session.writeIptcPreset(state.iptcPreset, target)
                    if (session.readIptcPresets(state.iptcPreset).firstOrNull() != target) {
                        return Log2.fail("Camera did not retain the IPTC preset")
                    }
                }
            }
            val active = if (state.autoAttachIptc) state.iptcPreset else 0
            // The mode is written only when auto-attach is toggled or, while enabled, the slot
            // changes; with auto-attach off the value stays 0 whatever the slot.
            if (state.autoAttachIptc != info.autoAttachIptc || state.autoAttachIptc && state.iptcPreset != info.iptcPreset) {
                session.setProperty(53344, byteArrayOf(active.toByte()))
            }
            // This is read back even when nothing was written, so a camera already holding another
            // value also fails.
            if (session.getProperty(53344).firstOrNull()?.toInt()?.and(255) != active) {
                return Log2.fail("Camera did not retain IPTC automatic attachment")
            }
        }
        return if (info.presetsReadable) readIptcPreset(state.iptcPreset) else readCameraInfo()
    }
    suspend fun connect(
        deviceUuid: String,
        tcpPort: Int,
        pin: String?,
        streams: ConnectionConfig,
        clientPin: Boolean,
        socketFactory: SocketFactory? = null,
    ) {
        // An out-of-range port is clamped, for example 0 becomes 1 and 70000 becomes 65535.
        val safePort = tcpPort.coerceIn(1, 65535)
        val hostname = deviceUuid.trim()
        // Non-digits are dropped, so a PIN with no digits becomes null and pairing reuse is
        // skipped.
        val enteredPin = pin?.filter { it.isDigit() }?.takeIf(String::isNotBlank)
        val pendingPinSession = enteredPin
        // The pending pairing session is reused only when a PIN was entered and host, port and the
        // very same streams instance (identity, not equality) match the earlier attempt.
        if (
            pendingPinSession != null &&
            session2 != null &&
            deviceName.equals(hostname) &&
            port == safePort &&
            deviceType === streams
        ) {
            logger("Reusing pending pairing session for $hostname:$safePort")
            startWithDefaults(
                session2!!,
                hostname,
                safePort,
                enteredPin,
                streams,
                deviceInfo,
                true,
                sessionId ?: UUID.randomUUID(),
                clientPin,
                socketFactory,
            )
            return
        }
        // Any other case tears down the current connection before opening a new one.
        disconnect()
        val initiator =
            if (clientPin) {
                // With a client PIN, the UUID saved for this port and host is reused, or a new one
                // if none is saved.
                pairingStore.savedUuid(safePort, hostname) ?: pairingStore.newUuid()
            } else {
                pairingStore.newUuid()
            }
        sessionId = initiator
        logger("Opening PTP/IP transport to $hostname:$safePort")
        val target = createConnection(hostname, safePort, initiator, streams, socketFactory)
        startWithDefaults(
            target,
            hostname,
            safePort,
            enteredPin,
            streams,
            null,
            false,
            initiator,
            clientPin,
            socketFactory,
        )
    }
    suspend fun sendCameraSettingData(data: ByteArray) {
        val target = session ?: return Log2.precondition("Camera session is not open")
        // Nikon SendCameraSettingData operation
        val info = cameraInfo
        // Missing camera info counts as unsupported.
        if (info == null || !PtpCodes.isSupported((-27538).toShort(), info.operations)) {
            return Log2.precondition("Camera menu preset export is not supported")
        }
        val response = target.execute((-27538).toShort(), data = data)
        if (response.code.toInt() != 8193) {
            throw PtpResponseException("Nikon SendCameraSettingData", response.code, response.params)
        }
    }
    suspend fun openPtpSession(camera: Camera): CameraInfoData {
        // The order is fixed: transport connect, GetDeviceInfo, then OpenSession.
        camera.connection.connect()
        logger("Sending GetDeviceInfo")
        val info = camera.getDeviceInfo()
        logger("Device: ${info.describe()}")
        logger("Sending OpenSession")
        camera.openSession()
        logger("PTP session opened")
        return info
    }
    suspend fun setPhotoVideoMode(video: Boolean) {
        if (!ready) return Log2.precondition("Enable App Control Override before switching Photo/Video mode")
        if (captureState.recording) return Log2.precondition("Photo/Video mode cannot be switched while recording")
        val target = getActiveSession()
        applicationModeController.switchMode(target, cameraInfo, video)
        readPresetList()
        transport.update()
    }
}
