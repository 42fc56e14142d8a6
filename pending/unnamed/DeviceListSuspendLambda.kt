package unnamed

class DeviceListSuspendLambda(
    private val host: Repository,
    private val devices: List<Any?>,
    private val variant: Int,
) : suspend (Any?) -> Any? {

    // Variant 0 writes the devices through the context's store; the other variants hand them to the repository.
    override suspend fun invoke(scope: Any?): Any? = when (variant) {
        // The scope argument is never read; every variant other than 0 takes the repository path.
        0 -> ContextUtils.storeOf(host.context).update(
            FlagSuspendLambda(UsbEventJob(devices, null, 4), null, 1),
        )

        else -> host.updateDevices(devices)
    }
}
