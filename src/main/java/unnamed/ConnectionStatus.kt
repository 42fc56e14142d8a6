package unnamed

/** How a service binding ended: statusCode 0 is success. */
class ConnectionStatus(@JvmField val statusCode: Int)
