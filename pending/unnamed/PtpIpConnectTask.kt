/*
 * Runs one of four connection steps, chosen by `kind`, against a target that is cast to the type
 * that step needs. Kinds 0 to 2 drive a `CameraConnector`: prepare it, watch its session status
 * once startup has finished, or open it and wait for a result. Any other kind performs the PTP/IP
 * handshake on a `PtpIpSession`. The handshake opens a command socket and then an event socket,
 * and hands the event socket to a background job. If any step fails, both sockets are closed and
 * the error is passed on.
 */
package unnamed

import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.launch

internal class PtpIpConnectTask(
    private val target: Any,
    private val kind: Int,
) {
    /**
     * Returns `Unit` for every kind except 2, which returns a connection result; a `target` of the
     * wrong type makes the cast throw `ClassCastException`.
     */
    suspend fun run(): Any? {
        when (kind) {
            0 -> {
                (target as CameraConnector).prepare()
                return Unit
            }

            1 -> {
                val connector = target as CameraConnector
                (connector.startup.job as Job).join()
                // Capacity -1 is `Channel.CONFLATED` in kotlinx.coroutines, so a slow collector
                // only sees the latest status and intermediate ones are dropped.
                connector.session().statusFlow.buffer(-1).collect(StatusCollector(2, connector))
                return Unit
            }

            2 -> {
                val connector = target as CameraConnector
                val state = connector.state
                // An already connected state is returned as is, so the connector is not opened a
                // second time.
                if (state.current() is Connected) {
                    return state.current()
                }
                try {
                    connector.open()
                } catch (e: Throwable) {
                    // A failure while opening becomes a `ConnectFailed` value with code -1 instead
                    // of an exception, and the wait for readiness is skipped.
                    return ConnectFailed(e, -1)
                }
                return connector.awaitReady(false) as ConnectResult
            }

            else -> {
                connect(target as PtpIpSession)
                return Unit
            }
        }
    }

    private suspend fun connect(conn: PtpIpSession) {
        // The failure flag and the closed flag are reset before any socket work, so an earlier
        // failed attempt does not mark this one as failed.
        conn.startEventLoop()
        conn.failed = false
        conn.closed.set(false)
        try {
            // The socket is stored before `connect` runs, so the catch block can still close it
            // when the connect times out or is refused.
            val cmd = conn.socketFactory.createSocket().also { conn.commandSocket = it }.apply {
                // A 5000 ms connect timeout and a 5000 ms read timeout limit the handshake;
                // Nagle's algorithm is turned off so small packets go out at once.
                connect(InetSocketAddress(conn.host, conn.port), 5000)
                soTimeout = 5000
                tcpNoDelay = true
            }
            conn.commandSocket = cmd
            conn.logger("PTP/IP command socket connected ${conn.host}:${conn.port}")
            val out = cmd.getOutputStream()
            val payload = conn.buildHandshakePayload()
            PtpIpSession.writePacket(out, PtpPacketType.InitCommandRequest, payload)
            val inp = cmd.getInputStream()
            val response = PtpIpSession.readPacket(inp)
            // Ordinal 1 accepts the command connection, ordinal 4 rejects it
            when (response.type.ordinal) {
                1 -> {
                    // The first four payload bytes are the session's connection number, which the
                    // event socket must send back.
                    conn.connectionNumber = ByteReader(response.payload).readUInt32().toUInt()
                    conn.logger("PTP/IP command connection accepted id=${conn.connectionNumber}")
                    // The event socket is opened to the same host and port only after the command
                    // connection has been accepted.
                    val evt = conn.socketFactory.createSocket().also { conn.eventSocket = it }.apply {
                        connect(InetSocketAddress(conn.host, conn.port), 5000)
                        soTimeout = 5000
                        tcpNoDelay = true
                    }
                    conn.eventSocket = evt
                    conn.logger("PTP/IP event socket connected ${conn.host}:${conn.port}")
                    val out1 = evt.getOutputStream()
                    val number = requireNotNull(conn.connectionNumber) {
                        "PTP/IP connection number missing after command init"
                    }
                    // Connection number as an unsigned 32-bit little-endian value
                    val evtPayload = ArrayList<Byte>()
                    // Example: number 0x12345678 is sent as the bytes 78 56 34 12.
                    val wide = number.toLong()
                    val unsigned = wide and 0xffffffffL
                    evtPayload.add((wide and 0xffL).toByte())
                    evtPayload.add((unsigned shr 8 and 0xffL).toByte())
                    evtPayload.add((unsigned shr 16 and 0xffL).toByte())
                    evtPayload.add((unsigned shr 24 and 0xffL).toByte())
                    PtpIpSession.writePacket(out1, PtpPacketType.InitEventRequest, evtPayload.toByteArray())
                    val inp1 = evt.getInputStream()
                    val evtResponse = PtpIpSession.readPacket(inp1)
                    when (evtResponse.type) {
                        PtpPacketType.InitEventAck -> {
                            // A read timeout of 0 means reads on the event socket block with no
                            // limit, because events can arrive after long gaps.
                            evt.soTimeout = 0

                            conn.logger("PTP/IP event stream acknowledged for command #${conn.connectionNumber}")
                            // Any earlier event job is cancelled first, so only one reader uses
                            // the event socket.
                            conn.eventJob?.cancel(null)
                            @Suppress("UNCHECKED_CAST")
                            conn.eventJob = conn.scope.launch(block = ConnectionTask(evt, conn, null, 3) as suspend CoroutineScope.() -> Unit)
                        }
                        else -> throw PtpIpException("Unexpected PTP/IP event init response ${evtResponse.type}")
                    }
                }
                4 -> throw PtpIpException("PTP/IP command connection rejected")
                else -> throw PtpIpException("Unexpected PTP/IP init response ${response.type}")
            }
        } catch (t: Throwable) {
            // Every failure closes both sockets, ignoring errors from `close`, and clears the
            // connection number before the original exception is rethrown.
            conn.failed = true
            runCatching { conn.commandSocket?.close() }
            conn.commandSocket = null
            runCatching { conn.eventSocket?.close() }
            conn.eventSocket = null
            conn.connectionNumber = null
            throw t
        }
    }
}
