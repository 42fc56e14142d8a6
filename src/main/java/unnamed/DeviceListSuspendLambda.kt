package unnamed

class DeviceListSuspendLambda(
    private val host: ContextHolder,
    private val devices: List<Any?>,
    private val variant: Int,
) : suspend (Any?) -> Any? {

    // Variant 0 removes the listed keys from the context's store; the other variants read the entries under them.
    override suspend fun invoke(scope: Any?): Any? = when (variant) {
        // The scope argument is never read; every variant other than 0 takes the reading path.
        0 -> ContextUtils.settingsStore(host.context).updateData(
            FlagSuspendLambda(UsbEventJob(devices, null, 4) as suspend (Preferences) -> Any?, null, 1),
        )

        else -> host.syncDevices(devices)
    }
}
