/*
 * Sends camera commands over a USB device. Each exchange runs behind a mutex on the IO dispatcher
 * and is handed, with this connection, to PtpIpSessionLifotime.executeOverUsb. Connect and
 * disconnect pass this instance to UsbConnectJob and UsbDisconnectJob. writeBulk and readBulk read
 * the connection and bulk endpoints from mutable fields, which must be set first, and report
 * failures to the listener instead of throwing.
 */
package unnamed

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class UsbSerialConnection(
   context: Context,
   val device: UsbDevice,
   val listener: FunctionDispatcher,
   val config: DispatchingCallback,
) : PtpIpSessionApi {
   val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
   /**
    * Held for a whole exchange, so concurrent callers cannot interleave their transfers on the
    * shared endpoints and buffers.
    */
   val requestChannel = Mutex()

   /**
    * As a field, whatever readBulk appends here outlives the call that read it.
    */
   val readBuffer = ByteQueue()
   val writeBuffer = ByteQueue()

   var connection: UsbDeviceConnection? = null
   var usbInterface: UsbInterface? = null
   var bulkOutEndpoint: UsbEndpoint? = null
   var bulkInEndpoint: UsbEndpoint? = null
   var interruptEndpoint: UsbEndpoint? = null
   var session: UsbSession? = null
   /**
    * SupervisorJob keeps one failed child from cancelling the scope's other children.
    */
   val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
   /** Transfer failures are reported to the listener. */
   private val logger = object { fun error(message: String) = listener.invoke(message) }

   override suspend fun exchange(
      dataCode: PtpCommand,
      phase: Int,
      payload: ByteArray?,
   ): CameraResponse = requestChannel.withLock {
      // The lock is taken before the switch to IO and held across it, so the blocking transfers
      // run while it is held.
      withContext(Dispatchers.IO) {
         PtpIpSessionLifotime.executeOverUsb(dataCode, phase, this@UsbSerialConnection, payload)
      }
   }
   override suspend fun connect(): Unit = withContext(Dispatchers.IO) {
      UsbConnectJob(listener, device, config, usbManager).execute(this@UsbSerialConnection)
   }
   override suspend fun disconnect(): Unit = withContext(Dispatchers.IO) {
      UsbDisconnectJob(device, config, usbManager).execute(this@UsbSerialConnection)
   }

   fun writeBulk(bytes: ByteArray) {
      val activeConnection = connection ?: run {
         logger.error("USB connection is not open")
         return
      }
      val endpoint = bulkOutEndpoint ?: run {
         logger.error("Missing USB bulk-out endpoint")
         return
      }

      var written = 0
      // bulkTransfer may send fewer bytes than asked, so the offset advances by its return value.
      // For example, 20000 bytes may go as 16384 and then 3616.
      while (written < bytes.size) {
         val transferred = activeConnection.bulkTransfer(
            endpoint,
            bytes,
            written,
            bytes.size - written,
            TIMEOUT_MS,
         )
         // Zero or a negative error code ends the write, and bytes already sent are not undone.
         if (transferred <= 0) {
            logger.error("USB bulk-out failed with result $transferred")
            return
         }
         written += transferred
      }
   }

   fun readBulk(): ByteReadResult? {
      val activeConnection = connection ?: run {
         logger.error("USB connection is not open")
         return null
      }
      val endpoint = bulkInEndpoint ?: run {
         logger.error("Missing USB bulk-in endpoint")
         return null
      }
      // One scratch array is reused for every read in this call. Only the first transferred bytes
      // are passed to readBuffer.
      val requestBuffer = ByteArray(READ_BUFFER_SIZE)
      // Loops until readBuffer yields a complete packet and reads more from the device each time
      // it does not. It returns null on the first failed transfer.
      while (true) {
         // Return a buffered packet if one is complete, otherwise read more from the device
         if (readBuffer.nextPacket()?.let { bytes ->
                  return bytes.toByteReadResult()
               } == null) {
            val transferred = activeConnection.bulkTransfer(
               endpoint,
               requestBuffer,
               requestBuffer.size,
               TIMEOUT_MS,
            )
            if (transferred <= 0) {
               logger.error("USB bulk-in failed with result $transferred")
               return null
            }
            readBuffer.append(requestBuffer, transferred)
         }
      }
   }

   private companion object {
      /**
       * Milliseconds, so each transfer waits at most ten seconds.
       */
      const val TIMEOUT_MS = 10000
      const val READ_BUFFER_SIZE = 16384
   }
}
