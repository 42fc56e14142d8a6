package unnamed

import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The PTP/IP link to one group camera, opened in Nikon master mode with the group's six-byte
 * identifier. A failure the link reports is logged and then signalled through onConnectionLost.
 */
class NkSdk(
    host: String,
    port: Int,
    friendlyName: String,
    sendNameFlag: Boolean,
    guid: UUID?,
    hostName: String,
    identifier: ByteArray,
    private val onConnectionLost: () -> Unit,
    eventCallback: ((PtpEventPacket) -> Unit)?,
    val logger: (String) -> Unit,
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val session = PtpIpSession(
        host = host,
        port = port,
        friendlyName = friendlyName,
        sendNameFlag = sendNameFlag,
        guid = guid ?: UUID.nameUUIDFromBytes(identifier),
        identifierType = ShootingMode.NikonMaster,
        hostName = hostName,
        identifier = identifier,
        logger = logger,
        eventCallback = eventCallback,
        errorHandler = { message ->
            logger(message)
            onConnectionLost()
        },
    )

    suspend fun connect() {
        session.runCommandLoop()
    }
}
