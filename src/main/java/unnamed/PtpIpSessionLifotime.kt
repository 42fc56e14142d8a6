package unnamed

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The job that reads a USB camera's events while its connection is open. */
typealias UsbSession = Job

/** PTP transactions over a USB connection's bulk endpoints. */
internal object PtpIpSessionLifotime {
    /**
     * Sends the command container (and the data container when payload is given), then reads
     * containers until the response: data containers are collected and handed back with it.
     */
    @JvmStatic
    fun executeOverUsb(command: PtpCommand, transactionId: Int, connection: UsbSerialConnection, payload: ByteArray?): CameraResponse {
        val params = ByteBuffer.allocate(command.parameters.size * 4).order(ByteOrder.LITTLE_ENDIAN)
        command.parameters.forEach { params.putInt(it.value) }
        connection.writeBulk(usbContainer(PacketKind.Command, command.operationCode, transactionId, params.array()))
        if (payload != null) {
            connection.writeBulk(usbContainer(PacketKind.Data, command.operationCode, transactionId, payload))
        }
        var data: ByteArrayOutputStream? = null
        while (true) {
            val packet = connection.readBulk() ?: throw IOException("USB PTP transaction ${DataTypes.format(command.operationCode)} got no response")
            when (packet.kind) {
                PacketKind.Data -> (data ?: ByteArrayOutputStream().also { data = it }).write(packet.payload)
                PacketKind.Response -> return CameraResponse(packet.code, packet.params, data?.toByteArray())
                else -> connection.listener.invoke("USB PTP ignored ${packet.kind} container")
            }
        }
    }
}

/**
 * Opens a USB camera: claims its still-image (PTP) interface, finds the bulk-in, bulk-out and
 * interrupt endpoints, and starts reading events from the interrupt endpoint.
 */
internal class UsbConnectJob(
    private val listener: FunctionDispatcher,
    private val device: UsbDevice,
    private val config: DispatchingCallback,
    private val usbManager: UsbManager,
) {
    fun execute(connection: UsbSerialConnection) {
        if (connection.connection != null) return
        val usbInterface = (0 until device.interfaceCount).map { device.getInterface(it) }
            .firstOrNull { it.interfaceClass == UsbConstants.USB_CLASS_STILL_IMAGE }
            ?: throw IOException("USB device ${device.deviceName} has no PTP interface")
        val deviceConnection = usbManager.openDevice(device) ?: throw IOException("USB device ${device.deviceName} could not be opened")
        if (!deviceConnection.claimInterface(usbInterface, true)) {
            deviceConnection.close()
            throw IOException("USB PTP interface could not be claimed")
        }
        for (index in 0 until usbInterface.endpointCount) {
            val endpoint = usbInterface.getEndpoint(index)
            when {
                endpoint.type == UsbConstants.USB_ENDPOINT_XFER_INT -> connection.interruptEndpoint = endpoint
                endpoint.type != UsbConstants.USB_ENDPOINT_XFER_BULK -> {}
                endpoint.direction == UsbConstants.USB_DIR_IN -> connection.bulkInEndpoint = endpoint
                else -> connection.bulkOutEndpoint = endpoint
            }
        }
        connection.connection = deviceConnection
        connection.usbInterface = usbInterface
        connection.readBuffer.value = ByteArray(0)
        connection.writeBuffer.value = ByteArray(0)
        listener.invoke("USB PTP connection opened: ${device.deviceName}")
        val events = connection.interruptEndpoint ?: return
        @Suppress("UNCHECKED_CAST")
        connection.session = connection.scope.launch(block = ConnectionTask(connection, events, null, 4) as suspend CoroutineScope.() -> Unit)
    }
}

/** Closes a USB camera's connection: the event job stops, the interface and device are released. */
internal class UsbDisconnectJob(
    private val device: UsbDevice,
    private val config: DispatchingCallback,
    private val usbManager: UsbManager,
) {
    fun execute(connection: UsbSerialConnection) {
        UsbEventJob(null, connection, null, 2).invokeSuspend(Unit)
    }
}
