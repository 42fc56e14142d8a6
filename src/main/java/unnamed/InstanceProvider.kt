package unnamed

/** A provider of a fresh instance on each get, as DeviceServiceHelper and PlatformChannelHandler give it. */
typealias InstanceProvider = Supplier<Any?>
