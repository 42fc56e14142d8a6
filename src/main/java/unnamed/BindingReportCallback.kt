package unnamed

/** Hears how binding a Play services client ended. */
interface BindingReportCallback {
    fun onBindingReported(status: ConnectionStatus)
}
