/*
 * Puts a connected camera into the operating and live-view modes the app needs. It does this by
 * sending mode-change operations and property writes through the session, each gated on whether
 * the device info advertises that operation. After an accepted ChangeCameraMode,
 * ChangeApplicationMode or StartLiveView, and after setLiveViewSelector, awaitDeviceReady polls
 * the session until it accepts requests again, so the next command does not reach a busy body.
 * bootstrapDevice sets the connect order: first the initiator string write, then application-mode
 * preparation, then a short ready poll. readLittleEndianValue decodes property payloads, and
 * awaitMovieRecordReady re-reads readMovieRecProhibition until the value clears or stops being
 * worth waiting for.
 */
package unnamed

import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Drives the Nikon operating-mode and live-view mode switches: application
 * mode, camera mode / app-control override (Remote vs PC camera),
 * LiveViewSelector photo/video switching, DeviceReady polling,
 * MovieRecProhibitionCondition readiness checks and the
 * SessionInitiatorVersionInfo write.
 */
internal class CameraModeController(
    private val logger: FunctionDispatcher,
) {

    // PTP response codes that count as accepted.
    private fun isResponseOk(code: Short): Boolean =
        code == 0x2001.toShort() || code == 0x2019.toShort()

    /**
     * Switches the body to PC camera mode (when ChangeCameraMode is
     * advertised) and turns Nikon application mode on. Failures are logged
     * with [label] and reported as false.
     */
    suspend fun prepareAppControlMode(
        session: NikonPtpSession,
        info: PtpDeviceInfo?,
        label: String,
    ): Boolean {
        // A null info gives an empty set, so every advertisement check below fails and the method
        // returns false without sending anything.
        val supported = info?.operationsSupported?.toSet().orEmpty()
        if (!MessageFormat.isAdvertised(NikonPtp.OperatingCodes.ChangeApplicationMode, supported)) {
            logger.invoke("$label: application mode skipped; Nikon ChangeApplicationMode not advertised")
            return false
        }

        // The CameraException2 values thrown inside this try are caught by the catch below, so a
        // rejected command ends as a logged false rather than reaching the caller.
        return try {
            // ChangeCameraMode is optional here: if it is missing, the method still goes on to
            // switch application mode.
            if (supported.contains(NikonPtp.OperatingCodes.ChangeCameraMode)) {
                logger.invoke("$label: sending Nikon ChangeCameraMode PC camera")
                val modeResponse = session.sendCommand(
                    operationCode = NikonPtp.OperatingCodes.ChangeCameraMode.code,
                    params = listOf(Coordinate(0u)),
                )
                // Only the two codes accepted by isResponseOk lead to a ready wait. The two
                // tolerated codes in the next branch are logged, and the flow continues to
                // ChangeApplicationMode without waiting.
                if (isResponseOk(modeResponse.code)) {
                    logger.invoke("$label: Nikon ChangeCameraMode accepted as ${CameraResponse.toResponseName(modeResponse.code)}${describe(modeResponse)}")
                    awaitDeviceReady(session, info, "$label after ChangeCameraMode")
                } else if (
                    modeResponse.code == 0x2005.toShort() ||
                    modeResponse.code == 0x2006.toShort()
                ) {
                    logger.invoke("$label: Nikon ChangeCameraMode ignored as ${CameraResponse.toResponseName(modeResponse.code)}${describe(modeResponse)}")
                } else {
                    throw CameraException2("Nikon ChangeCameraMode", modeResponse.code, modeResponse.params)
                }
            } else {
                logger.invoke("$label: ChangeCameraMode skipped; not advertised")
            }

            logger.invoke("$label: sending Nikon ChangeApplicationMode ON")
            val response = session.sendCommand(
                operationCode = NikonPtp.OperatingCodes.ChangeApplicationMode.code,
                params = listOf(Coordinate(1u)),
            )
            // Returns true only when ChangeApplicationMode itself is accepted. A tolerated code
            // returns false even though nothing was thrown.
            when {
                isResponseOk(response.code) -> {
                    logger.invoke("$label: Nikon ChangeApplicationMode accepted as ${CameraResponse.toResponseName(response.code)}${describe(response)}")
                    awaitDeviceReady(session, info, "$label after ChangeApplicationMode")
                    true
                }
                response.code == 0x2005.toShort() || response.code == 0x2006.toShort() -> {
                    logger.invoke("$label: Nikon ChangeApplicationMode ignored as ${CameraResponse.toResponseName(response.code)}${describe(response)}")
                    false
                }
                else -> throw CameraException2("Nikon ChangeApplicationMode", response.code, response.params)
            }
        } catch (t: Throwable) {
            logger.invoke("$label: Nikon application mode preparation failed: ${t.message}")
            false
        }
    }

    suspend fun readMovieRecProhibition(session: NikonPtpSession): MovieRecProhibition? {
        // The selector read is only for labelling. If it fails, the label is null, but the
        // prohibition condition is still read below.
        val liveViewSelectorLabel = try {
            val selectorValue = readLittleEndianValue(session.getDevicePropValue(NikonPtp.DeviceProperties.LiveViewSelector))
            // Decodes 0 as Photo and 1 as Video. Any other value is shown as hex, and a null
            // payload is shown as Unknown.
            when (val value = selectorValue?.value) {
                null -> {
                    "Unknown"
                }
                0x00L -> {
                    "Photo mode"
                }
                0x01L -> {
                    "Video mode"
                }
                else -> "0x${Checks.toHex(value).uppercase(Locale.ROOT)}"
            }.also { logger.invoke("LiveViewSelector: $it") }
        } catch (t: Throwable) {
            MessageFormat.logSkipped("LiveViewSelector read skipped: ", t.message, logger)
            null
        }

        return try {
            // An empty payload falls back to 0xFFFFFFFF. That value is nonzero and has bits
            // outside the 0x4200 mask, so awaitMovieRecordReady returns at once for it.
            val raw = readLittleEndianValue(
                session.getDevicePropValue(NikonPtp.DeviceProperties.MovieRecProhibitionCondition)
            )?.value ?: 0xFFFFFFFFL
            val desc = CommonUtils2.describeCardStatus(raw)
            logger.invoke("MovieRecProhibitionCondition: 0x${Checks.toHex(raw).uppercase(Locale.ROOT)} $desc")
            MovieRecProhibition(raw, liveViewSelectorLabel)
        } catch (t: Throwable) {
            MessageFormat.logSkipped("MovieRecProhibitionCondition read skipped: ", t.message, logger)
            null
        }
    }

    suspend fun bootstrapDevice(
        session: NikonPtpSession,
        info: PtpDeviceInfo?,
    ) {
        // The initiator string is written before application mode is prepared. Both steps log
        // their own failures and do not throw, so the bootstrap always reaches the ready poll.
        writeSessionInitiatorInfo(session, info)
        prepareAppControlMode(session, info, "connect bootstrap")

        val supported = info?.operationsSupported?.toSet().orEmpty()
        if (!MessageFormat.isAdvertised(NikonPtp.OperatingCodes.DeviceReady, supported)) {
            return
        }

        // Poll DeviceReady up to 10 times, 100 ms apart.
        for (attempt in 1..10) {
            // If the device is still busy after the tenth attempt, the loop ends silently. A 100
            // ms delay follows every busy attempt, including the last, so the worst case is about
            // 1 s.
            if (session.isRequestAccepted()) {
                logger.invoke("Nikon DeviceReady OK")
                return
            }
            logger.invoke("Nikon DeviceReady busy ($attempt)")
            delay(100)
        }
    }

    /**
     * Switches the body into Video mode when the LiveViewSelector property
     * reports another mode, starts Nikon live view, and waits for DeviceReady.
     */
    suspend fun prepareVideoLiveView(
        session: NikonPtpSession,
        info: PtpDeviceInfo?,
    ) {
        val supported = info?.operationsSupported?.toSet().orEmpty()
        // If this read fails, liveViewSelector stays null. The switch block below is then skipped,
        // and StartLiveView is still attempted.
        val liveViewSelector = try {
            readLittleEndianValue(session.getDevicePropValue(NikonPtp.DeviceProperties.LiveViewSelector))
        } catch (t: Throwable) {
            MessageFormat.logSkipped("Video LiveView preparation: LiveViewSelector read skipped: ", t.message, logger)
            null
        }

        if (liveViewSelector != null) {
            logger.invoke("Video LiveView preparation: LiveViewSelector raw=0x${Checks.toHex(liveViewSelector.value).uppercase(Locale.ROOT)}")
        }

        if (liveViewSelector?.value == 1L) {
            logger.invoke("Video LiveView preparation: LiveViewSelector already Video mode")
        } else if (liveViewSelector != null) {
            val selectorPropCode = NikonPtp.DeviceProperties.LiveViewSelector
            // Without SetDevicePropValue the method returns here, so live view is not started
            // either. The user is told to move the physical selector instead.
            if (!MessageFormat.isAdvertised(NikonPtp.OperatingCodes.SetDevicePropValue, supported)) {
                Logger2.warn("Camera is not in video mode and SetDevicePropValue is not advertised; switch the body Photo/Video selector to video mode.")
                return
            }
            logger.invoke("Video LiveView preparation: switching LiveViewSelector to Video mode via SetDevicePropValue")
            val response = try {
                // Writes a single byte 1, the Video value decoded in readMovieRecProhibition.
                // There is no ready wait after this write; the wait after StartLiveView covers it.
                session.setDevicePropValue(
                    selectorPropCode,
                    byteArrayOf(1)
                )
            } catch (t: Throwable) {
                Logger2.warn(
                    MessageFormat.format(
                        "Unable to switch LiveViewSelector to video mode: ",
                        t.message,
                        ". Switch the camera body Photo/Video selector to video mode."
                    )
                )
                return
            }
            logger.invoke("Video LiveView preparation: LiveViewSelector switched to Video mode${describe(response)}")
        }

        if (MessageFormat.isAdvertised(NikonPtp.OperatingCodes.StartLiveView, supported)) {
            logger.invoke("Video LiveView preparation: sending Nikon StartLiveView")
            // Unlike prepareAppControlMode, this send is not wrapped in a try, so transport errors
            // and the exception for a rejected code propagate to the caller.
            val response = session.sendCommand(
                operationCode = NikonPtp.OperatingCodes.StartLiveView.code,
            )
            if (isResponseOk(response.code)) {
                MessageFormat.logDetailed("Video LiveView preparation: Nikon StartLiveView accepted as ", CameraResponse.toResponseName(response.code), describe(response), logger)
                awaitDeviceReady(session, info, "Video LiveView preparation after StartLiveView")
            } else if (
                response.code == 0x2005.toShort() ||
                response.code == 0x2006.toShort()
            ) {
                MessageFormat.logDetailed("Video LiveView preparation: Nikon StartLiveView ignored as ", CameraResponse.toResponseName(response.code), describe(response), logger)
            } else {
                throw CameraException2("Nikon StartLiveView", response.code, response.params)
            }
        } else {
            logger.invoke("Video LiveView preparation: Nikon StartLiveView skipped; not advertised")
        }
    }

    /**
     * Sets the LiveViewSelector property to the requested mode and then
     * waits for DeviceReady.
     */
    suspend fun setLiveViewSelector(
        session: NikonPtpSession,
        info: PtpDeviceInfo?,
        photo: Boolean,
    ) {
        // The value is 0 for Photo and 1 for Video, matching the labels used when reading the
        // selector back.
        val selectorVal = if (photo) {
            0
        } else {
            1
        }
        MessageFormat.logDetailed("Switching LiveViewSelector to ", if (photo) "Photo" else "Video", " mode", logger)
        // A failed write throws straight to the caller. The Boolean from the following ready wait
        // is discarded, so a timeout is only logged.
        session.setDevicePropValue(
            NikonPtp.DeviceProperties.LiveViewSelector,
            payload = byteArrayOf(selectorVal.toByte())
        )
        awaitDeviceReady(
            session,
            info,
            "LiveViewSelector mode switch",
            40,
            150L,
        )
    }

    suspend fun applyAppControlOverride(
        session: NikonPtpSession,
        info: PtpDeviceInfo?,
        remote: Boolean,
    ) {
        val supported = info?.operationsSupported?.toSet().orEmpty()
        if (!MessageFormat.isAdvertised(NikonPtp.OperatingCodes.ChangeCameraMode, supported)) {
            Logger2.warn("Nikon ChangeCameraMode is not advertised")
            return
        }

        logger.invoke("App Control Override: sending Nikon ChangeCameraMode ${if (remote) "Remote" else "PC camera"}")
        // Remote sends parameter 1 and PC camera sends 0. Any response outside isResponseOk
        // throws, including the two codes that prepareAppControlMode tolerates.
        val response = session.sendCommand(
            operationCode = NikonPtp.OperatingCodes.ChangeCameraMode.code,
            params = listOf(Coordinate(if (remote) 1u else 0u)),
        )
        if (!isResponseOk(response.code)) {
            throw CameraException2("Nikon ChangeCameraMode", response.code, response.params)
        }
        awaitDeviceReady(session, info, "App Control Override after ChangeCameraMode")

        // Application mode is re-enabled only after switching to PC camera. A Remote switch leaves
        // it as it is.
        if (!remote && MessageFormat.isAdvertised(NikonPtp.OperatingCodes.ChangeApplicationMode, supported)) {
            logger.invoke("App Control Override: restoring Nikon ChangeApplicationMode ON")
            val appResponse = session.sendCommand(
                operationCode = NikonPtp.OperatingCodes.ChangeApplicationMode.code,
                params = listOf(Coordinate(1u)),
            )
            if (!isResponseOk(appResponse.code)) {
                throw CameraException2("Nikon ChangeApplicationMode", appResponse.code, appResponse.params)
            }
            awaitDeviceReady(session, info, "App Control Override after ChangeApplicationMode")
        }
    }

    suspend fun awaitDeviceReady(
        session: NikonPtpSession,
        info: PtpDeviceInfo?,
        label: String,
        attempts: Int = 40,
        intervalMs: Long = 150L,
    ): Boolean {
        // A null info counts as not advertised, so the method logs and returns false without
        // polling.
        val advertised = info != null &&
            MessageFormat.isAdvertisedIn(NikonPtp.OperatingCodes.DeviceReady, info.operationsSupported)
        if (!advertised) {
            logger.invoke("$label: DeviceReady skipped; not advertised")
            return false
        }
        // With the defaults, 40 checks are separated by 39 delays of 150 ms, about 5.85 s at most.
        // No delay follows the final check. If attempts is 0, the loop never runs and false is
        // returned without the busy log.
        for (attempt in 0 until attempts) {
            if (session.isRequestAccepted()) {
                logger.invoke("$label: DeviceReady OK")
                return true
            }
            if (attempt == attempts - 1) {
                logger.invoke("$label: DeviceReady still busy after $attempts attempts")
            } else {
                delay(intervalMs)
            }
        }
        return false
    }

    suspend fun awaitMovieRecordReady(
        session: NikonPtpSession,
        info: PtpDeviceInfo?,
    ): MovieRecProhibition? {
        // The first read happens 200 ms after entry. Together with 24 further 200 ms waits, this
        // gives 25 reads over 5 s before the attempt == 24 cap returns.
        delay(200L)
        var attempt = 0
        var last = readMovieRecProhibition(session)
        // A null read, meaning the property read failed, ends the loop and is returned as null.
        while (last != null) {
            // Zero means no prohibition bits are set, which is the only result logged as cleared.
            if (last.value == 0L) {
                logger.invoke("Movie record readiness cleared")
                return last
            }
            // Stop waiting once any bit outside 0x4200 is set.
            if ((last.value and 0x4200L.inv()) != 0L) {
                return last
            }
            if (attempt == 24) {
                logger.invoke("Movie record readiness did not clear within 5 seconds")
                return last
            }
            attempt++
            delay(200L)
            last = readMovieRecProhibition(session)
        }
        return last
    }

    suspend fun writeSessionInitiatorInfo(
        session: NikonPtpSession,
        info: PtpDeviceInfo?,
    ) {
        val supported = info?.operationsSupported?.toSet().orEmpty()
        // Skipped without an attempt when SetDevicePropValue is missing. Write errors are logged
        // and swallowed, so callers are never interrupted by this step.
        if (!MessageFormat.isAdvertised(NikonPtp.OperatingCodes.SetDevicePropValue, supported)) {
            logger.invoke("Nikon SessionInitiatorVersionInfo skipped; SetDevicePropValue not advertised")
            return
        }
        try {
            session.setDevicePropString(
                NikonPtp.DeviceProperties.SessionInitiatorVersionInfo,
                "ZControl Android",
            )
        } catch (t: Throwable) {
            MessageFormat.logSkipped("Nikon SessionInitiatorVersionInfo write skipped: ", t.message, logger)
            return
        }
        logger.invoke("Nikon SessionInitiatorVersionInfo written")
    }

    companion object {
        /**
         * Parses a little-endian byte-packed unsigned integer out of a
         * device property value payload. Up to 8 bytes (Long) are
         * supported; an empty payload yields null.
         */
        fun readLittleEndianValue(bytes: ByteArray): PropertyValue? {
            // An empty payload gives null rather than 0, so callers can tell a missing value from
            // a zero value.
            if (bytes.isEmpty()) return null
            // Bytes past the eighth are ignored, because a Long holds only 8 bytes.
            val limit = minOf(bytes.size, 8)
            var result = 0L
            for (i in 0 until limit) {
                // Masking with 0xFF keeps a negative byte from sign-extending. For example, [0x34,
                // 0x12] gives 0x1234 and [0xFF] gives 255, not -1. A full 8-byte payload with a
                // high top bit yields a negative Long.
                result = result or ((bytes[i].toLong() and 0xFFL) shl (i * 8))
            }
            return PropertyValue(result)
        }
    }
}
