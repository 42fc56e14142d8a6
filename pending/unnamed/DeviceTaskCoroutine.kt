package unnamed

import android.app.Activity
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.io.IOException
import java.util.concurrent.Executor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Suspend helpers for the camera transports, the value store, the group heartbeat and event
 * subscription.
 */
object StringsForCameraTransport {
    suspend fun connectCameraMember(
        manager: CameraGroupManager,
        group: CameraGroup,
        member: GroupMember
    ) {
        manager.connectCamera(group, member)
    }

    /**
     * Runs one PTP/IP transaction on the command socket and keeps reading packets until the
     * response for it arrives.
     */
    suspend fun transactWithCamera(
        connection: CameraConnection,
        command: PtpCommand,
        transactionId: UInt,
        data: ByteArray?
    ): PtpResponse {
        try {
            val socket = connection.commandSocket ?: throw CameraException("PTP/IP command socket is not open")
            val input = socket.getInputStream()
            val output = socket.getOutputStream()
            CameraConnection.writePacket(
                output,
                PtpPacketType.OperationRequest,
                CameraConnection.buildOperationPacket(command, transactionId, data != null)
            )
            // The data phase is sent only when the request was built with its data flag set, so
            // both steps use the same data != null test.
            if (data != null) CameraConnection.writeDataPacket(output, transactionId, data)
            val receivedData = java.io.ByteArrayOutputStream()
            var hasData = false
            // Events and probe requests can arrive in the middle of a transaction. They are
            // handled here and the loop keeps waiting for the response.
            while (true) {
                val packet = CameraConnection.readPacket(input)
                when (packet.type) {
                    // hasData separates an empty data phase (an empty array) from no data phase
                    // (null).
                    PtpPacketType.OperationResponse ->
                        return parseDataResponse(packet.payload, transactionId)
                            .let { PtpResponse(it.operationCode, it.parameters, if (hasData) receivedData.toByteArray() else null) }
                    PtpPacketType.Event -> connection.handleEvent("command", packet.payload)
                    PtpPacketType.StartDataResponse -> {
                        // The start packet begins with the transaction id. A data phase for any
                        // other transaction aborts the exchange.
                        val receivedId = ByteReader(packet.payload).readUInt32()
                        if (receivedId != transactionId) {
                            throw CameraException("Unexpected PTP/IP data transaction $receivedId")
                        }
                        hasData = true
                    }
                    PtpPacketType.DataPacket -> {
                        receivedData.write(extractPayload(packet.payload, transactionId))
                        hasData = true
                    }
                    PtpPacketType.EndDataResponse -> {
                        receivedData.write(extractPayload(packet.payload, transactionId))
                        hasData = true
                    }
                    // Probes get an empty probe response without ending the wait.
                    PtpPacketType.ProbeRequest ->
                        CameraConnection.writePacket(output, PtpPacketType.ProbeResponse, ByteArray(0))
                    else -> throw CameraException("Unexpected PTP/IP packet ${packet.type}")
                }
            }
        } catch (e: Throwable) {
            // Socket failures report the lost connection once, unless the connection is closing.
            if (e is IOException || e is SocketTimeoutException ||
                (e is CameraException && e.message?.contains("socket", ignoreCase = true) == true)
            ) {
                // compareAndSet makes the loss callback fire at most once per connection, even
                // when several transactions fail together.
                if (!connection.closing && connection.connectionLostReported.compareAndSet(false, true)) {
                    connection.onConnectionLost(e)
                }
            }
            // The failure is always rethrown. Reporting the lost connection happens in addition to
            // that.
            throw e
        }
    }

