/*
 * Speaks PTP/IP to a camera over TCP. runCommandLoop opens the command socket and sends the Init
 * request; in standard mode it also opens a second event socket and initialises it with the
 * returned connection number. transact then sends one operation at a time under a mutex, writes
 * any outgoing data as StartData plus EndData packets, and reads packets until the
 * OperationResponse. startEventLoop reads the event socket on the session scope and hands decoded
 * events to eventCallback. Every packet passes through readPacket or writePacket, which frame it
 * with an 8-byte length and type header.
 */
package unnamed

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.SocketFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * friendlyName, guid and sendNameFlag feed only the standard handshake; hostName and identifier
 * feed only the NikonMaster handshake.
 */
class PtpIpSession(
    internal val host: String,
    internal val port: Int,
    private val friendlyName: String,
    private val sendNameFlag: Boolean = false,
    private val guid: UUID = DEFAULT_UUID,
    private val identifierType: ShootingMode = ShootingMode.Standard,
    private val hostName: String = "1",
    private val identifier: ByteArray = DEFAULT_IDENTIFIER,
    @JvmField internal val logger: (String) -> Unit,
    private val eventCallback: ((PtpEventPacket) -> Unit)? = null,
    @JvmField internal val errorHandler: (String) -> Unit,
    internal val socketFactory: SocketFactory = SocketFactory.getDefault(),
) : PtpIpSessionApi {
    /**
     * Null until runCommandLoop connects, and again after disconnect. While it is null, transact
     * and startEventLoop fail with IllegalStateException.
     */
    internal var commandSocket: Socket? = null
    internal var eventSocket: Socket? = null
    /**
     * Connection number taken from the Init Command Ack and sent back in the event socket's
     * EventRequest.
     */
    internal var connectionNumber: UInt? = null
    internal var eventJob: Job? = null

    /**
     * Volatile because startEventLoop reads it on one thread while the loop coroutine clears it in
     * its finally block on another. It is set before launch, so a repeat call made before the job
     * starts still returns early.
     */
    @Volatile
    private var eventLoopRunning = false

    init {
        // Only non-standard modes check the identifier length, because standard mode never sends
        // it.
        require(identifierType == ShootingMode.Standard || identifier.size == 6) { "Nikon master identifier must contain exactly six bytes" }
    }

    /**
     * Serialises transact, so one request and its response own the command socket at a time.
     */
    private val mutex = Mutex()
    /**
     * With a SupervisorJob, a failing event loop coroutine does not cancel the scope.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Set once by disconnect and never cleared. A closed session therefore cannot connect again,
     * and its event loop stays silent about the socket error that closing causes.
     */
    @JvmField internal val closed = AtomicBoolean(false)

    override suspend fun transact(
        command: PtpCommand,
        transactionId: Int,
        dataPayload: ByteArray
    ): CameraResponse = mutex.withLock {
        withContext(Dispatchers.IO) {
            val activeCommand = commandSocket ?: error("PTP/IP session is not connected")
            val output = activeCommand.outputStream
            val input = activeCommand.inputStream
            // An empty payload means there is no outgoing data phase: it selects flag 1 in the
            // operation request and skips writeDataPacket.
            val hasData = dataPayload.isNotEmpty()

            writePacket(
                output,
                PtpPacketType.OperationRequest,
                buildOperationPacket(command, transactionId, hasData),
            )

            if (hasData) {
                writeDataPacket(output, transactionId, dataPayload)
            }

            // The camera's data phase is collected (each Data and EndData packet carries the
            // transaction id, then data) and handed back with the response. The loop ends only
            // on an OperationResponse or on an IOException from readPacket.
            var data: java.io.ByteArrayOutputStream? = null
            while (true) {
                val packet = readPacket(input)

                when (packet.type) {
                    PtpPacketType.StartDataPacket -> logger(
                        "PTP/IP data phase started: ${packet.payload.size} bytes",
                    ).also { data = java.io.ByteArrayOutputStream() }

                    // Data that arrives before a StartDataPacket is dropped, because data is still
                    // null.
                    PtpPacketType.DataPacket -> data?.write(packet.payload, 4, packet.payload.size - 4)
                    PtpPacketType.EndDataPacket -> logger(
                        "PTP/IP data phase ended: ${packet.payload.size} bytes",
                    ).also { data?.write(packet.payload, 4, packet.payload.size - 4) }

                    // The response data stays null when the camera sent no data phase.
                    PtpPacketType.OperationResponse -> return@withContext readOperationResponse(packet.payload)
                        .let { CameraResponse(it.responseCode, it.params, data?.toByteArray()) }
                    else -> logger("PTP/IP ignored command socket ${packet.type}")
                }
            }
            error("PTP/IP command loop ended unexpectedly")
        }
    }

    override suspend fun startEventLoop() {
        withContext(Dispatchers.IO) {
            // Returns quietly if a loop is live, so a repeat call does not start a second reader.
            if (eventLoopRunning || eventJob?.isActive == true) return@withContext
            val activeEvent = eventSocket ?: error("PTP/IP event socket is not connected")
            eventLoopRunning = true

            eventJob = scope.launch {
                try {
                    val input = activeEvent.inputStream
                    while (isActive) {
                        // Blocks in readPacket until a packet arrives. Cancelling the job does not
                        // wake a blocked socket read; closing the socket does.
                        handleEvent("event", readPacket(input).payload)
                    }
                } catch (e: IOException) {
                    if (!closed.get()) {
                        errorHandler("PTP/IP event loop stopped: ${e.message}")
                    }
                } finally {
                    eventLoopRunning = false
                }
            }
        }
    }

    /** Opens the connection and, in standard mode, reads the camera's events from then on. */
    override suspend fun connect() {
        // runCommandLoop must finish first, because startEventLoop needs the event socket it
        // opens. Non-standard modes open no event socket, so no loop is started.
        runCommandLoop()
        if (identifierType == ShootingMode.Standard) startEventLoop()
    }

    override suspend fun runCommandLoop() {
        withContext(Dispatchers.IO) {
            check(!closed.get()) { "PTP/IP session is closed" }
            logger("PTP/IP connecting to $host:$port")

            // The socket is stored before the handshake, so disconnect can still close it if the
            // handshake throws.
            val command = socketFactory.createSocket(host, port)
            commandSocket = command
            logger("PTP/IP command socket connected to $host:$port")
            writePacket(command.outputStream, PtpPacketType.InitRequest, buildHandshakePayload())

            val ack = readPacket(command.inputStream)
            // Any reply other than Init Command Ack (type 2) means the camera refused the session.
            if (ack.type.code != 2) {
                throw IOException("PTP/IP connection rejected: ${ack.type}")
            }
            // The ack's first 32-bit field is the connection number that the event socket must
            // quote.
            val number = ByteReader(ack.payload).readUInt32().toUInt()
            connectionNumber = number

            if (identifierType == ShootingMode.Standard) {
                val event = socketFactory.createSocket(host, port)
                eventSocket = event
                logger("PTP/IP event socket connected to $host:$port")

                writePacket(
                    event.outputStream,
                    PtpPacketType.EventRequest,
                    ChannelDelegate(11).run {
                        writeUInt(number.toInt())
                        buffer.toByteArray()
                    },
                )
                val eventResponse = readPacket(event.inputStream)
                logger("PTP/IP event socket answered ${eventResponse.type}")
                // Any reply other than Init Event Ack (type 4) means the camera refused the event connection.
                if (eventResponse.type.code != 4) {
                    throw IOException("PTP/IP event connection rejected: ${eventResponse.type}")
                }
            }
        }
    }

    override suspend fun disconnect() {
        // Marked closed first, so the event loop does not report the read failure that closing
        // its socket causes.
        closed.set(true)
        // Cancelling alone does not end the blocked read; closing the socket does. runCatching
        // keeps one failing close from skipping the other.
        eventJob?.cancel()
        runCatching { eventSocket?.close() }
        runCatching { commandSocket?.close() }
        eventSocket = null
        commandSocket = null
    }

    internal fun buildHandshakePayload(): ByteArray {
        // Layout is a 10-byte name block, the 6-byte identifier, a 16-bit zero, then 65536 (1 in
        // the upper 16 bits). For example, host name "1" yields the name block 00 00 31 00 00 00
        // 00 00 00 00.
        if (identifierType == ShootingMode.NikonMaster) {
            return ChannelDelegate(11).run {
                // Up to eight bytes of the host name, placed after two leading zero bytes.
                writeBytes(ByteArray(10).apply {
                    // Characters outside ASCII become '?', and names longer than eight bytes are
                    // cut.
                    hostName.trim().toString().toByteArray(Charsets.US_ASCII)
                        .take(8)
                        .forEachIndexed { index, b -> this[index + 2] = b }
                })
                writeBytes(identifier)
                writeUInt16(0)
                writeUInt ((1 shl 0).shl(16))
                buffer.toByteArray()
            }
        }
        // The GUID becomes 16 bytes, most significant half first. Each half is big-endian, since
        // ByteBuffer defaults to big-endian order.
        val guidBytes = ByteBuffer.allocate(Long.SIZE_BYTES).putLong(guid.mostSignificantBits).array() +
            ByteBuffer.allocate(Long.SIZE_BYTES).putLong(guid.leastSignificantBits).array()

        return ChannelDelegate(11).run {
            writeBytes(guidBytes)

            if (sendNameFlag) {
                // The 0xFEFF mark takes one of the name's slots, so the name is cut to 38 code
                // units instead of 39.
                writeUInt16(0xFEFF.toShort())
            }

            // Each UTF-16 code unit is written as one 16-bit value. For example, "Cam" gives three
            // values followed by the zero terminator below.
            for (char in friendlyName.take(if (sendNameFlag) 38 else 39)) {
                writeUInt16(char.code.toShort())
            }
            writeUInt16(0)
            // The same 65536 trailer as in the NikonMaster payload.
            writeUInt((1 shl 0).shl(16))
            buffer.toByteArray()
        }
    }

    fun handleEvent(socketName: String, payload: ByteArray) {
        // Decode errors are caught and logged here, so a malformed packet does not end the event
        // loop.
        val event = runCatching { readEventPacket(payload) }

        event.onSuccess {
            if (it.kind != PacketKind.Event) {
                logger("PTP/IP $socketName packet did not contain a PTP event")
                return@onSuccess
            }

            logger("PTP/IP event 0x${it.eventCode.toHex().uppercase().padStart(4, '0')} " +
                "tid=0x${it.transactionId.toHex().uppercase().padStart(8, '0')} params=${it.parameters}",)
            // Runs on the event loop's IO thread, so a slow callback delays reading the next
            // event.
            eventCallback?.invoke(it)
        }

        event.onFailure {
            logger("PTP/IP event decode failed: ${it.message}")
        }
    }

    companion object {
        val DEFAULT_UUID: UUID = UUID.fromString("5fd2e6f2-1915-4d2e-82c6-7f2c3c42a001")
        val DEFAULT_IDENTIFIER = byteArrayOf(0x3C, 0xBE.toByte(), 0xE1.toByte(), 0x33, 0x45, 0x13)

        fun buildOperationPacket(
            command: PtpCommand,
            transactionId: Int,
            hasData: Boolean,
        ): ByteArray = ChannelDelegate(11).run {
            // The first field is the data-phase flag: 2 when the host will send data, 1 otherwise.
            // It is followed by the 16-bit opcode, the transaction id and each parameter as 32-bit
            // values.
            writeUInt(if (hasData) 2 else 1)
            writeUInt16(command.operationCode)
            writeUInt(transactionId)
            command.parameters.forEach { writeUInt(it.toInt()) }
            buffer.toByteArray()
        }

        fun writeDataPacket(output: OutputStream, transactionId: Int, payload: ByteArray) {
            // The whole payload goes into one EndData packet after StartData, with no DataPacket
            // in between. For example, a 300-byte payload gives the length bytes 2C 01 00 00 00 00
            // 00 00.
            writePacket(output, PtpPacketType.StartDataPacket, ChannelDelegate(11).run {
                writeUInt(transactionId)
                // Total data length as a 64-bit little-endian value.
                repeat(8) { index ->
                    writeBytes(byteArrayOf(((payload.size.toLong() ushr index * 8) and 0xff).toByte()))
                }
                buffer.toByteArray()
            })
            writePacket(output, PtpPacketType.EndDataPacket, ChannelDelegate(11).run {
                writeUInt(transactionId)
                writeBytes(payload)
                buffer.toByteArray()
            })
        }

        @JvmStatic
        fun readPacket(input: InputStream): PtpIpPacket {
            val header = ByteArray(8)
            var offset = 0
            while (offset < header.size) {
                // read may return fewer bytes than requested, so the loop runs until the header is
                // full. A result of -1 means the peer closed the stream.
                val read = input.read(header, offset, header.size - offset)
                if (read < 0) {
                    throw IOException("PTP/IP socket closed")
                }
                offset += read
            }
            val reader = ByteReader(header)

            val length = reader.readUInt32()
            val typeCode = reader.readUInt32()
            // An unrecognised type code maps to Unknown instead of throwing, so callers decide
            // what to do with it.
            val type = PtpPacketType.entries.firstOrNull { it.code == typeCode } ?: PtpPacketType.Unknown

            // The length counts the 8 header bytes, so the payload is length minus 8. The limit of
            // 8 to 64 MiB (64 shl 20) is checked before allocating, so a bad header cannot request
            // a huge buffer.
            if (length !in 8..(64 shl 20)) {
                throw IOException("Invalid PTP/IP packet length $length")
            }

            val payload = ByteArray(length - 8)
            offset = 0
            while (offset < payload.size) {
                val read = input.read(payload, offset, payload.size - offset)
                if (read < 0) {
                    throw IOException("PTP/IP socket closed")
                }
                offset += read
            }

            return PtpIpPacket(type, payload)
        }

        @JvmStatic
        fun writePacket(
            output: OutputStream,
            type: PtpPacketType,
            payload: ByteArray,
        ) {
            val packet = ChannelDelegate(11).run {
                // The length field includes the 8 header bytes; for example, a 12-byte payload is
                // framed with length 20.
                writeUInt(payload.size + 8)
                writeUInt(type.code)
                writeBytes(payload)
                buffer.toByteArray()
            }
            output.write(packet)
            // Flushed after each packet, so the camera receives it before the caller waits for a
            // reply.
            output.flush()
        }
    }

    /** Set when a connect attempt fails, cleared when the next one starts (PtpIpConnectTask). */
    @Volatile
    internal var failed = false
}
