/*
 * Wraps a PTP-over-IP transport as a camera session. It opens and closes the session, gives each
 * operation a transaction id, sends it with optional outgoing data, checks the response code and
 * parses any returned dataset into a typed result. Nearly every public operation goes through
 * executeTransaction, which takes the next id from nextTransactionId and logs the request and
 * response. Callers then pass the result to checkResponse or checkResponseAccepting, or use
 * executeForData, which also demands a data phase. openSession must succeed before other
 * operations. It, closeSession and forceCloseSession each reset the counter to 1. The session
 * state is two plain fields with no locking in this class.
 */
package unnamed

/**
 * The transport carries each command and its optional data phase. The logger receives one
 * formatted line per logged request and per logged response.
 */
class NikonPtpSession(
    private val transport: PtpIpSessionApi,
    private val logger: (String) -> Unit,
) {
    /**
     * Set only after OpenSession is accepted. closeSession and shutdown send CloseSession only
     * while it is true. forceCloseSession leaves it unchanged.
     */
    private var sessionOpen = false
    /**
     * Read and then incremented by executeTransaction. After openSession the first operation uses
     * tid 1, the next tid 2, and so on. OpenSession itself uses tid 0, outside this counter.
     */
    private var nextTransactionId = 1

    /**
     * Accepts OK directly. On SessionAlreadyOpen it force-closes and retries exactly once. Any
     * other code throws IllegalStateException through error, leaving sessionOpen false.
     */
    suspend fun openSession() {
        // Fixed session id, sent as the only OpenSession parameter on both the first attempt and
        // the retry.
        val sessionId = 1
        // OpenSession (0x1002) is always sent with transaction id 0
        logRequest(0x1002.toShort(), 0, listOf(Coordinate(sessionId)), null)
        // Calls the transport directly rather than executeTransaction, so the counter is not
        // consumed and tid 0 is kept.
        val response = transport.sendCommand(
            command = PtpCommand(0x1002.toShort(), listOf(Coordinate(sessionId))),
            transactionId = 0,
            dataOut = null,
        )
        logResponse(0x1002.toShort(), 0, response)
        // 0x2001 = OK, 0x201E = SessionAlreadyOpen
        if (response.responseCode.toInt() == 0x2001) {
            sessionOpen = true
            // Resetting here makes the first executeTransaction after opening use tid 1.
            nextTransactionId = 1
        } else if (response.responseCode.toInt() == 0x201E) {
            logger("PTP OpenSession returned SessionAlreadyOpen; closing stale camera session and retrying")
            // forceCloseSession uses tid 1 and resets the counter, but the retry below still goes
            // out with tid 0.
            forceCloseSession()
            logRequest(0x1002.toShort(), 0, listOf(Coordinate(sessionId)), null)
            val retryResponse = transport.sendCommand(
                command = PtpCommand(0x1002.toShort(), listOf(Coordinate(sessionId))),
                transactionId = 0,
                dataOut = null,
            )
            logResponse(0x1002.toShort(), 0, retryResponse)
            // A second SessionAlreadyOpen also counts as success, so the session is marked open
            // without another close attempt.
            if (retryResponse.responseCode.toInt() == 0x2001 ||
                retryResponse.responseCode.toInt() == 0x201E
            ) {
                sessionOpen = true
                nextTransactionId = 1
            } else {
                error("OpenSession retry failed: ${toResponseName(retryResponse.responseCode)}")
            }
        } else {
            error("OpenSession failed: ${toResponseName(response.responseCode)}")
        }
    }

    /**
     * Does nothing when no session is open. A non-OK reply throws CameraException2 before the flag
     * and counter are reset, so sessionOpen stays true in that case.
     */
    suspend fun closeSession() {
        if (!sessionOpen) {
            return
        }
        // Unlike OpenSession, CloseSession goes through executeTransaction and so uses and
        // advances the current counter value.
        val response = executeTransaction(opCode = 0x1003.toShort())
        checkResponse(response, "CloseSession")
        sessionOpen = false
        nextTransactionId = 1
    }

    /**
     * runCatching swallows any failure from closeSession, so a refused or failed CloseSession does
     * not stop closeTransport from being reached.
     */
    suspend fun shutdown() {
        if (sessionOpen) {
            runCatching {
                closeSession()
            }
        }
        transport.closeTransport()
    }

    /**
     * Reads the GetDeviceInfo dataset strictly in wire order: version and extension fields, five
     * code arrays, then four strings. Reordering any reader call would shift every later field.
     */
    suspend fun getCameraInfo(): PtpDeviceInfo {
        val payload = executeForData(
            opCode = 0x1001.toShort(),
            params = emptyList(),
        )
        val reader = ByteReader(payload)
        return PtpDeviceInfo(
            reader.readUInt16(),
            reader.readUInt32(),
            reader.readUInt16(),
            reader.readString(),
            reader.readUInt16(),
            readCodeArray(reader),
            readCodeArray(reader),
            readCodeArray(reader),
            readCodeArray(reader),
            readCodeArray(reader),
            reader.readString(),
            reader.readString(),
            reader.readString(),
            reader.readString(),
        )
    }

    /**
     * Sends the storage id and the second id as the two parameters. Any code other than OK throws
     * CameraException2.
     */
    suspend fun formatStore(storageId: Int, fileSystemOrPartitionId: Int): CameraResponse {
        val response = executeTransaction(
            opCode = 0x100F.toShort(),
            params = listOf(Coordinate(storageId), Coordinate(fileSystemOrPartitionId)),
        )
        checkResponse(response, "FormatStore")
        return response
    }

    /**
     * Encodes readOnly as parameter 1 and read-write as 0.
     */
    suspend fun setObjectProtection(objectHandleId: Int, readOnly: Boolean): CameraResponse {
        val response = executeTransaction(
            opCode = 0x1012.toShort(),
            params = listOf(Coordinate(objectHandleId), Coordinate(if (readOnly) 1 else 0)),
        )
        checkResponse(response, "SetObjectProtection")
        return response
    }

    /**
     * The data phase is the 16-bit value as two little-endian bytes, so 0x1234 is sent as 0x34,
     * 0x12. The property code is masked to 16 bits, so a negative Short such as -1 becomes 0xFFFF
     * instead of 0xFFFFFFFF.
     */
    suspend fun setObjectPropValue(objectHandle: Int, propertyCode: Short, value: Short): CameraResponse {
        val response = executeTransaction(
            opCode = (-26620).toShort(),
            params = listOf(Coordinate(objectHandle), Coordinate(propertyCode.toInt() and 0xffff)),
            dataOut = byteArrayOf(
                (value.toInt() and 0xff).toByte(),
                ((value.toInt() and 0xffff) shr 8 and 0xff).toByte(),
            ),
        )
        checkResponse(response, "SetObjectPropValue")
        return response
    }

    @JvmName("getObjectSize")
    suspend fun getObjectSize(objectHandle: Int): UInt64 {
        val response = executeTransaction(
            opCode = (-27615).toShort(),
            params = listOf(Coordinate(objectHandle)),
        )
        checkResponse(response, "Nikon GetObjectSize")

        val data = response.data
        if (data != null) {
            return when (data.size) {
                // The mask zero-extends the 32-bit value, so the bytes FF FF FF FF give 4294967295
                // rather than -1.
                4 -> (ByteReader(data).readUInt32().toLong() and 0xffff_ffffL).toULong()
                8 -> {
                    require(data.size >= 8) { "Not enough bytes to read UInt64" }
                    // Assembles little-endian bytes: byte i is shifted left by 8*i. The bytes 00
                    // 00 00 00 01 00 00 00 give 4294967296.
                    var value = 0L
                    for (i in 0 until 8) {
                        value = value or ((data[i].toLong() and 0xff) shl (i * 8))
                    }
                    value.toULong()
                }
                else -> error("Nikon GetObjectSize returned an invalid ${data.size}-byte payload")
            }
        }

        // With two or more parameters the first holds the low 32 bits and the second the high 32
        // bits. For example lo=0x10 and hi=1 give 0x1_0000_0010.
        return if (response.params.size >= 2) {
            val lo = response.params[0].value.toLong() and 0xffff_ffffL
            val hi = response.params[1].value.toLong() and 0xffff_ffffL
            (lo or (hi shl 32)).toULong()
        } else {
            // A single parameter is zero-extended as a 32-bit size.
            val firstParam = response.params.firstOrNull()
            if (firstParam != null) {
                (firstParam.value.toLong() and 0xffff_ffffL).toULong()
            } else {
                error("Nikon GetObjectSize returned no size")
            }
        }
    }

    /**
     * Sends handle, format code and a fixed 0, with sessionId appended as a fourth parameter only
     * when given. The reply is parsed in one of two layouts chosen by its first 32-bit word.
     */
    suspend fun getObjectMetadata(objectHandle: Int, objectFormatCode: Int = 0, sessionId: Coordinate? = null): List<CaptureRecord> {
        val params = mutableListOf(
            Coordinate(objectHandle),
            Coordinate(objectFormatCode),
            Coordinate(0x00000000),
        )
        if (sessionId != null) {
            params.add(sessionId)
        }
        val data = executeForData(
            opCode = (-27596).toShort(),
            params = params,
        )
        // Eight bytes cover the version word and the v1 count, the minimum either layout needs.
        require(data.size >= 8) { "Camera object metadata payload shorter than header" }

        val version = PtpDataReaders.readIntAt(data, 0)
        val headerSize: Int
        val recordSize: Int
        val count: Int
        // Version 0xC8 carries a 12-byte header with its own record size and count. Any other
        // version uses an 8-byte header and fixed 16-byte records.
        if (version == 0xC8) {
            require(data.size >= 12) { "Camera object metadata v2 payload shorter than header" }
            headerSize = 12
            recordSize = PtpDataReaders.readIntAt(data, 4)
            count = PtpDataReaders.readIntAt(data, 8)
            // At least 24 bytes are needed because v2 reads status at record offset 16 and
            // startDate at offset 20.
            require(recordSize >= 24) { "Camera object metadata v2 record size is $recordSize, expected at least 24" }
        } else {
            headerSize = 8
            recordSize = 16
            count = PtpDataReaders.readIntAt(data, 4)
        }

        // Caps the count at the number of whole records that fit. A 40-byte v1 payload allows
        // (40-8)/16 = 2 records, so a count of 3 is rejected. A negative count is rejected before
        // it can reach the ArrayList capacity.
        require(count >= 0 && count <= (data.size - headerSize) / recordSize) {
            "Camera object metadata payload too short for $count records"
        }

        val records = ArrayList<CaptureRecord>(count)
        for (index in 0 until count) {
            // v2 steps by the header's record size, so any bytes beyond the 24 read per record are
            // skipped.
            val offset = headerSize + index * recordSize
            val id = PtpDataReaders.readIntAt(data, offset)
            val parentId = PtpDataReaders.readIntAt(data, offset + 4)
            // Date bytes: second, minute, hour, day, month, then a little-endian year; formatted as yyyyMMddTHHmmss
            val timestamp = if (offset + 9 >= 0 && offset + 16 <= data.size) {
                // Record bytes 9 to 15 hold the date. Byte 8 of each record is not read here.
                val second = data[offset + 9].toInt() and 0xff
                val minute = data[offset + 10].toInt() and 0xff
                val hour = data[offset + 11].toInt() and 0xff
                val day = data[offset + 12].toInt() and 0xff
                val month = data[offset + 13].toInt() and 0xff
                val year = ((data[offset + 15].toInt() and 0xff) shl 8) or (data[offset + 14].toInt() and 0xff)
                // An out-of-range field gives a null timestamp rather than an error. For example,
                // bytes 30, 15, 10, 25, 12, 0xE8, 0x07 give year 2024 and the string
                // 20241225T101530.
                if (year in 1980 until 2101 && month in 1 until 13 && day in 1 until 32 &&
                    hour in 0 until 24 && minute in 0 until 60 && second in 0 until 61
                ) {
                    buildString(15) {
                        append(year.toString().padStart(4, '0'))
                        append(month.toString().padStart(2, '0'))
                        append(day.toString().padStart(2, '0'))
                        append('T')
                        append(hour.toString().padStart(2, '0'))
                        append(minute.toString().padStart(2, '0'))
                        // Second 60 passes validation but is written as 59.
                        append(minOf(second, 59).toString().padStart(2, '0'))
                    }
                } else {
                    null
                }
            } else {
                null
            }
            // v1 records have no status or start-date fields, so both are reported as 0.
            val status = if (version == 0xC8) PtpDataReaders.readIntAt(data, offset + 16) else 0
            val startDate = if (version == 0xC8) PtpDataReaders.readIntAt(data, offset + 20) else 0
            records.add(CaptureRecord(id, parentId, timestamp, version, status, startDate))
        }
        return records
    }

    suspend fun getDevicePropValue(propertyCode: Int): ByteArray {
        // The value of device property propertyCode: GetDevicePropValue for a 16-bit code, the
        // extended read for wider ones (the comparison is unsigned).
        return if (propertyCode.toUInt() <= 65535u) {
            // Codes 0 to 65535 use the standard 16-bit read, so 0xD072 goes here. A negative Int
            // compares as a large unsigned value and takes the extended branch.
            executeForData(
                opCode = 0x1015.toShort(),
                params = listOf(Coordinate(propertyCode)),
            )
        } else {
            executeForData(
                opCode = (-27589).toShort(),
                params = listOf(Coordinate(propertyCode)),
            )
        }
    }

    /** PTP GetThumb (0x100A): the object's thumbnail. */
    suspend fun getThumb(objectHandle: Int): ByteArray =
        executeForData(opCode = 0x100A.toShort(), params = listOf(Coordinate(objectHandle)))

    /**
     * Rejects sort values other than 1 and 2 before anything is sent. A bad argument raises
     * IllegalArgumentException, while a short reply raises IllegalStateException through check.
     */
    suspend fun getOpenCaptureInfo(captureSort: Int): OpenCaptureInfo {
        require(captureSort == 1 || captureSort == 2) {
            "Nikon open capture sort must be interval (1) or focus shift (2)"
        }

        val data = executeForData(
            opCode = (-27577).toShort(),
            params = listOf(Coordinate(captureSort)),
        )
        // Twelve bytes are exactly 2 + 2 + 4 + 4 for the four fields read below.
        check(data.size >= 12) { "Nikon OpenCaptureInfo payload is too short: ${data.size} bytes" }

        val reader = ByteReader(data)
        return OpenCaptureInfo(
            sort = reader.readUInt16(),
            storageID = reader.readUInt16(),
            objectHandle = reader.readUInt32(),
            captureInterval = reader.readUInt32(),
        )
    }

    suspend fun getPartialObject(objectHandle: Int, offset: Int, maxBytes: Int): ByteArray {
        // The unsigned comparison rejects only 0. A negative Int passes because -1 compares as
        // 4294967295.
        require(maxBytes.toUInt() > 0u) { "GetPartialObject maxBytes must be positive" }

        return executeForData(
            opCode = 0x101B.toShort(),
            params = listOf(Coordinate(objectHandle), Coordinate(offset), Coordinate(maxBytes)),
        )
    }

    /**
     * Splits the 64-bit offset and size into low and high 32-bit parameters, low first. An offset
     * of 0x1_0000_0000 becomes the parameters 0 and 1.
     */
    suspend fun getPartialObjectEx(objectHandle: Int, offset: UInt64, maxBytes: UInt64): ByteArray {
        require(maxBytes > 0UL) { "GetPartialObjectEx maxBytes must be positive" }

        return executeForData(
            opCode = (-27599).toShort(),
            params = listOf(
                Coordinate(objectHandle),
                Coordinate((offset and 0xffff_ffffUL).toInt()),
                Coordinate(((offset shr 32) and 0xffff_ffffUL).toInt()),
                Coordinate((maxBytes and 0xffff_ffffUL).toInt()),
                Coordinate(((maxBytes shr 32) and 0xffff_ffffUL).toInt()),
            ),
        )
    }

    /**
     * The storage id comes from the argument, not the payload. The remaining fields are read in
     * dataset order, including two 64-bit capacity values.
     */
    suspend fun getStorageInfo(storageId: Int): PtpStorageInfo {
        val data = executeForData(
            opCode = 0x1005.toShort(),
            params = listOf(Coordinate(storageId)),
        )
        val reader = ByteReader(data)
        return PtpStorageInfo(
            storageId,
            reader.readUInt16(),
            reader.readUInt16(),
            reader.readUInt16(),
            reader.readUInt64(),
            reader.readUInt64(),
            reader.readUInt32(),
            reader.readString(),
            reader.readString(),
        )
    }

    /**
     * Fifteen numeric fields and then four strings are read in dataset order. Every later field
     * depends on each earlier read consuming the right width.
     */
    suspend fun getObjectInfo(objectHandle: Int): PtpObjectInfo {
        val data = executeForData(
            opCode = 0x1008.toShort(),
            params = listOf(Coordinate(objectHandle)),
        )
        val reader = ByteReader(data)
        return PtpObjectInfo(
            reader.readUInt32(),
            reader.readUInt16(),
            reader.readUInt16(),
            reader.readUInt32(),
            reader.readUInt16(),
            reader.readUInt32(),
            reader.readUInt32(),
            reader.readUInt32(),
            reader.readUInt32(),
            reader.readUInt32(),
            reader.readUInt32(),
            reader.readUInt32(),
            reader.readUInt16(),
            reader.readUInt32(),
            reader.readUInt32(),
            reader.readString(),
            reader.readString(),
            reader.readString(),
            reader.readString(),
        )
    }

    suspend fun getObjectTimestamp(objectHandle: Int): Any {
        val data = executeForData(
            opCode = (-27591).toShort(),
            params = listOf(Coordinate(objectHandle)),
        )
        // The modern property catalog: 32-bit property codes.
        return Lists.parseArray(data, 4) { reader -> PropertyCodeValue(reader.readUInt32()) }
    }

    /**
     * Chooses both the operation and the parse width from the same unsigned threshold. 0xD072 uses
     * 0x1014 with a 2-byte code, while a code above 0xFFFF uses the extended operation with a
     * 4-byte code.
     */
    suspend fun getDevicePropDesc(propertyCode: Int): Any {
        val extended = propertyCode.toUInt() > 65535u
        val payload = executeForData(
            opCode = if (extended) (-27590).toShort() else 0x1014.toShort(),
            params = listOf(Coordinate(propertyCode)),
        )
        return parseDevicePropDesc(payload, if (extended) 4 else 2)
    }

    suspend fun setDevicePropValue(propertyCode: Int, payload: ByteArray): CameraResponse {
        // This uses the same unsigned 65535 threshold as getDevicePropDesc, and the operation
        // name below follows the same choice.
        val response = if (propertyCode.toUInt() <= 65535u) {
            executeTransaction(
                opCode = 0x1016.toShort(),
                params = listOf(Coordinate(propertyCode)),
                dataOut = payload,
            )
        } else {
            executeTransaction(
                opCode = (-27588).toShort(),
                params = listOf(Coordinate(propertyCode)),
                dataOut = payload,
            )
        }
        val operationName = if (propertyCode.toUInt() <= 65535u) {
            "SetDevicePropValue"
        } else {
            "SetDevicePropValueEx"
        }
        // Any code other than OK throws, and the error names whichever operation was sent.
        checkResponse(response, operationName)
        return response
    }

    /**
     * The data phase is a 32-bit count followed by each entry's value as a 32-bit word. Two
     * entries produce 12 bytes, and an empty list produces just a zero count.
     */
    suspend fun registerDevicePropGroup(groupId: Int, properties: List<Coordinate>): CameraResponse {
        val writer = ByteWriterLE()
        writer.writeUInt32(properties.size)
        for (objectHandle in properties) {
            writer.writeUInt32(objectHandle.value)
        }
        val response = executeTransaction(
            opCode = (-27587).toShort(),
            params = listOf(Coordinate(groupId)),
            dataOut = writer.toByteArray(),
        )
        checkResponse(response, "Nikon RegisterDevicePropGroup")
        return response
    }

    /**
     * Encodes a PTP string and writes it through setDevicePropValue, so the same 16-bit or
     * extended choice applies. An empty string becomes a single zero count byte.
     */
    suspend fun setDevicePropString(propertyCode: Int, payload: String): CameraResponse {
        val stringData = if (payload.isEmpty()) {
            byteArrayOf(0)
        } else {
            // Works on UTF-16 code units, so a character outside the Basic Multilingual Plane
            // takes two units.
            val stringCodes = payload.map { it.code }
            // PTP string: character count including the terminator, then UTF-16LE code units and a null terminator
            val length = minOf(stringCodes.size + 1, 255)
            // One count byte plus two bytes per unit, terminator included. For "AB" that is 7
            // bytes: 03 41 00 42 00 00 00.
            val encoded = ByteArray(length * 2 + 1)
            encoded[0] = length.toByte()
            var offset = 1
            // take(length - 1) silently cuts strings longer than 254 units.
            for (code in stringCodes.take(length - 1)) {
                encoded[offset] = (code and 0xff).toByte()
                encoded[offset + 1] = (code shr 8 and 0xff).toByte()
                offset += 2
            }
            encoded[offset] = 0
            encoded[offset + 1] = 0
            encoded
        }
        return setDevicePropValue(propertyCode, stringData)
    }

    /**
     * Sends the storage id with a fixed 0 as the second parameter.
     */
    suspend fun initiateCapture(storageId: Int): CameraResponse {
        val response = executeTransaction(
            opCode = 0x100E.toShort(),
            params = listOf(Coordinate(storageId), Coordinate(0x00000000)),
        )
        checkResponse(response, "InitiateCapture")
        return response
    }

    /**
     * -1 goes on the wire as 0xFFFFFFFF.
     */
    suspend fun initiateCaptureRecInSdram(): CameraResponse {
        val response = executeTransaction(
            opCode = (-28480).toShort(),
            params = listOf(Coordinate(-1)),
        )
        checkResponse(response, "Nikon InitiateCaptureRecInSdram")
        return response
    }

    /**
     * Applies the same sort check as getOpenCaptureInfo and accepts DeviceBusy as well as OK.
     */
    suspend fun initiateOpenCapture(captureSort: Int): CameraResponse {
        require(captureSort == 1 || captureSort == 2) {
            "Nikon open capture sort must be interval (1) or focus shift (2)"
        }

        val response = executeTransaction(
            opCode = (-27579).toShort(),
            params = listOf(Coordinate(captureSort)),
        )
        checkResponseAccepting(response, "Nikon InitiateOpenCaptureV")
        return response
    }

    suspend fun terminateOpenCapture(): CameraResponse {
        val response = executeTransaction(opCode = (-27578).toShort())
        // 0x2001 = OK, 0x2019 = DeviceBusy, 0x2018 = CaptureAlreadyTerminated
        if (response.responseCode.toInt() != 0x2001 &&
            response.responseCode.toInt() != 0x2019 &&
            response.responseCode.toInt() != 0x2018
        ) {
            throw CameraException2("Nikon TerminateOpenCaptureV", response.responseCode, response.params)
        }
        return response
    }

    /**
     * Sends the fixed parameters -1 (0xFFFFFFFF) and 0.
     */
    suspend fun initiateCaptureRecInMedia(): CameraResponse {
        val response = executeTransaction(
            opCode = (-28153).toShort(),
            params = listOf(Coordinate(-1), Coordinate(0)),
        )
        checkResponse(response, "Nikon InitiateCaptureRecInMedia")
        return response
    }

    suspend fun startMovieRecord(): CameraResponse {
        val response = executeTransaction(opCode = (-28150).toShort())
        // DeviceBusy does not throw, so callers must read the returned code to tell busy from OK.
        checkResponseAccepting(response, "Nikon StartMovieRecord")
        return response
    }

    /**
     * Both sizes are checked before anything is sent. The clock goes first, then GPS. A clock
     * failure other than InvalidParameter throws and the GPS update is never sent. Both codes are
     * returned so a tolerated clock rejection stays visible.
     */
    suspend fun updateClockAndGps(clockData: ByteArray, gpsData: ByteArray): GpsClockResult {
        require(clockData.size == 10) { "Nikon clock payload must contain 10 bytes" }
        require(gpsData.size == 41) { "Nikon GPS payload must contain 41 bytes" }

        val clockResponse = executeTransaction(
            opCode = (-27350).toShort(),
            dataOut = clockData,
        )
        // 0x201D (InvalidParameter) from the clock update is tolerated
        if (clockResponse.responseCode.toInt() != 0x201D) {
            checkResponse(clockResponse, "Nikon UpdateClockData")
        }

        val gpsResponse = executeTransaction(
            opCode = (-27357).toShort(),
            dataOut = gpsData,
        )
        checkResponse(gpsResponse, "Nikon UpdateGpsData")
        return GpsClockResult(
            clockResponseCode = clockResponse.responseCode,
            gpsResponseCode = gpsResponse.responseCode,
            clockBytesWritten = clockData.size,
            gpsBytesWritten = gpsData.size,
        )
    }

    /**
     * Any code other than OK gives false rather than an exception. Only transport failures
     * propagate.
     */
    suspend fun isRequestAccepted(): Boolean {
        val response = executeTransaction(opCode = (-28472).toShort())
        return response.responseCode.toInt() == 0x2001
    }

    suspend fun endMovieRecord(): CameraResponse {
        val response = executeTransaction(opCode = (-28149).toShort())
        // As with startMovieRecord, DeviceBusy is returned to the caller, not thrown.
        checkResponseAccepting(response, "Nikon EndMovieRecord")
        return response
    }

    /**
     * HEIF data is returned without further checks. Anything else must be a JPEG that starts with
     * FF D8 and contains FF D9 somewhere after it.
     */
    suspend fun getFhdPicture(objectHandle: Int): ByteArray {
        val data = executeForData(
            opCode = (-28145).toShort(),
            params = listOf(Coordinate(objectHandle)),
        )
        if (isHeifBrand(data)) {
            return data
        }
        // Needs at least four bytes and the FF D8 start marker. Otherwise it throws
        // IllegalStateException.
        if (data.size < 4 || data[0] != 0xFF.toByte() || data[1] != 0xD8.toByte()) {
            error("GetFhdPicture returned unsupported image data (${data.size} bytes)")
        }

        var foundEoi = false
        // Starting at index 2 pairs bytes from (1,2) onward, so the D8 at index 1 can never count
        // as the end marker. The first FF D9 pair found is enough; it need not be at the end.
        for (i in 2 until data.size) {
            if (data[i - 1] == 0xFF.toByte() && data[i] == 0xD9.toByte()) {
                foundEoi = true
                break
            }
        }
        if (!foundEoi) {
            error("GetFhdPicture returned truncated JPEG data (${data.size} bytes)")
        }
        return data
    }

    suspend fun getObjectHandles(): ArrayList<Coordinate> {
        // The reply is a 32-bit count followed by 32-bit handles, parsed by parseObjectHandles.
        val data = executeForData(opCode = 0x1004.toShort(), params = emptyList())
        return parseObjectHandles(data)
    }

    /**
     * Both range arguments default to 0 and are passed as the second and third parameters after
     * the storage id.
     */
    suspend fun getObjectHandlesInRange(storageId: Int, fileAndSequenceToCount: Int = 0, filenameSequence: Int = 0): ArrayList<Coordinate> {
        val data = executeForData(
            opCode = 0x1007.toShort(),
            params = listOf(Coordinate(storageId), Coordinate(fileAndSequenceToCount), Coordinate(filenameSequence)),
        )
        return parseObjectHandles(data)
    }

    suspend fun getEventList(): ArrayList<Coordinate> {
        // The event list is parsed with the same count-plus-32-bit-words layout as object handles.
        val data = executeForData(opCode = (-28151).toShort(), params = emptyList())
        return parseObjectHandles(data)
    }

    suspend fun getLiveViewImage(): FrameResult {
        // This operation is left out of logging in executeTransaction unless the reply is not OK.
        val data = executeForData(opCode = (-28157).toShort(), params = emptyList())
        return CameraProtocolUtils.parseLiveViewFrame(data)
    }

    /**
     * The response is returned unchecked, so a failure code does not throw and the caller must
     * inspect it.
     */
    suspend fun deleteImagesInSdram(): CameraResponse {
        return executeTransaction(
            opCode = (-28477).toShort(),
            params = listOf(Coordinate(0)),
        )
    }

    suspend fun getLiveViewImageEx(): FrameResult {
        // Like getLiveViewImage, this is logged only on a non-OK reply.
        val data = executeForData(opCode = (-27608).toShort(), params = emptyList())
        return CameraProtocolUtils.parseLiveViewFrame(data)
    }

    suspend fun confirmPairing(pairingCode: String?): CameraResponse {
        // Only digits are kept, so "12-34" passes as 1234 while "123" throws. A null code skips
        // the check.
        val normalized = pairingCode?.filter { it.isDigit() }
        if (normalized != null && normalized.length != 4) {
            error("Pairing code must be 4 digits")
        }

        // The single parameter is the fixed value 0x2001.
        val response = executeTransaction(
            opCode = (-27814).toShort(),
            params = listOf(Coordinate(0x2001)),
        )
        checkResponse(response, "Nikon ConfirmPairing")
        return response
    }

    suspend fun getIptcPreset(index: Int): List<IptcPreset> {
        // The unsigned comparison also rejects negative indexes, since -1 compares as 4294967295.
        require(index.toUInt() <= 13u) { "Nikon IPTC preset number must be between 0 and 13" }

        val data = executeForData(
            opCode = (-27630).toShort(),
            params = listOf(Coordinate(index)),
        )
        val reader = BitReader(data)
        var presetCount = 0
        for (shift in 0 until 4) {
            // Builds the 32-bit little-endian count byte by byte; shl binds looser than *, so the
            // shift is shift*8. The bytes 02 00 00 00 give 2.
            presetCount = presetCount or (reader.readUnsignedByte() shl shift * 8)
        }
        require(presetCount >= 0 && presetCount < 14) { "Invalid Nikon IPTC preset count: $presetCount" }

        val presets = ArrayList<IptcPreset>(presetCount)
        for (presetIndex in 0 until presetCount) {
            // Reads a 16-bit little-endian version. The toShort round trip and mask keep it in the
            // range 0 to 0xFFFF.
            val version = (reader.readUnsignedByte() or (reader.readUnsignedByte() shl 8)).toShort().toInt() and 0xffff
            require(version == 0xC8 || version == 0xC9) { "Unsupported Nikon IPTC dataset version: $version" }
            val refnum = reader.readUnsignedByte()
            // five reserved bytes
            reader.readBytes(5)
            // The refnum is checked only after the five reserved bytes are consumed, so the reader
            // has already advanced when this throws.
            require(refnum == 1) { "Nikon IPTC preset is not a standard NMS preset" }

            // Each field is a 32-bit little-endian size followed by that many bytes. A size of 0
            // means an empty field with no bytes.
            val fields = (BufferSizeConfig.DEFAULT_SIZES as List<Int>).mapIndexed { fieldIndex, fieldMaxSize ->
                val maxSize = if (version == 0xC8 && fieldIndex == 8) 0x00000003 else fieldMaxSize
                var size = 0
                for (shift in 0 until 4) {
                    size = size or (reader.readUnsignedByte() shl shift * 8)
                }
                if (size == 0) {
                    ""
                } else {
                    // The size includes the terminator, so a 3-byte limit allows 4 bytes such as
                    // "ABC" followed by 0.
                    require(size in 1..(maxSize + 1)) { "Nikon IPTC field is too long" }
                    val fieldBytes = reader.readBytes(size)
                    require(fieldBytes.last() == 0.toByte()) { "Nikon IPTC field is not null terminated" }
                    // The trailing zero is dropped and the rest decoded as UTF-8.
                    fieldBytes.copyOf(fieldBytes.size - 1).decodeToString()
                }
            }

            presets.add(
                IptcPreset(
                    version = version.toShort(),
                    field1 = fields[0],
                    field2 = fields[1],
                    field3 = fields[2],
                    field4 = fields[3],
                    field5 = fields[4],
                    field6 = fields[5],
                    field7 = fields[6],
                    field8 = fields[7],
                    field9 = fields[8],
                    field10 = fields[9],
                    field11 = fields[10],
                    field12 = fields[11],
                    field13 = fields[12],
                    field14 = fields[13],
                    field15 = fields[14],
                ),
            )
        }

        // The payload must be consumed exactly. Any bytes left after the last preset are rejected.
        val trailingBytes = reader.data.size - reader.bitPosition
        require(trailingBytes == 0) { "Nikon IPTC payload contains $trailingBytes trailing bytes" }
        return presets
    }

    /**
     * Writes a single preset in the same layout getIptcPreset reads. Slots 1 to 10 are allowed,
     * and versions 200 and 201 are the decimal forms of 0xC8 and 0xC9.
     */
    suspend fun setIptcPresetInfo(index: Int, preset: IptcPreset) {
        require(index.toUInt() in 1u..10u) { "Standard Nikon IPTC slot must be between 1 and 10" }

        require(preset.version.toInt() == 200 || preset.version.toInt() == 201) {
            "Unsupported Nikon IPTC dataset version: ${DataTypes.describeVersion(preset.version)}"
        }

        val fieldValues = listOf(preset.field1, preset.field2, preset.field3, preset.field4, preset.field5, preset.field6, preset.field7, preset.field8, preset.field9, preset.field10, preset.field11, preset.field12, preset.field13, preset.field14, preset.field15)
        // Per-field byte limits. The ninth field shrinks to 3 bytes for version 200, the same rule
        // the reader applies.
        val maxSizes = listOf(18, 2000, 64, 256, 256, 256, 256, 256, if (preset.version.toInt() == 200) 3 else 256, 256, 256, 256, 256, 256, 256)

        // Header: preset count (UInt32 LE), dataset version (UInt16 LE), refnum 1, five reserved bytes
        val payload = ArrayList<Byte>()
        for (shift in 0 until 4) {
            // Produces 01 00 00 00, a preset count of 1.
            payload.add((1 ushr shift * 8).toByte())
        }
        payload.add((preset.version.toInt() and 0xff).toByte())
        payload.add(((preset.version.toInt() and 0xffff) shr 8).toByte())
        payload.add(1)
        repeat(5) {
            payload.add(0)
        }

        // Limits are in UTF-8 bytes, not characters, so "é" uses 2. Null bytes are refused because
        // the terminator marks each field's end. Fields 1 and 9 must be pure ASCII.
        fieldValues.forEachIndexed { index, value ->
            val bytes = value.encodeToByteArray()
            require(bytes.size <= maxSizes[index]) { "IPTC field ${index + 1} exceeds ${maxSizes[index]} bytes" }
            require(bytes.none { it == 0.toByte() }) { "IPTC field ${index + 1} contains a null byte" }
            if (index == 0 || index == 8) {
                require(bytes.none { (it.toInt() and 0x80) != 0 }) { "IPTC field ${index + 1} requires ASCII" }
            }
            // The size counts the terminator. An empty field writes size 0 and no bytes, matching
            // how the reader returns "".
            val size = if (bytes.isEmpty()) 0 else bytes.size + 1
            for (shift in 0 until 4) {
                payload.add((size ushr shift * 8).toByte())
            }
            if (bytes.isNotEmpty()) {
                payload.addAll(bytes.asList())
                payload.add(0)
            }
        }

        val response = executeTransaction(
            opCode = (-27629).toShort(),
            params = listOf(Coordinate(index)),
            dataOut = payload.toByteArray(),
        )
        checkResponse(response, "Nikon SetIptcPresetInfo")
    }

    suspend fun getNikonPresetNames(): Any {
        val data = executeForData(opCode = (-28470).toShort(), params = emptyList())
        // The legacy property catalog: 16-bit property codes.
        return Lists.parseArray(data, 2) { reader -> PropertyCodeValue(reader.readUInt16().toInt() and 0xffff) }
    }

    /**
     * Delegates straight to the transport; it does not open a PTP session.
     */
    suspend fun connect() = transport.connect()

    /**
     * Raw pass-through for any operation. It consumes a transaction id but does not check the
     * response code.
     */
    suspend fun sendCommand(operationCode: Short, params: List<Coordinate> = emptyList(), data: ByteArray? = null): CameraResponse =
        executeTransaction(operationCode, params, data)

    /** The raw values of Artist (0xD072) and Copyright (0xD073), PTP strings, as readCameraInfo's first reads. */
    suspend fun getArtistData(): ByteArray = executeForData(0x1015.toShort(), listOf(Coordinate(0xD072)))

    suspend fun getCopyrightData(): ByteArray = executeForData(0x1015.toShort(), listOf(Coordinate(0xD073)))

    /** The raw value of IPTC Preset Select (0xD060): 0 for none, else the preset number. */
    suspend fun getSelectedPresetData(): ByteArray = executeForData(0x1015.toShort(), listOf(Coordinate(0xD060)))

    /** The raw value of the copyright attachment switch (0xD053): 1 when on. */
    suspend fun getCopyrightAttachData(): ByteArray = executeForData(0x1015.toShort(), listOf(Coordinate(0xD053)))

    /**
     * A non-OK code throws CameraException2 before the data is examined. A missing data phase
     * throws IllegalStateException, while an empty array is returned as is.
     */
    suspend fun executeForData(opCode: Short, params: List<Coordinate>): ByteArray {
        val response = executeTransaction(opCode = opCode, params = params)
        checkResponse(response, formatCode(opCode))
        return response.data ?: error("Expected data payload for ${formatCode(opCode)}")
    }

    /**
     * Takes the id before sending, so a send that throws still uses it up. The response code is
     * returned unchecked.
     */
    suspend fun executeTransaction(
        opCode: Short,
        params: List<Coordinate> = emptyList(),
        dataOut: ByteArray? = null,
    ): CameraResponse {
        val transactionId = nextTransactionId
        nextTransactionId += 1
        val ptpCommand = PtpCommand(opCode, params)

        // Frequently polled operations are only logged when they fail
        val shouldLog = opCode != (-28157).toShort() && opCode != (-27608).toShort()

        if (shouldLog) {
            logRequest(opCode, transactionId, params, dataOut)
        }
        val response = transport.sendCommand(
            command = ptpCommand,
            transactionId = transactionId,
            dataOut = dataOut,
        )

        // For the suppressed operations a non-OK reply is still logged, producing an rx line with
        // no matching tx line.
        if (shouldLog || response.responseCode.toInt() != 0x2001) {
            logResponse(opCode, transactionId, response)
        }

        return response
    }

    /**
     * Produces lines such as "PTP tx <name> tid=3 params=[0x1,0xFFFFFFFF] data=0B". The data size
     * is 0 when there is no data phase.
     */
    private fun logRequest(
        commandCode: Short,
        transactionId: Int,
        params: List<Coordinate>,
        dataOut: ByteArray?,
    ) {
        val commandName = formatCode(commandCode)
        val tid = formatTransactionId(transactionId)
        val paramString = formatParams(params)
        val dataString = dataOut?.size ?: 0
        val message = buildString {
            append("PTP tx ")
            append(commandName)
            append(" tid=")
            append(tid)
            append(" params=")
            append(paramString)
            append(" data=")
            append(dataString)
            append("B")
        }
        logger(message)
    }

    /**
     * Uses the same layout as the request line, plus the response code's name and the size of the
     * data phase received.
     */
    private fun logResponse(
        commandCode: Short,
        transactionId: Int,
        response: CameraResponse,
    ) {
        val commandName = formatCode(commandCode)
        val tid = formatTransactionId(transactionId)
        val responseName = formatCode(response.responseCode)
        val rxParams = formatParams(response.params)
        val dataSize = response.data?.size ?: 0
        val message = buildString {
            append("PTP rx ")
            append(commandName)
            append(" tid=")
            append(tid)
            append(" response=")
            append(responseName)
            append(" params=")
            append(rxParams)
            append(" data=")
            append(dataSize)
            append("B")
        }
        logger(message)
    }

    /**
     * Sends CloseSession with a fixed tid 1, outside the counter. It ignores the response code,
     * leaves sessionOpen untouched and sets the counter to 1.
     */
    suspend fun forceCloseSession() {
        val transactionId = 1
        val command = PtpCommand(0x1003.toShort(), emptyList())
        logRequest(command.operationCode, transactionId, command.parameters, null)
        val response = transport.sendCommand(command, transactionId = transactionId, dataOut = null)
        logResponse(command.operationCode, transactionId, response)
        nextTransactionId = transactionId
    }

    private fun checkResponse(response: CameraResponse, operationName: String) {
        // Only OK passes. The exception carries the operation name, the code and the response
        // parameters.
        if (response.responseCode.toInt() != 0x2001) {
            throw CameraException2(operationName, response.responseCode, response.params)
        }
    }

    private fun checkResponseAccepting(response: CameraResponse, operationName: String) {
        // 0x2019 (DeviceBusy) is accepted alongside OK
        if (response.responseCode.toInt() != 0x2001 &&
            response.responseCode.toInt() != 0x2019
        ) {
            throw CameraException2(operationName, response.responseCode, response.params)
        }
    }

    /**
     * Expects a 32-bit count followed by that many 32-bit handles.
     */
    private fun parseObjectHandles(payload: ByteArray): ArrayList<Coordinate> {
        val reader = ByteReader(payload)
        val handleCount = reader.readUInt32().toInt()
        // A 12-byte payload holds at most (12-4)/4 = 2 handles. Larger or negative counts are
        // rejected before any allocation.
        require(handleCount >= 0 && handleCount <= (payload.size - 4) / 4) {
            "Object handle payload too short for $handleCount handles"
        }
        val result = ArrayList<Coordinate>(handleCount)
        for (i in 0 until handleCount) {
            result.add(Coordinate(reader.readUInt32().toInt()))
        }
        return result
    }

    private fun toResponseName(code: Short): String = CameraResponse.toResponseName(code)

    private fun formatCode(code: Short): String = DataTypes.format(code)

    private fun formatTransactionId(transactionId: Int): String = transactionId.toString()

    /**
     * Prints each value as an Int in hex, so -1 appears as 0xFFFFFFFF and the list as "[0x1,0x0]".
     */
    private fun formatParams(params: List<Coordinate>): String =
        params.joinToString(",", "[", "]") { "0x%X".format(it.value) }

    /** A PTP array of 16-bit codes: a 32-bit count, then the codes. */
    private fun readCodeArray(reader: ByteReader): ArrayList<DataTypes> {
        val count = reader.readUInt32()
        // Each code takes two bytes, so the count must fit in half of the bytes left in the
        // reader.
        require(count >= 0 && count <= reader.remaining() / 2) { "Code array payload too short for $count codes" }
        val codes = ArrayList<DataTypes>(count)
        repeat(count) { codes.add(DataTypes(reader.readUInt16())) }
        return codes
    }

    /** A DevicePropDesc dataset whose property code is codeWidth bytes wide. */
    private fun parseDevicePropDesc(payload: ByteArray, codeWidth: Int) = ProtocolUtils.parsePropDesc(payload, codeWidth)

    /** An ISO base media file whose ftyp box names a HEIF brand. */
    private fun isHeifBrand(data: ByteArray): Boolean = CommonUtils2.isHeif(data)
}
