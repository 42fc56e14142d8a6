/*
 * Checks that a connection snapshot pushed to Dart with CameraConnectionFlutterApi reaches its
 * callback as an ErrorInfo. With no Dart side the code is channel-error; a stub Dart side that
 * decodes the snapshot and answers with an error list gets that list's code and message through.
 * Each test gets its own FlutterJNI, but the static FlutterJNI.dartSide is shared and cleared
 * after every test.
 */
package unnamed

import io.flutter.embedding.engine.FlutterJNI
import java.nio.ByteBuffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PigeonChannelTest {
    private val jni = FlutterJNI()
    private val messenger = DartMessenger(jni).also { jni.setPlatformMessageHandler(it) }
    private val snapshot = PlatformConnectionSnapshot(
        preferredMethod = ConnectionMethod.LOCAL_NETWORK,
        preferredChannel = ConnectionChannel.SMART_DEVICE,
        phase = ConnectionState2.SCANNING,
        isScanning = true,
        endpoints = emptyList(),
        savedConnections = emptyList(),
        quality = ConnectionQuality.UNKNOWN,
    )

    @After
    fun detachDartSide() {
        // The field is static and outlives this test instance, so a stub left here would answer
        // the next test's messages.
        FlutterJNI.dartSide = null
    }

    private fun push(): Result<Unit> {
        var outcome: Result<Unit>? = null
        CameraConnectionFlutterApi(messenger).connectionSnapshotChanged(snapshot) { outcome = it }
        // Relies on the callback having run before connectionSnapshotChanged returns; otherwise
        // outcome is still null and !! throws.
        return outcome!!
    }

    @Test
    fun snapshotPushWithoutDartProgramFailsWithChannelError() {
        val error = push().exceptionOrNull() as ErrorInfo
        assertEquals("channel-error", error.code)
    }

    @Test
    fun dartSideReceivesSnapshotAndItsErrorReplyReachesCallback() {
        val codec = PigeonCodec()
        var received: Any? = null
        FlutterJNI.dartSide = object : FlutterJNI.DartSide {
            override fun onPlatformMessage(channel: String, message: ByteBuffer, replyId: Int) {
                received = codec.decodeMessage(message)
                // The reply is a three-item list of code, message and details, which comes back to
                // the callback as an error.
                jni.handlePlatformMessageResponse(replyId, codec.encodeMessage(listOf("busy", "Camera busy", null)))
            }

            override fun onPlatformMessageResponse(replyId: Int, reply: ByteBuffer?) {}
        }
        val error = push().exceptionOrNull() as ErrorInfo
        assertEquals(listOf(snapshot), received)
        assertEquals("busy", error.code)
        assertEquals("Camera busy", error.message)
    }
}
