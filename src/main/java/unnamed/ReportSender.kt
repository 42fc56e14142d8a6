package unnamed

/** Sends a device report and answers with what the server returned, or null when nothing came. */
interface ReportSender {
    fun sendReport(dx: SettingsData?): ApdidResult?
}
