package unnamed

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: the coroutine exception handlers that kotlinx-coroutines-android adds read
// android.os.Build, which only initialises inside Robolectric's sandbox.
@RunWith(RobolectricTestRunner::class)
class PtpIpSessionTest {
    private fun le32(value: Int) = byteArrayOf(value.toByte(), (value shr 8).toByte(), (value shr 16).toByte(), (value shr 24).toByte())

    @Test
    fun packetIsWrittenLittleEndianAndReadBack() {
        val out = ByteArrayOutputStream()
        PtpIpSession.writePacket(out, PtpPacketType.OperationRequest, byteArrayOf(1, 2, 3))
        val bytes = out.toByteArray()
        // Length 11 counts the 8-byte header; type 6 is OperationRequest.
        assertArrayEquals(le32(11) + le32(6) + byteArrayOf(1, 2, 3), bytes)
        val packet = PtpIpSession.readPacket(ByteArrayInputStream(bytes))
        assertEquals(PtpPacketType.OperationRequest, packet.type)
        assertArrayEquals(byteArrayOf(1, 2, 3), packet.payload)
        // An unknown type code still yields a packet.
        val unknown = PtpIpSession.readPacket(ByteArrayInputStream(le32(8) + le32(99)))
        assertEquals(PtpPacketType.Unknown, unknown.type)
    }

    @Test
    fun shortOrMalformedPacketsFail() {
        // A length below the header size is rejected before any payload is read.
        val tooShort = assertThrows(IOException::class.java) {
            PtpIpSession.readPacket(ByteArrayInputStream(le32(4) + le32(7)))
        }
        assertEquals("Invalid PTP/IP packet length 4", tooShort.message)
        // A stream that ends inside the header or the payload is a closed socket.
        assertThrows(IOException::class.java) { PtpIpSession.readPacket(ByteArrayInputStream(byteArrayOf(12, 0, 0))) }
        assertThrows(IOException::class.java) {
            PtpIpSession.readPacket(ByteArrayInputStream(le32(12) + le32(7) + byteArrayOf(1)))
        }
    }

    /** A camera on 127.0.0.1 that acknowledges both connections and answers one operation. */
    @Test
    fun sessionConnectsTransactsAndDeliversEvents() {
        val server = ServerSocket(0, 2, InetAddress.getLoopbackAddress())
        val requests = LinkedBlockingQueue<PtpIpPacket>()
        val camera = thread {
            server.accept().use { command ->
                val init = PtpIpSession.readPacket(command.getInputStream())
                requests.add(init)
                PtpIpSession.writePacket(command.getOutputStream(), PtpPacketType.InitCommandAck, le32(7))
                server.accept().use { event ->
                    requests.add(PtpIpSession.readPacket(event.getInputStream()))
                    PtpIpSession.writePacket(event.getOutputStream(), PtpPacketType.InitEventAck, ByteArray(0))
                    val operation = PtpIpSession.readPacket(command.getInputStream())
                    requests.add(operation)
                    // DevicePropChanged (0x4006) for property 0x5007, then OK with one parameter.
                    PtpIpSession.writePacket(event.getOutputStream(), PtpPacketType.Event,
                        byteArrayOf(0x06, 0x40) + le32(0) + le32(0x5007))
                    PtpIpSession.writePacket(command.getOutputStream(), PtpPacketType.OperationResponse,
                        byteArrayOf(0x01, 0x20) + le32(1) + le32(42))
                    event.getInputStream().read()
                }
            }
        }
        val events = LinkedBlockingQueue<PtpEventPacket>()
        val session = PtpIpSession(
            host = "127.0.0.1",
            port = server.localPort,
            friendlyName = "Cam",
            logger = {},
            eventCallback = { events.add(it) },
            errorHandler = {},
        )
        runBlocking {
            session.runCommandLoop()
            session.startEventLoop()
            val response = session.transact(PtpCommand(0x1001.toShort(), listOf(Coordinate(5))), 1, ByteArray(0))
            assertEquals(0x2001.toShort(), response.code)
            assertEquals(listOf(Coordinate(42)), response.params)
        }
        val event = events.poll(5, TimeUnit.SECONDS)!!
        assertEquals(0x4006.toShort(), event.eventCode)
        assertEquals(listOf(Coordinate(0x5007)), event.parameters)
        runBlocking { session.closeTransport() }
        // Closed: a new connection attempt is refused.
        assertThrows(IllegalStateException::class.java) { runBlocking { session.runCommandLoop() } }
        assertEquals(PtpPacketType.InitCommandRequest, requests.take().type)
        // The event request carries the connection number from the acknowledgement.
        assertArrayEquals(le32(7), requests.take().payload)
        // Data phase flag 1 (none), operation 0x1001, transaction 1, parameter 5.
        assertArrayEquals(le32(1) + byteArrayOf(0x01, 0x10) + le32(1) + le32(5), requests.take().payload)
        server.close()
        camera.join(5000)
    }

    /** A camera that answers the command connection with Init Fail, here busy, refuses the session. */
    @Test
    fun aRefusedHandshakeFailsTheConnect() {
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val camera = thread {
            server.accept().use { command ->
                PtpIpSession.readPacket(command.getInputStream())
                server.close()
                PtpIpSession.writePacket(command.getOutputStream(), PtpPacketType.InitFail, le32(0x2019))
            }
        }
        val session = PtpIpSession(host = "127.0.0.1", port = server.localPort, friendlyName = "Cam", logger = {},
            eventCallback = {}, errorHandler = {})
        val refused = assertThrows(IOException::class.java) { runBlocking { session.runCommandLoop() } }
        assertEquals("PTP/IP connection rejected: InitFail", refused.message)
        camera.join(5000)
    }
}
