package unnamed

import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * One class in the roles its creators give it. Kind 28 (CameraController2, with its logger as
 * target) is the session gateway of the property sync: it lists the property codes a camera
 * advertises and runs session work one block at a time. Created with a messenger it is the
 * messenger of a method channel. Every kind keeps a queue of items that dispatchRequest hands to
 * a collector, with count the items being handed on.
 */
class Channel2(@JvmField val kind: Int, @JvmField val target: Any? = null) : BinaryMessenger2 {
    constructor(messenger: BinaryMessenger2) : this(0, messenger)

    val count = AtomicInteger()
    val items = Channel<Any?>(Channel.UNLIMITED)
    private val mutex = Mutex()
    private var session: NikonPtpSession? = null
    private var deviceInfo: PtpDeviceInfo? = null

    /**
     * The property codes of the camera: the device info's list with the vendor catalogs merged in,
     * as PlatformChannelHandler.loadPropertyCatalog reads them, logged through target.
     */
    suspend fun listPropertyCodes(session: NikonPtpSession, deviceInfo: PtpDeviceInfo): NikonPropertyCatalog {
        this.session = session
        this.deviceInfo = deviceInfo
        val catalog = PlatformChannelHandler(29, target).loadPropertyCatalog(session, deviceInfo)
        return NikonPropertyCatalog(catalog.codes.map { (it as PropertyCodeValue).code.toUInt() },
            catalog.standardCount, catalog.modernCount, catalog.legacyCount)
    }

    suspend fun <T> runExclusive(block: suspend () -> T): T = mutex.withLock { block() }

    /** Lists the codes again through the session last listed. */
    suspend fun synchronize(): NikonPropertyCatalog = listPropertyCodes(checkNotNull(session), checkNotNull(deviceInfo))

    suspend fun queryProperty(code: Int): Any = checkNotNull(session).getDevicePropDesc(code)

    suspend fun readProperty(code: Int): Any = checkNotNull(session).getDevicePropDesc(code)

    /** Hands each queued item to [collector] until the queue is closed. */
    suspend fun dispatchRequest(collector: FlowCollector2) {
        for (item in items) {
            count.incrementAndGet()
            try {
                collector.emit(item)
            } finally {
                count.decrementAndGet()
            }
        }
    }

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryReplyHandler?) =
        (target as BinaryMessenger2).send(channel, message, callback)

    override fun setMessageHandler(channel: String, handler: BinaryMessageHandler?, taskQueue: Any?) =
        (target as BinaryMessenger2).setMessageHandler(channel, handler, taskQueue)
}
