package unnamed

import host.PtpIpCamera
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** PtpIpSession against the camera stand-in on 127.0.0.1: pairing, device info, a property. */
@RunWith(RobolectricTestRunner::class)
class CameraStandInTest {
    private val events = java.util.concurrent.LinkedBlockingQueue<Short>()

    private fun session(camera: PtpIpCamera) =
        PtpIpSession(host = "127.0.0.1", port = camera.port(), friendlyName = "Test", logger = {}, eventCallback = { events.add(it.eventCode) }, errorHandler = {})

    private suspend fun PtpIpSession.op(code: Int, tid: Int, vararg params: Int, data: ByteArray = ByteArray(0)) =
        transact(PtpCommand(code.toShort(), params.map { Coordinate(it) }), tid, data)

    private fun operations(deviceInfo: ByteArray): List<Int> {
        val reader = ByteReader(deviceInfo)
        reader.readUInt16(); reader.readUInt32(); reader.readUInt16(); reader.readString(); reader.readUInt16()
        return List(reader.readUInt32()) { reader.readUInt16().toInt() and 0xffff }
    }

    @Test
    fun pairsThenReadsDeviceInfoAndSetsAPropertyThatReadsBack() = runBlocking {
        PtpIpCamera(0).use { camera ->
            camera.setPairingCode("4271")
            val pairing = session(camera)
            pairing.runCommandLoop()
            // Unpaired: a reduced operation set that offers the pairing code and its confirmation.
            assertEquals(listOf(0x1001, 0x1002, 0x1003, 0x952B, 0x935A), operations(pairing.op(0x1001, 0).data!!))
            assertEquals(0x2001.toShort(), pairing.op(0x1002, 0, 1).code)
            assertEquals(0x2005.toShort(), pairing.op(0x1014, 1, 0x5007).code)
            assertArrayEquals(byteArrayOf(4, 0, 0, 0, 4, 2, 7, 1), pairing.op(0x952B, 2).data)
            assertEquals(0x2001.toShort(), pairing.op(0x935A, 3, 0x2001).code)
            pairing.closeTransport()

            val paired = session(camera)
            paired.connect()
            assertTrue(0x1016 in operations(paired.op(0x1001, 0).data!!))
            assertEquals(0x2001.toShort(), paired.op(0x1002, 0, 1).code)
            assertEquals(0x201E.toShort(), paired.op(0x1002, 0, 1).code)
            // Aperture 0x5007: the current value is read back after a set, a value outside its
            // enumeration is refused, and a data-less operation answers without data.
            assertEquals(0x2001.toShort(), paired.op(0x1016, 1, 0x5007, data = byteArrayOf(0x90.toByte(), 1)).code)
            assertArrayEquals(byteArrayOf(0x90.toByte(), 1), paired.op(0x1015, 2, 0x5007).data)
            assertEquals(0x201C.toShort(), paired.op(0x1016, 3, 0x5007, data = byteArrayOf(1, 0)).code)
            val capture = paired.op(0x100E, 4, PtpIpCamera.STORAGE_ID, 0)
            assertNull(capture.data)
            assertEquals(1, camera.objectCount())
            // The event connection is read: the set's DevicePropChanged, then the capture's
            // ObjectAdded and CaptureComplete arrive.
            assertEquals(listOf<Short>(0x4006, 0x4002, 0x400D), List(3) { events.poll(5, java.util.concurrent.TimeUnit.SECONDS) })
            paired.closeTransport()

            // NikonPtpSession reads a device property's value with GetDevicePropValue.
            val nikon = NikonPtpSession(session(camera)) {}
            nikon.connect()
            nikon.openSession()
            assertArrayEquals(byteArrayOf(0x90.toByte(), 1), nikon.getDevicePropValue(0x5007))
            nikon.shutdown()
        }
    }
}