    /**
     * Runs one PTP transaction over the bulk connection: a command container, an optional data
     * container, then either data followed by a response, or a response alone.
     */
    suspend fun exchangeBulk(
        command: PtpCommand,
        transactionId: UInt,
        connection: UsbSerialConnection,
        data: ByteArray?
    ): PtpResponse {
        val payload = ByteArray(0)
        // Command container: length, type 1, operation code, transaction id, parameters.
        val request = ByteWriter()
        // The 12-byte header plus 4 bytes per parameter. With two parameters the length is 20.
        request.writeInt(command.parameters.size * 4 + 12 + payload.size)
        request.writeShort(1)
        request.writeShort(command.operationCode.toShort())
        request.writeInt(transactionId.toInt())
        for (parameter in command.parameters) {
            request.writeInt(parameter.toInt())
        }
        request.writeBytes(payload)
        connection.write(request.bytes.toByteArray())
        if (data != null) {
            // Data container: length, type 2, operation code, transaction id, payload.
            val dataContainer = ByteWriter()
            dataContainer.writeInt(12 + data.size)
            dataContainer.writeShort(2)
            dataContainer.writeShort(command.operationCode.toShort())
            dataContainer.writeInt(transactionId.toInt())
            dataContainer.writeBytes(data)
            connection.write(dataContainer.bytes.toByteArray())
        }
        val first = connection.readContainer()
        // A data container must echo the command's code and transaction id. Mismatches throw
        // IllegalStateException, not CameraException.
        val (received, response) = when (first.type) {
            PtpContainerType.Data -> {
                if (first.code != command.operationCode) {
                    error("Unexpected PTP data code ${first.code}; expected ${command.operationCode}")
                }
                if (first.transactionId != transactionId) {
                    error("Unexpected PTP data transaction ${first.transactionId}; expected $transactionId")
                }
                // After a data container, the next container must be the response.
                first.payload to connection.readContainer()
            }
            PtpContainerType.Response -> null to first
            else -> throw CameraException("Unexpected PTP container ${first.type}")
        }
        if (response.type != PtpContainerType.Response) {
            throw CameraException("Expected PTP response, got ${response.type}")
        }
        if (response.transactionId != transactionId) {
            error("Unexpected PTP response transaction ${response.transactionId}; expected $transactionId")
        }
        // received is null when the device sent no data container.
        return PtpResponse(response.code, response.parameters, received)
    }

    /**
     * produceImpl is internal to kotlinx.coroutines, so this call needs the opt-in.
     */
    @OptIn(InternalCoroutinesApi::class)
    suspend fun <T> collectFlow(
        scope: CoroutineScope,
        collector: FlowCollector<T>,
        flow: ChannelFlow<T>
    ) {
        collector.emitAll(flow.produceImpl(scope))
    }

    suspend fun emitStoreData(
        collector: FlowCollector<Any?>,
        store: ValueStore
    ) {
        // The first state is read on the store's own context before the cache is collected.
        val startState = withContext(store.scope.coroutineContext) { store.readState() }
        // Data is emitted. A read failure rethrows its stored error. The final state ends
        // collection without emitting anything.
        when (startState) {
            is StoreData -> collector.emit(startState.value)
            is StoreUninitialized -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            is StoreReadFailure -> throw startState.error
            is StoreFinal -> return
        }
        // Stops at the final state and skips the start state already emitted (compared by
        // identity). The store hooks run around the collection.
        collector.emitAll(
            store.cache.flow
                .onStart { store.onCollectStart() }
                .takeWhile { it !is StoreFinal }
                .dropWhile { it === startState }
                .map { (it as StoreData).value }
                .onCompletion { store.onCollectEnd() }
        )
    }

    suspend fun updateStore(
        scope: CoroutineScope,
        store: ValueStore,
        transform: suspend (Any?) -> Any?
    ): Any? {
        // The caller suspends until the consumer completes ack with the result or an error.
        val ack = CompletableDeferred<Any?>()
        val currentState = store.cache.currentState
        val update = UpdateMessage(transform, ack, currentState, scope.coroutineContext)
        val actor = store.actor
        // trySend never suspends. A closed queue rethrows its close cause, or a
        // ClosedSendChannelException.
        val sendResult = actor.queue.trySend(update)
        sendResult.onClosed { throw it ?: ClosedSendChannelException("Channel was closed normally") }
        // Fails with IllegalStateException if the send failed without the queue being closed.
        check(sendResult.isSuccess)
        // The first queued message starts the consumer.
        if (actor.remainingMessages.getAndIncrement() == 0) {
            actor.scope.launch { actor.consumeMessages() }
        }
        return ack.await()
    }

    suspend fun heartbeatLoop(
        scope: CoroutineScope,
        group: Triple<String, String, (String) -> Unit>,
        socket: DatagramSocket
    ) {
        // Broadcasts once per second on port 15740 until the scope is cancelled. A send failure is
        // reported through the callback and the loop continues.
        while (scope.isActive) {
            runCatching {
                val payload = buildGroupTimestampBytes(group.first, group.second)
                socket.send(DatagramPacket(payload, payload.size, InetAddress.getByName(CameraAddresses.resolve("255.255.255.255")), 15740))
            }.exceptionOrNull()?.let { group.third("Group heartbeat failed: ${it.message}") }
            delay(1_000)
        }
    }

    suspend fun subscribeHandler(
        scope: ProducerScope<Any?>,
        handler: RemoteEventHandler,
        activity: Activity
    ) {
        // trySend does not suspend. A value is dropped if the channel cannot take it.
        val listener: (Any?) -> Unit = { scope.trySend(it) }
        // The executor runs callbacks directly on the thread that delivers them.
        handler.backend.bind(activity, Executor { it.run() }, listener)
        // Keeps the producer open until the collector stops, then unbinds this same listener
        // instance.
        scope.awaitClose { handler.backend.unbind(listener) }
    }

}
